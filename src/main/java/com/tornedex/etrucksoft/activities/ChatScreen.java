/*
 * Shows a chat thread of WONotes between the driver and the dispatcher: it loads pages from the
 * server, sends the driver's messages and posts read receipts. On create it fetches the first page
 * with index 0, and each swipe-to-refresh fetches another page whose index is the current list
 * size, inserting it at the front. Dispatcher notes with no read time in the first page are
 * stamped and queued in unReadMessageArrayList, as is every note delivered by a "pushNotification"
 * broadcast. pushMessage with empty text then posts that queue instead of a new message. Local
 * broadcasts are only received between onResume and onPause.
 */
package com.tornedex.etrucksoft.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornedex.etrucksoft.BuildConfig;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.ChatRoomThreadAdapter;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.DriverBodyMessage;
import com.tornedex.etrucksoft.models.MessageBody;
import com.tornedex.etrucksoft.models.WONotes;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChatScreen extends AppCompatActivity {
    public ChatRoomThreadAdapter mAdapter;
    public LinearLayoutManager layoutManager;
    public String ID;
    private EditText inputMessage;
    private ImageView btnSend;
    private ProgressBar btn_progress;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Backing list shared with the adapter: fetched pages go in at index 0, and sent or pushed
     * notes are appended at the end.
     */
    private ArrayList<WONotes> messageArrayList = new ArrayList<WONotes>();
    /**
     * Notes whose read receipt the server has not yet accepted; entries are removed only after a
     * successful post in pushMessage.
     */
    private ArrayList<WONotes> unReadMessageArrayList = new ArrayList<WONotes>();
    /**
     * Index sent with the next page request; refresh sets it to the current list size, so with 20
     * notes shown the request carries Index 20 and OffSet 10.
     */
    public long messageIndex = 0l;
    public long pageSize = 10l;
    private String chatRoomId;
    /**
     * Cleared once the server returns an empty page; after that, refresh only shows a toast and
     * requests nothing.
     */
    private boolean dataAvilable = true;
    private ActivityRecognitionReceiver receiver;
    private IntentFilter intentFilter;

    /**
     * Static forwarders that give the anonymous listeners and callbacks below access to this
     * instance's fields and private methods.
     */
    public static ImageView getBtnSend(ChatScreen global) {
        return global.btnSend;
    }

    public static ProgressBar getBtnProgress(ChatScreen global) {
        return global.btn_progress;
    }

    public static void dispatchPushNotification(ChatScreen activity, Intent intent) {
        activity.handlePushNotification(intent);
    }

    public static void dispatchReadNotification(ChatScreen activity, Intent intent) {
        activity.handleReadNotification(intent);
    }

    public static void fetchMessages(ChatScreen global, long messageIndex) {
        global.GetMessages(messageIndex);
    }

    public static void triggerSendMessage(ChatScreen global) {
        global.sendMessage();
    }

    public static void pushMessageText(ChatScreen global, String message) {
        global.pushMessage(message);
    }

    public static ArrayList getMessageArrayList(ChatScreen global) {
        return global.messageArrayList;
    }

    public static ArrayList getUnReadMessageArrayList(ChatScreen global) {
        return global.unReadMessageArrayList;
    }

    public static boolean isDataAvailable(ChatScreen global) {
        return global.dataAvilable;
    }

    public static boolean setDataAvailable(ChatScreen global, boolean dataAvilable) {
        global.dataAvilable = dataAvilable;
        return global.dataAvilable;
    }

    public static SwipeRefreshLayout getSwipeContainer(ChatScreen global) {
        return global.swipeContainer;
    }

    public static RecyclerView getRecyclerView(ChatScreen global) {
        return global.recyclerView;
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call, with 60-second read and
     * connect timeouts, then posts a DriverBodyMessage carrying Index, OffSet = pageSize and the
     * user id, authorized with the stored token.
     */
    private void GetMessages(long MessageIndex) {

        DriverBodyMessage bodyMessage = new DriverBodyMessage();
        bodyMessage.Index = MessageIndex;
        bodyMessage.OffSet = pageSize;
        bodyMessage.UserId = ID;

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BASIC keeps the bearer token header out of the log
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        httpClient.addInterceptor(httpLoggingInterceptor);
        OkHttpClient okHttpClient = httpClient.readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(BuildConfig.SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient).build();

        E_TruckingSoft_APIS e_truckingSoft_apis = retrofit.create(E_TruckingSoft_APIS.class);

        Util.getRequestAsJson(bodyMessage);
        Call<List<WONotes>> call = e_truckingSoft_apis.getMessage("bearer "+ PreferenceUtil.fetchPrefString(ChatScreen.this, "login_details",
                "token"), bodyMessage);

        call.enqueue(new Callback<List<WONotes>>() {
            @Override
            public void onResponse(Call<List<WONotes>> call, Response<List<WONotes>> response) {
                // Retrofit leaves the body null for non-2xx responses, so that case is treated as
                // an error below.
                if (response.body() != null) {

                    Util.getRequestAsJson(response.body());
                    if (response.body().size() > 0) {
                        int size = response.body().size();
                        // Inserted at the front, so a page fetched by refresh lands above the
                        // notes already shown.
                        getMessageArrayList(ChatScreen.this).addAll(0, response.body());
                        mAdapter.notifyDataSetChanged();


                        // Only for the first page: scans the whole list for Dispatcher notes with
                        // a null or empty read value, stamps the current time, marks "ReadTime" as
                        // the updated field and queues each note for a receipt.
                        if (MessageIndex == 0) {
                            for (WONotes wn : (ArrayList<WONotes>) getMessageArrayList(ChatScreen.this)) {
                                if ((wn.getRead() == null || wn.getRead().isEmpty()) && wn.getSender().equals("Dispatcher")) {
                                    ArrayList<String> updatedFields = new ArrayList<String>();
                                    updatedFields.add("ReadTime");
                                    wn.setRead(Util.getCurrentDate("yyyy-MM-dd hh:mm:ss a"));
                                    wn.setUpdatedFields(updatedFields);
                                    getUnReadMessageArrayList(ChatScreen.this).add(wn);
                                }
                            }

                        } else {
                            getSwipeContainer(ChatScreen.this).setRefreshing(false);
                            // After n notes are prepended, position n is the note that was first
                            // before the refresh, so the view stays near where the user was.
                            getRecyclerView(ChatScreen.this).smoothScrollToPosition(size);
                        }


                    } else {
                        // An empty page ends paging for the life of this screen.
                        setDataAvailable(ChatScreen.this, false);
                        getSwipeContainer(ChatScreen.this).setRefreshing(false);
                        Toast.makeText(ChatScreen.this, "No message to read", Toast.LENGTH_LONG).show();

                    }
                    // With receipts queued, the spinner stays on until pushMessage's empty-text
                    // post finishes and clears it; otherwise it is cleared here.
                    if (MessageIndex == 0 && getUnReadMessageArrayList(ChatScreen.this).size() > 0) {
                        ChatScreen.pushMessageText(ChatScreen.this, "");

                    } else if (MessageIndex == 0 && getUnReadMessageArrayList(ChatScreen.this).size() == 0) {
                        getSwipeContainer(ChatScreen.this).setRefreshing(false);
                    }

                } else {
                    getSwipeContainer(ChatScreen.this).setRefreshing(false);
                    Toast.makeText(ChatScreen.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<WONotes>> call, Throwable t) {
                getSwipeContainer(ChatScreen.this).setRefreshing(false);
                Toast.makeText(ChatScreen.this, "Something went wrong", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Works in one of two modes. With non-empty text it builds one Driver note, shows it at once,
     * clears the input and swaps the send button for a progress bar until the call ends. With
     * empty text it posts a copy of the unread queue as read receipts.
     */
    private void pushMessage(String msg) {
        MessageBody body = new MessageBody();
        ArrayList<WONotes> wonotes = new ArrayList<>();
        if (!msg.isEmpty()) {
            WONotes wonote = new WONotes();
            wonote.setDescription(msg);
            wonote.setDriverUser_Id(ID);
            wonote.setSender("Driver");
            wonote.setSentAt(Util.getCurrentDate("yyyy-MM-dd hh:mm:ss a"));
            wonotes.add(wonote);
            body.setWONotes(wonotes);

            messageArrayList.add(wonote);
            mAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(messageArrayList.size());

            inputMessage.setText("");
            inputMessage.clearFocus();

            btnSend.setVisibility(View.GONE);
            btn_progress.setVisibility(View.VISIBLE);
        } else {
            // Copying the queue means a successful response removes exactly the notes that were
            // sent and keeps any queued while the request was in flight.
            wonotes.addAll(unReadMessageArrayList);
            body.setWONotes(wonotes);
        }
        Util.getRequestAsJson(body);

        //retrofit2 call
        Call<MessageBody> messageBodyCall = Retrofit2Client.getInstance().getExploreService().sendMessage("bearer " + PreferenceUtil.fetchPrefString(ChatScreen.this,
                "login_details", "token"), body);
        messageBodyCall.enqueue(new Callback<MessageBody>() {
            @Override
            public void onResponse(Call<MessageBody> call, retrofit2.Response<MessageBody> response) {
                Util.getRequestAsJson(response.body());
                if (response.body() != null) {
                    // In text mode wonotes holds only the new note, which is not in the queue, so
                    // nothing is removed.
                    unReadMessageArrayList.removeAll(wonotes);
                    if (!msg.isEmpty()) {
                        btnSend.setVisibility(View.VISIBLE);
                        btn_progress.setVisibility(View.GONE);
                    } else if (getSwipeContainer(ChatScreen.this).isRefreshing()) {
                        getSwipeContainer(ChatScreen.this).setRefreshing(false);
                    }
                } else {
                    // Routes a missing body through onFailure so the UI is reset the same way as
                    // for a network error.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<MessageBody> call, Throwable t) {
                // A failed receipt post shows no toast, and its notes stay queued and are sent
                // again with the next receipt post.
                if (!msg.isEmpty()) {
                    btnSend.setVisibility(View.VISIBLE);
                    btn_progress.setVisibility(View.GONE);
                    Toast.makeText(ChatScreen.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
                if (getSwipeContainer(ChatScreen.this).isRefreshing()) {
                    getSwipeContainer(ChatScreen.this).setRefreshing(false);
                }

            }
        });

    }

    /**
     * The pushed note is read from the serializable "message" extra; an intent without it is
     * ignored.
     */
    private void handlePushNotification(Intent intent) {
        WONotes wo = (WONotes) intent.getSerializableExtra("message");
        if (wo != null) {
            messageArrayList.add(wo);
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getItemCount() > 1) {
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount() - 1);
            }
            unReadMessageArrayList.add(wo);
            // Each push posts the whole queue, including any earlier notes the server has not yet
            // acknowledged.
            ChatScreen.pushMessageText(ChatScreen.this, "");
        }
    }

    /**
     * Ignores the intent's contents and gives every Driver note a non-empty read value, then
     * redraws the whole list.
     */
    private void handleReadNotification(Intent intent) {
        for (WONotes wo : messageArrayList) {
            if (wo.getSender().equals("Driver")) {
                wo.setRead("123");
            }
        }

        mAdapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(messageArrayList.size() - 1);
    }

    private void sendMessage() {
        // Trimmed, so input made only of whitespace counts as empty and sends nothing.
        final String message = inputMessage.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(getApplicationContext(), "Enter a message", Toast.LENGTH_SHORT).show();
            return;
        }
        pushMessage(message);
    }

    private void initiateActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setTitle("CHAT");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            // Tints the back arrow black to match the title text.
            upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared on both back and home-up, the two ways this screen closes here.
        Util.isInChatScreen = false;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        inputMessage = (EditText) findViewById(R.id.message);
        btnSend = (ImageView) findViewById(R.id.btn_send);
        btn_progress = (ProgressBar) findViewById(R.id.btn_progress);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        ID = PreferenceUtil.fetchPrefString(this, "login_details",
                "id");
        chatRoomId = getIntent().getStringExtra("chat_room_id");

        initiateActionBar();
        Util.isInChatScreen = true;
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    dispatchPushNotification(ChatScreen.this, intent);

                } else if (intent.getAction().equals("readNotification")) {
                    dispatchReadNotification(ChatScreen.this, intent);
                }
            }
        };

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isDataAvailable(ChatScreen.this)) {
                    messageIndex = getMessageArrayList(ChatScreen.this).size();
                    fetchMessages(ChatScreen.this, messageIndex);
                } else {
                    getSwipeContainer(ChatScreen.this).setRefreshing(false);
                    Toast.makeText(ChatScreen.this, "No message to read", Toast.LENGTH_LONG).show();
                }

            }
        });
        // The spinner is shown until the first GetMessages call settles.
        swipeContainer.setRefreshing(true);

        // Replaces the list before the adapter is built, so the adapter holds the same instance
        // the fetch, send and push code change.
        messageArrayList = new ArrayList<>();
        mAdapter = new ChatRoomThreadAdapter(this, messageArrayList, ID);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Stacking from the end keeps the newest notes at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);

        // messageIndex is still 0 here, so this takes the first-page path that queues read
        // receipts.
        GetMessages(messageIndex);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            Util.isInChatScreen = false;
            finish();
        }
        // Returns true for every item, so all menu clicks are consumed here.
        return true;
    }

    @Override
    public void onPause() {
        // Unregistering here means pushes and read notices that arrive while the screen is paused
        // never reach it.
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(mRegistrationBroadcastReceiver);
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new ActivityRecognitionReceiver is made on each resume and unregistered in onPause.
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(receiver, intentFilter);
        // The same receiver is registered under two filters; the single unregister in onPause
        // removes both.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("pushNotification"));
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("readNotification"));
    }
}
