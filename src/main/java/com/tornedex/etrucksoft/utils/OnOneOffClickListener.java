/*
 * Forwards a click to onOneClick only when more than 800 ms of uptime have passed since the
 * previous click; every click, even an ignored one, restarts that interval.
 */
package com.tornedex.etrucksoft.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnOneOffClickListener implements View.OnClickListener {

    private long mLastClickTime = 0;
    private long MIN_CLICK_INTERVAL = 800;

    public abstract void onOneClick(View v);

    @Override
    public void onClick(View v) {
        long currentClickTime = SystemClock.uptimeMillis();

        long elapsedTime = currentClickTime - mLastClickTime;
        mLastClickTime = currentClickTime;

        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        } else {
            onOneClick(v);
        }
    }

}
