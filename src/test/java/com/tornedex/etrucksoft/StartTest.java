package com.tornedex.etrucksoft;

import static org.junit.Assert.assertTrue;

import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.SplashScreenActivity;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import org.junit.Test;

/** Job 1: launcher, splash with the version, then login or (remember me) the main screen. */
public class StartTest extends AppTest {

    @Test
    public void splashShowsVersionThenLogin() {
        SplashScreenActivity splash = open(SplashScreenActivity.class, null).get();
        assertTrue(texts(splash).contains("2.10"));
        follow(splash, LoginActivity.class);
    }

    @Test
    public void rememberedUserGoesStraightToMain() {
        logIn("driver1", "driver123", true);
        SplashScreenActivity splash = open(SplashScreenActivity.class, null).get();
        follow(splash, MainActivity.class);
        assertTrue(PreferenceUtil.fetchPrefBoolean(app, "login_details", "login_status"));
    }
}
