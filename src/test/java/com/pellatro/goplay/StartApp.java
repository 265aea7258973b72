package com.pellatro.goplay;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import com.pellatro.goplay.ui.activity.view.OtherLoginActivity;
import com.pellatro.goplay.ui.activity.view.PreLoginActivity;

/**
 * Starts the app under Robolectric against the stand-in game server, as a first-time user: the launcher activity,
 * the agreement, the intro, the login screen. Prints the screen after each step.
 * Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartApp {
    private AppDriver app;

    @Test
    public void start() throws Exception {
        app = new AppDriver();
        System.out.println("server:  " + app.server.url());
        app.launch();
        System.out.println("launch:  " + app.screen());
        app.click(R.id.tvAgree).waitForScreen(PreLoginActivity.class);
        System.out.println("agree:   " + app.screen());
        app.waitFor("the intro's login button", () -> app.find(R.id.btnLogin).getVisibility() == View.VISIBLE);
        System.out.println("intro:   " + app.screen());
        app.click(R.id.btnLogin).waitForScreen(OtherLoginActivity.class);
        System.out.println("login:   " + app.screen());
    }

    @After
    public void stop() throws Exception {
        if (app != null) {
            app.stop();
        }
    }
}
