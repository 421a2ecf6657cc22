/*
 * Butter Knife binding for NewLoadDetailsActivity. The constructor looks up six views by id and
 * assigns them to the activity's fields, and unbind clears them again.
 */
package com.tornedex.etrucksoft.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornedex.etrucksoft.R;

public class NewLoadDetailsActivity_ViewBinding implements Unbinder {
    private NewLoadDetailsActivity target;

    @UiThread
    public NewLoadDetailsActivity_ViewBinding(NewLoadDetailsActivity target) {
        // With no explicit root, views are looked up under the window's decor view, so the
        // activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewLoadDetailsActivity_ViewBinding(NewLoadDetailsActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when an id is missing from the layout or the view is not
        // of the given class. The quoted field name goes into that error message.
        target.tableLayout = Utils.findRequiredViewAsType(source, R.id.table_layout, "field 'tableLayout'", TableLayout.class);
        target.accept_reject_buttons = Utils.findRequiredViewAsType(source, R.id.rl_buttons, "field 'accept_reject_buttons'", RelativeLayout.class);
        target.reDetail_Layout = Utils.findRequiredViewAsType(source, R.id.ll_rateDetail, "field 'reDetail_Layout'", LinearLayout.class);
        target.accept = Utils.findRequiredViewAsType(source, R.id.tv_accept, "field 'accept'", TextView.class);
        target.reject = Utils.findRequiredViewAsType(source, R.id.tv_reject, "field 'reject'", TextView.class);
        target.img_accept_reject_log = Utils.findRequiredViewAsType(source, R.id.img_accept_reject_log, "field 'img_accept_reject_log'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        NewLoadDetailsActivity target = this.target;
        // unbind works once: it nulls target first, so a second call reaches the exception below.
        if (target != null) {
            this.target = null;
            target.tableLayout = null;
            target.accept_reject_buttons = null;
            target.reDetail_Layout = null;
            target.accept = null;
            target.reject = null;
            target.img_accept_reject_log = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
