/*
 * Static helpers shared by the app's screens, plus process-wide flags. Some helpers are for the
 * UI: dialogs, toasts and the soft keyboard. Others read or write text: date patterns, JSON and
 * comma-separated sets. Status codes map to names through NetworkUtil.LOAD_STATUS, and status
 * names map back to codes the same way. Other helpers read system state through
 * ConnectivityManager, PackageManager and ActivityManager. The public static fields are plain
 * mutable state. Any class can read or write them, and they return to their defaults only when the
 * process restarts.
 */
package com.tornedex.etrucksoft.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.tornedex.etrucksoft.activities.AlertActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Util {
    private static final String TAG = Util.class.getSimpleName();

    /**
     * The list ("Loads" or "UnPaid") of the load opened last.
     */
    public static String LOAD_TYPE;
    /**
     * These three flags start false and change only when other classes assign them.
     */
    public static boolean isFromNotification = false;
    public static boolean isApplicationOpen = false;
    public static boolean isInChatScreen = false;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no connectivity service or no active network, the result is false.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * A message with an OK button.
     */
    public static void alertDialogShow(Context context, String message) {
        // Because the dialog is not cancelable, Back and taps outside it do nothing, so OK is the
        // only way to close it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A question with Yes (positive) and No (negative) buttons.
     */
    public static void alertDialogShow(Context context, String message, DialogInterface.OnClickListener positive,
                                       DialogInterface.OnClickListener negative) {
        // The button labels are fixed English text, and either listener may be null; a button with
        // a null listener still closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", positive)
                .setNegativeButton("No", negative)
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // If no view has focus, there is no window token to use, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isValidEmail(String email) {
        // A null or empty address fails here without running the pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Reads the value with fromPattern and writes it with toPattern. A value that can't be read
     * comes back as it is (null as "").
     */
    public static String convertDateFormat(String value, String fromPattern, String toPattern) {
        try {
            // Both formatters use the default locale and time zone. A new formatter is built on
            // each call because SimpleDateFormat keeps mutable state.
            Date date = new SimpleDateFormat(fromPattern).parse(value);
            return new SimpleDateFormat(toPattern).format(date);
        } catch (Exception e) {
            // A value that does not match fromPattern, or an invalid pattern, lands here.
            return value == null ? "" : value;
        }
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Logs the object as JSON and returns that JSON.
     */
    public static String getRequestAsJson(Object object) {
        // Gson leaves null fields out of the JSON by default.
        String json = new Gson().toJson(object);
        Log.d(TAG, "Request: " + json);
        return json;
    }

    /**
     * Reads back a set written with Set.toString(), such as "[Weight, Pallets]".
     */
    public static Set<String> getSetFromString(String value) {
        Set<String> set = new HashSet<>();
        // The regex strips one leading "[" and one trailing "]" before the split. For example,
        // "[Weight, Pallets]" becomes "Weight, Pallets", which splits into "Weight" and " Pallets"
        // and trims to {Weight, Pallets}. "[]" leaves one empty item, which is dropped, so the set
        // is empty. A null value throws NullPointerException.
        for (String item : value.replaceAll("^\\[|]$", "").split(",")) {
            if (item.trim().length() > 0) {
                set.add(item.trim());
            }
        }
        return set;
    }

    /**
     * The name of a dispatch status code (1 = "Assigned" ... 15 = "Claim").
     */
    public static String getStatus(int dispatchStatus) {
        // Code 1 reads index 0. A code of 0 or below, or above the array length, throws
        // ArrayIndexOutOfBoundsException.
        return NetworkUtil.LOAD_STATUS[dispatchStatus - 1];
    }

    /**
     * The dispatch status code of a status name, 0 for an unknown name.
     */
    public static int getStatusNumber(String statusName) {
        // Only an exact, case-sensitive match is found. indexOf returns -1 when there is none, and
        // adding 1 turns that into 0.
        return Arrays.asList(NetworkUtil.LOAD_STATUS).indexOf(statusName) + 1;
    }

    public static String getFormatPrice(Double price) {
        // Locale.US fixes the comma and dot, so 1234.5 becomes "1,234.50".
        return String.format(Locale.US, "%,.2f", price);
    }

    public static boolean deletefile(String filePath) {
        // Returns false, without throwing, when the file is missing or cannot be deleted.
        return new File(filePath).delete();
    }

    /**
     * Deletes a load document: Tornedex/<folderName>/<fileName> on external storage.
     */
    public static boolean deletefile(String folderName, String fileName) {
        // The names go into the path as given, with no check on them.
        return deletefile(Environment.getExternalStorageDirectory().toString() + "/Tornedex/" + folderName + "/" + fileName);
    }

    /**
     * Asks, with request code 1001, for the dangerous permissions that the manifest declares and
     * that are not granted yet. Returns whether it asked.
     */
    public static boolean requestAllRuntimePermissions(Activity activity) {
        List<String> permissions = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();
        try {
            // GET_PERMISSIONS fills requestedPermissions, which is null when the manifest declares
            // none.
            PackageInfo info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
                        // The mask drops the flag bits, so only the base protection level is
                        // compared with dangerous.
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                                && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // Not defined on this device: nothing to ask for.
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the list stays empty and the method returns
            // false.
            e.printStackTrace();
        }
        if (permissions.isEmpty()) {
            return false;
        }
        // The answer arrives in the activity's onRequestPermissionsResult with code 1001.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 1001);
        return true;
    }

    /**
     * Whether the alert screen is the top activity of the app's task.
     */
    public static boolean isActivityTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task, the top one. Recent Android versions list
        // only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // An empty task list, or a task with no top activity, gives false.
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && AlertActivity.class.getName().equals(tasks.get(0).topActivity.getClassName());
    }

    /**
     * Whether any activity of the app is running.
     */
    public static boolean isActivityExsist(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns true as soon as any listed task holds at least one activity.
        for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(Integer.MAX_VALUE)) {
            if (task.numActivities > 0) {
                return true;
            }
        }
        return false;
    }
}
