/*
 * Shows a thread of work-order notes in a RecyclerView, with one of two row layouts chosen by
 * sender. getItemViewType gives SELF to every message whose sender is not "Dispatcher".
 * onCreateViewHolder inflates the self or the other layout from that code. onBindViewHolder then
 * fills the text, sender name, read tint and timestamp from the WONotes at the same position. The
 * constructor keeps the caller's list itself, so later changes to it appear only after the adapter
 * is notified.
 */
package com.tornedex.etrucksoft.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.models.WONotes;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class ChatRoomThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String today;
    private static String TAG="ChatRoomThreadAdapter";
    /**
     * View-type code for the caller's own messages; onCreateViewHolder compares against it to pick
     * chat_item_self.
     */
    private int SELF=5667;
    private String userId;
    private Context mContext;
    private ArrayList<WONotes> messageArrayList;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView messageView,fromView,timestampView;
        public ImageView readIndicatorView;

        public ViewHolder(View view) {
            super(view);
            messageView = (TextView) itemView.findViewById(R.id.message);
            timestampView = (TextView) itemView.findViewById(R.id.timestamp);
            fromView = (TextView) itemView.findViewById(R.id.from);
            readIndicatorView = (ImageView) itemView.findViewById(R.id.read_indication);
        }
    }


    public ChatRoomThreadAdapter(Context context,ArrayList<WONotes> messageArrayList,String userId) {
        mContext = context;
        this.messageArrayList = messageArrayList;
        this.userId = userId;
        // Stores the current day of month as text, for example day 7 becomes "7"; the field is
        // static, so each new adapter overwrites it.
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        today = String.valueOf(day);
    }

    @Override
    public int getItemCount() {
        return messageArrayList.size();
    }

    // Messages not sent by the dispatcher use the "self" layout
    @Override
    public int getItemViewType(int position) {
        // Dispatcher messages return their own position, so at position 3 the type is 3, which
        // differs from SELF and inflates chat_item_other.
        if(!messageArrayList.get(position).getSender().equals("Dispatcher"))
            return SELF;
        else
            return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WONotes message = messageArrayList.get(position);
        ViewHolder noteHolder=((ViewHolder) holder);
        noteHolder.messageView.setText(message.getDescription());
                if(message.getSender().equals("Dispatcher"))
                {
                    noteHolder.fromView.setText(message.getDispatcherName());
                }
                else
                {
                    // The name for the user's own messages comes from the saved login preferences,
                    // not from the message.
                    noteHolder.fromView.setText(PreferenceUtil.fetchPrefString(mContext, "login_details", "first_name"));
                    if(message.getRead()!=null)
                    {
                        // Both branches set a tint, so a recycled row never keeps the previous
                        // message's read colour; any non-null read value counts as read.
                        noteHolder.readIndicatorView.setColorFilter(mContext.getResources().getColor(R.color.app_button_color));
                    }
                    else
                    {
                        noteHolder.readIndicatorView.setColorFilter(mContext.getResources().getColor(R.color.background));
                    }
                }

        // A null send time yields an empty string, which clears old text on a recycled row;
        // "10:30" is shown as ", 10:30".
        String sentAt =message.getSentAt()!=null?", " + message.getSentAt():"";
            noteHolder.timestampView.setText(sentAt);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        if(i == SELF) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_self, viewGroup, false);
        }else{
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_other, viewGroup, false);
        }
        return new ViewHolder(v);
    }
}
