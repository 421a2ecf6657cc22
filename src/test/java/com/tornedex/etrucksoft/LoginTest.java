/*
 * Drives the login screen in Robolectric. Each test opens LoginActivity, clicks views by id and
 * then checks what came back: on-screen error texts, dialogs, the next started activity, or values
 * stored in the "login_details" preferences. Validation is checked in order: username first, then
 * password. After that come a successful remembered login, refusals that leave no token behind,
 * the forgot-password email checks and the logo's chooser intent. The refused helper holds the
 * steps each refused login repeats.
 */
package com.tornedex.etrucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tornedex.etrucksoft.activities.ForgetPasswordActivity;
import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Log in, forgot password, the logo's link to the vendor's site. */
public class LoginTest extends AppTest {

    @Test
    public void logInChecksTheFieldsThenRemembersTheUser() {
        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.login_btn).performClick();
        // An empty form reports the missing username first. The check goes through waitFor instead
        // of an immediate assert.
        waitFor("the username error", () -> texts(login).contains("Please enter username"));
        type(login, R.id.email, "driver1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor("the password error", () -> texts(login).contains("Please enter password"));
        // Once a username is typed, the username error is gone and only the password error shows,
        // so only one field error is shown at a time.
        assertFalse(texts(login).contains("Please enter username"));
        type(login, R.id.password, "driver123");
        ((CheckBox) login.findViewById(R.id.remember_checkbox)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        // With remember ticked, a valid login must reach MainActivity. The asserts then read back
        // the user id, role_id and login_status that the login stored.
        follow(login, MainActivity.class);
        assertEquals("11", PreferenceUtil.fetchPrefString(app, "login_details", "id"));
        assertEquals(4, PreferenceUtil.fetchPrefInt(app, "login_details", "role_id"));
        assertTrue(PreferenceUtil.fetchPrefBoolean(app, "login_details", "login_status"));
    }

    @Test
    public void gateRefusesWrongPasswordDisabledDeletedAndOtherRoles() {
        LoginActivity login = open(LoginActivity.class, null).get();
        refused(login, "driver1", "wrong", "Invalid user, Unable to login");
        // A refused login also empties the username field.
        assertEquals("", ((TextView) login.findViewById(R.id.email)).getText().toString());
        // Passwords follow the driver1/driver123 pattern: replacing "1" with "123" turns
        // "disabled1" into "disabled123". These accounts still get the not-authorized message, not
        // the invalid-user one.
        for (String user : new String[]{"disabled1", "deleted1", "dispatch1"}) {
            refused(login, user, user.replace("1", "123"), "You are not Authorized to use this app");
        }
        // None of the refusals may leave a session token in preferences.
        assertNull(PreferenceUtil.fetchPrefString(app, "login_details", "token"));
    }

    @Test
    public void forgotPasswordChecksTheEmail() {
        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPasswordActivity forgot = follow(login, ForgetPasswordActivity.class);
        forgot.findViewById(R.id.forgot_btn).performClick();
        assertTrue(dialogTexts().contains("Please enter your email"));
        // The first dialog is dismissed so that the second click's dialog is the one checked.
        ShadowDialog.getLatestDialog().dismiss();
        type(forgot, R.id.email, "abc");
        forgot.findViewById(R.id.forgot_btn).performClick();
        assertTrue(dialogTexts().contains("Please enter a valid email"));
    }

    @Test
    public void logoOpensTheVendorSiteInABrowserChooser() {
        LoginActivity login = open(LoginActivity.class, null).get();
        login.findViewById(R.id.logo_etruck).performClick();
        // The logo starts a chooser whose EXTRA_INTENT holds the actual ACTION_VIEW intent, so the
        // test unwraps it.
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.vendor.example/", view.getDataString());
    }

    /**
     * Enters the credentials, clicks login, waits for a dialog holding the message and dismisses
     * it. It then asserts that no activity was started. getNextStartedActivity pops Robolectric's
     * queue, so each call checks only what was started since the previous one.
     */
    private static void refused(LoginActivity login, String user, String password, String message) {
        type(login, R.id.email, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(user + " refused", () -> dialogTexts().contains(message));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
