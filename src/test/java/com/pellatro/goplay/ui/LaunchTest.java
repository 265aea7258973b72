package com.pellatro.goplay.ui;

import static org.junit.Assert.assertTrue;

import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.R;
import com.pellatro.goplay.ui.activity.view.PreLoginActivity;
import com.pellatro.goplay.ui.activity.view.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** J1-J3: the launch, the agreement and the intro, from the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LaunchTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void firstLaunchAsksForAgreementThenShowsTheIntro() {
        app.launch();
        assertTrue(app.top() instanceof SplashActivity);
        assertTrue(app.texts().contains("用户协议与隐私政策"));
        app.click(R.id.tvAgree).waitForScreen(PreLoginActivity.class);
    }
}
