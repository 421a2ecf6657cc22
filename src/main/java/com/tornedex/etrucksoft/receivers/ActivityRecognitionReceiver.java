/*
 * Handles "activity_intent" broadcasts that carry a detected activity type and a confidence. A
 * confident vehicle or bicycle reading opens AlertActivity when Util.isActivityTop is false and
 * the co-driver flag is off. A confident still reading clears that flag and sets the co-driver
 * alert flag. Each such broadcast ends with a local "activity_intent_close" whose type is 1 only
 * in the moving case and 0 otherwise.
 */
package com.tornedex.etrucksoft.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.DetectedActivity;
import com.tornedex.etrucksoft.activities.AlertActivity;
import com.tornedex.etrucksoft.utils.Constants;
import com.tornedex.etrucksoft.utils.Util;

public class ActivityRecognitionReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("activity_intent"))
		{
			int type = intent.getIntExtra("type", -1);
			int confidence = intent.getIntExtra("confidence", 0);
			int _type = 0;

			// The thresholds are strict comparisons: a vehicle reading at confidence 60 is ignored
			// while 61 counts, and a bicycle reading needs at least 66.
			if((type == DetectedActivity.IN_VEHICLE && confidence>60) || (type == DetectedActivity.ON_BICYCLE && confidence>65)){
				_type = 1;
				if(!Util.isActivityTop(context) && !Constants.CO_DRIVER) {
					Intent alertIntent = new Intent(context, AlertActivity.class);
					alertIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(alertIntent);
				}
			}

			if(type == DetectedActivity.STILL && confidence>75){
				Constants.CO_DRIVER = false;
				Constants.CO_DRIVER_alert = true;
			}

			Intent closeIntent = new Intent("activity_intent_close");
			closeIntent.putExtra("type", _type);
			LocalBroadcastManager.getInstance(context).sendBroadcast(closeIntent);

		}
	}

}
