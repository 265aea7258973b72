package com.pellatro.goplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.network.http.HttpSettings;
import com.pellatro.goplay.network.http.request.HttpRequester;
import com.pellatro.goplay.socket.WebSocketManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * Runs the app as a person would, under Robolectric: starts the stand-in game server and points the app at it
 * (GoPlayApplication's server setting), launches the manifest's launcher activity as the system does, follows the
 * activities the app starts, and types into, clicks and reads what is on the screen. The test class must create the
 * Application lazily (@LazyApplication(ON)) so that the setting is in place before it starts.
 */
public class AppDriver {
    private static final long TIMEOUT_MS = 10000;

    public final GameServer server = new GameServer();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public AppDriver() throws Exception {
        // The host plays sounds only for sources it is told about: every sound lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        System.setProperty(GoPlayApplication.SERVER_PROPERTY, server.start());
        // The SDKs' set-up (InitManager.init after the agreement), the HTTP settings and client and the WebSocket
        // are made once per process: each run has new ones, before the Application starts.
        freshSingleton(InitManager.class);
        freshSingleton(HttpSettings.class);
        freshSingleton(HttpRequester.class);
        freshSingleton(WebSocketManager.class);
        // The app keeps its state in singletons and in utilcode's caches, which outlive one test in this JVM;
        // every run starts as a fresh install.
        // ARouter starts once per JVM and keeps the first Application: stop it, so that the next Application starts
        // it again (it stops only in debug mode).
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notStartedYet) {
            // the first run in this JVM
        }
        SPUtils.getInstance().clear(true);
        UserManager.getInstance().clear();
    }

    /** Replaces the app's singleton (the instance its Holder class keeps) with a new one, as a new process has. */
    private static void freshSingleton(Class<?> type) throws ReflectiveOperationException {
        Field instance = Class.forName(type.getName() + "$Holder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, type.getDeclaredConstructor().newInstance());
    }

    public void stop() throws Exception {
        for (ActivityController<? extends Activity> controller : stack) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // the app's socket to the server, which would keep the server from shutting down
        WebSocketManager.getInstance().close();
        server.shutdown();
        System.clearProperty(GoPlayApplication.SERVER_PROPERTY);
    }

    /** Taps the app's icon: the launcher activity of the manifest, in a new task. */
    public AppDriver launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(intent);
        settle();
        return this;
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, delivered(intent, type)).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity " + intent.getComponent(), e);
        }
    }

    /** The user leaves the app and the system removes its task: every open activity is finished and destroyed. */
    public AppDriver closeApp() {
        for (ActivityController<? extends Activity> controller : stack) {
            if (!controller.get().isDestroyed()) {
                controller.get().finish();
                controller.pause().stop().destroy();
            }
        }
        return settle();
    }

    /** Lets time pass on the main thread's clock (animations, delayed steps), then opens what was started. */
    public AppDriver idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return settle();
    }

    /** A step that closes the app (System.exit): the exit is stopped there; fails if the app did not exit. */
    public AppDriver exits(Runnable step) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
        try {
            step.run();
        } catch (Exit exit) {
            return settle();
        } finally {
            System.setSecurityManager(before);
        }
        throw new AssertionError("the app did not exit; screen: " + screen());
    }

    private static class Exit extends SecurityException {
    }

    /**
     * The intent as the started activity receives it: written to a Parcel and read back, as the system hands it
     * between processes (so its extras must survive that), with the app's class loader for the extras.
     */
    private static Intent delivered(Intent intent, Class<? extends Activity> type) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent delivered = Intent.CREATOR.createFromParcel(parcel);
            delivered.setExtrasClassLoader(type.getClassLoader());
            return delivered;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Runs what is due on the main thread, opens every activity the app has started meanwhile and destroys those
     * that have finished.
     */
    public AppDriver settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next);
            } else if (!destroyFinished()) {
                return this;
            }
        }
        return this;
    }

    /** Takes the activities that have finished through their last lifecycle steps, as the system does. */
    private boolean destroyFinished() {
        boolean any = false;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
                any = true;
            }
        }
        return any;
    }

    /**
     * Lets the app work (network answers arrive on other threads, and the main thread's clock moves on with the time
     * waited) until the condition holds.
     */
    public AppDriver waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return this;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen: " + screen());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The main looper is paused and its clock stands still: let the app's timers see the time pass too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits until an activity of the type is the one on top. */
    public <T extends Activity> T waitForScreen(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(top()));
        return type.cast(top());
    }

    /** The activity on top: the last one opened that is not finishing. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        Activity top = top();
        if (top != null) {
            roots.add(top.getWindow().getDecorView());
        }
        return roots;
    }

    /** The view with the id, in a showing dialog first, then on the top activity. */
    public View find(int id) {
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id)
                + " on " + screen());
    }

    public AppDriver click(int id) {
        View view = find(id);
        if (!view.isEnabled()) {
            throw new AssertionError(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id)
                    + " is not enabled on " + screen());
        }
        view.performClick();
        return settle();
    }

    public AppDriver type(int id, String text) {
        ((EditText) find(id)).setText(text);
        return settle();
    }

    /** The texts a person sees: the visible texts of the showing dialogs, then of the top activity. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The text of the last toast shown, or null: its text, or the texts of its own view (utilcode's ToastUtils shows
     * the text in a view of its own).
     */
    public String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> texts = new ArrayList<>();
        if (toast.getView() != null) {
            collect(toast.getView(), texts);
        }
        return String.join(" ", texts);
    }

    /** The top activity and its visible texts, as one line. */
    public String screen() {
        Activity top = top();
        return (top == null ? "(no activity)" : top.getClass().getSimpleName()) + " " + texts();
    }
}
