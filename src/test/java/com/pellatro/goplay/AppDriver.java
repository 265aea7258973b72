package com.pellatro.goplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.res.TypedArray;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pellatro.goplay.constant.AppConstants;
import com.pellatro.goplay.manager.HomePopViewManager;
import com.pellatro.goplay.manager.ResourceManager;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.network.http.HttpSettings;
import com.pellatro.goplay.network.http.request.HttpRequester;
import com.pellatro.goplay.socket.WebSocketManager;
import com.pellatro.goplay.Go.GoView;
import com.pellatro.goplay.ui.activity.view.GoPlayActivity;
import com.pellatro.goplay.ui.activity.view.HomeActivity;
import com.pellatro.goplay.ui.activity.view.OtherLoginActivity;
import com.pellatro.goplay.ui.activity.view.PreLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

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
    private ServiceController<? extends Service> downloadService;
    private final List<Intent> outside = new ArrayList<>();
    /** The activities that another covers: paused (under a translucent one) or also stopped. */
    private final Set<Activity> paused = new HashSet<>();
    private final Set<Activity> stopped = new HashSet<>();
    /** The app's HTTP requests (they run on RxJava's io scheduler) that have not yet handed their answer on. */
    private final AtomicInteger requests = new AtomicInteger();
    private final Scheduler countedIo = Schedulers.from(task -> {
        requests.incrementAndGet();
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } finally {
                requests.decrementAndGet();
            }
        }, "app-request");
        thread.setDaemon(true);
        thread.start();
    });

    public AppDriver() throws Exception {
        // The host plays sounds only for sources it is told about: every sound lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        System.setProperty(GoPlayApplication.SERVER_PROPERTY, server.start());
        // Answers to requests sent together may come in any order: the io scheduler is counted, so a test can wait for
        // them all.
        RxJavaPlugins.setIoSchedulerHandler(io -> countedIo);
        // The SDKs' set-up (InitManager.init after the agreement), the HTTP settings and client and the WebSocket
        // are made once per process: each run has new ones, before the Application starts.
        freshSingleton(InitManager.class);
        freshSingleton(HttpSettings.class);
        freshSingleton(HttpRequester.class);
        // the last run's socket manager may still have a reconnect pending, which would log the user in a second time
        WebSocketManager.getInstance().close();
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
        // EventBus's default bus outlives one test: a main-thread post thrown away as the last test stopped leaves its
        // poster busy, and no later post would reach the main thread. Each run has a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // A phone's app storage is there, with room in it (the host's is not mounted and has none); the app finds it
        // once per process.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppConstants.CACHAPATH = PathUtils.getExternalAppFilesPath();
        ShadowStatFs.registerStats(AppConstants.CACHAPATH, 1000000, 500000, 500000);
        // the resource pack's manager keeps the storage paths of the run that made it
        Field manager = ResourceManager.class.getDeclaredField("instance$delegate");
        manager.setAccessible(true);
        Object lazy = manager.get(null);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        value.set(lazy, new ResourceManager());
        // the home screen's queue of pop-ups, kept per process
        HomePopViewManager.getInstance().setShowingView(null);
        HomePopViewManager.getInstance().getViewList().clear();
        Robolectric.setupContentProvider(Album.class, android.provider.MediaStore.AUTHORITY);
        // the pop-up views left open by the last run, which the back key would dismiss first
        com.pellatro.goplay.manager.BaseViewManager.getInstance().getViewList().clear();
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
                end(controller);
            }
        }
        // the app's socket to the server, which would keep the server from shutting down
        WebSocketManager.getInstance().close();
        // The server going away can still fail that socket, and its manager would then reconnect 3.5 s later: in the
        // next run, to that run's server, where it would take the user's socket (and the match the next run waits
        // for). Its timers now go to a thread that has ended.
        HandlerThread discarded = new HandlerThread("the last run's socket manager");
        discarded.start();
        Looper ended = discarded.getLooper();
        ended.quit();
        Field timers = WebSocketManager.class.getDeclaredField("handler");
        timers.setAccessible(true);
        timers.set(WebSocketManager.getInstance(), new Handler(ended));
        if (downloadService != null) {
            FileDownloader.getImpl().unBindService();
            downloadService.destroy();
        }
        server.shutdown();
        System.clearProperty(GoPlayApplication.SERVER_PROPERTY);
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /**
     * FileDownloader's download service runs in a process of its own on a device, which the host can't start: it is
     * made here, in this one, and handed to the app when the app binds it (home downloads the resource pack).
     */
    public AppDriver runDownloadServiceHere() {
        if (downloadService != null) {
            return this;
        }
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, FileDownloadService.SeparateProcessService.class);
        downloadService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                downloadService.get().onBind(intent));
        // the service, made in this process, takes the one static message flow; the app's gate takes it back only once
        // a JVM (the first download), so later tests' messages would never reach the app
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        return this;
    }

    /** Taps the app's icon: the launcher activity of the manifest, in a new task. */
    public AppDriver launch() {
        runDownloadServiceHere();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(intent);
        settle();
        return this;
    }

    private void open(Intent intent) {
        if (beforeOpening != null) {
            beforeOpening.accept(intent);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity below = top();
            if (below != null && paused.add(below)) {
                controllerOf(below).pause();
            }
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, delivered(intent, type)).setup();
            stack.add(opened);
            // the one below stays in sight under a translucent screen (paused); else it is covered (stopped)
            if (below != null && !translucent(opened.get()) && stopped.add(below)) {
                controllerOf(below).stop();
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity " + intent.getComponent(), e);
        }
    }

    /**
     * From the launcher to the home screen as a returning user does it: the agreement, the intro's login button, the
     * password form with the phone and password, then home. The user must be one of the server's.
     */
    public HomeActivity loginAs(String phone, String password) {
        launch().click(R.id.tvAgree).waitForScreen(PreLoginActivity.class);
        waitFor("the intro's login button", () -> find(R.id.btnLogin).isShown());
        click(R.id.btnLogin).waitForScreen(OtherLoginActivity.class);
        click(R.id.tvSwitch).type(R.id.etPhone, phone).type(R.id.etPwd, password).click(R.id.btnLogin);
        return waitForScreen(HomeActivity.class);
    }

    /** The user leaves the app and the system removes its task: every open activity is finished and destroyed. */
    public AppDriver closeApp() {
        for (ActivityController<? extends Activity> controller : stack) {
            if (!controller.get().isDestroyed()) {
                controller.get().finish();
                end(controller);
            }
        }
        return settle();
    }

    /** Lets time pass on the main thread's clock (animations, delayed steps), then opens what was started. */
    public AppDriver idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return settle();
    }

    /**
     * A long wait with the socket kept alive: a second at a time, with a moment between for the server's answers
     * (read on the socket's thread): the app's heartbeats come due every 10 s, and three unanswered ones make it drop
     * the socket and reconnect.
     */
    public AppDriver idleSteadily(long millis) {
        for (long left = millis; left > 0; left -= 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(1000, left)));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
            if (next != null && next.getComponent() == null) {
                // for another app (the system's installer, a browser)
                outside.add(next);
            } else if (next != null) {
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
                end(controller);
                any = true;
            }
        }
        // the screen that is on top again comes back, as the system brings it back
        Activity top = top();
        if (top != null && paused.remove(top)) {
            ActivityController<? extends Activity> controller = controllerOf(top);
            if (stopped.remove(top)) {
                controller.restart();
            }
            controller.resume();
            any = true;
        }
        return any;
    }

    /** What the app has asked other apps to open, in order. */
    public List<Intent> sentOutside() {
        return outside;
    }

    /** The system's permission prompt: the user allows what the top activity has asked for. */
    public AppDriver allowPermissions() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("no permission asked on " + screen());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return settle();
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

    /** Waits until every HTTP request that the app has sent is answered and its answer handled. */
    public AppDriver waitForRequests() {
        do {
            waitFor("the app's requests", () -> requests.get() == 0);
            // the answers handed on as the count fell
            settle();
        } while (requests.get() > 0);
        return this;
    }

    /**
     * Taps the view that starts a match and follows the matching reel (until the condition holds) to the pairing;
     * returns the board that opens 4 s later, once it has its game. The reel swings without end: frames that ran by
     * themselves would each move the main clock on, far ahead of the socket's heartbeats; while it runs, frames come as
     * the test lets time pass.
     */
    public GoPlayActivity matchedBoard(int startId, String reel, BooleanSupplier reelShown) {
        ShadowChoreographer.setPaused(true);
        click(startId);
        waitFor(reel, reelShown);
        // paired: the reel rolls to its end, and the board opens 4 s later
        waitFor("the pairing", () -> top() instanceof GoPlayActivity || find(R.id.recycleViewScroll).isShown());
        ShadowChoreographer.setPaused(false);
        idleFor(4000);
        GoPlayActivity board = waitForScreen(GoPlayActivity.class);
        waitFor("the board", () -> board.getGameInitBean() != null && ((GoView) find(R.id.goView)).goPlayManager != null);
        return board;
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

    /** A finger on the view drags its content by dy pixels (up when negative), slowly, so that it doesn't fling. */
    public AppDriver drag(int id, float dy) {
        View view = find(id);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // each move passes the touch slop, so that the content follows the whole way
        int steps = (int) Math.max(1, Math.min(10, Math.abs(dy) / (ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 1)));
        touch(view, time, 0, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= steps; step++) {
            touch(view, time, step * 50, MotionEvent.ACTION_MOVE, x, y + dy * step / steps);
        }
        touch(view, time, 800, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(view, time, 900, MotionEvent.ACTION_UP, x, y + dy);
        return settle();
    }

    private static void touch(View view, long downTime, long after, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, downTime + after, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the text on the screen (the topmost one showing it): the view that takes the tap is the text's own or the
     * nearest clickable one around it, such as a list's row. */
    public AppDriver clickText(String text) {
        List<View> roots = roots();
        for (View root : roots) {
            View found = topmostText(root, text);
            if (found != null) {
                View target = found;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return settle();
            }
        }
        throw new AssertionError("no text " + text + " on " + screen());
    }

    private static View topmostText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = topmostText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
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

    /** The text of the latest toast, also when it shows it in a view of its own (utilcode's ToastUtils). */
    public String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (ShadowToast.getTextOfLatestToast() != null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> texts = new ArrayList<>();
        collect(toast.getView(), texts);
        return String.join(" ", texts);
    }

    /** The top activity and its visible texts, as one line. */
    public String screen() {
        Activity top = top();
        return (top == null ? "(no activity)" : top.getClass().getSimpleName()) + " " + texts();
    }

    /** The system's permission prompt: the user denies what the top activity has asked for. */
    public AppDriver denyPermissions() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("no permission asked on " + screen());
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return settle();
    }

    /** The other app last asked to open for a result (a camera, a gallery) answers the top activity with it. */
    public AppDriver answerOutside(int resultCode, Intent data) {
        if (outside.isEmpty()) {
            throw new AssertionError("no other app was opened; screen: " + screen());
        }
        shadowOf(top()).receiveResult(outside.get(outside.size() - 1), resultCode, data);
        return settle();
    }

    /** A finger taps the text where it shows: whatever view is on top at that point takes the tap. */
    public AppDriver tapText(String text) {
        for (View root : roots()) {
            View found = topmostText(root, text);
            if (found != null) {
                int[] at = new int[2];
                found.getLocationInWindow(at);
                float x = at[0] + found.getWidth() / 2f;
                float y = at[1] + found.getHeight() / 2f;
                long time = SystemClock.uptimeMillis();
                touch(root, time, 0, MotionEvent.ACTION_DOWN, x, y);
                touch(root, time, 50, MotionEvent.ACTION_UP, x, y);
                return settle();
            }
        }
        throw new AssertionError("no text " + text + " on " + screen());
    }

    /** Takes the activity through the lifecycle steps it has still to take, to destroyed. */
    private void end(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        if (!paused.remove(activity)) {
            controller.pause();
        }
        if (!stopped.remove(activity)) {
            controller.stop();
        }
        controller.destroy();
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }

    private static boolean translucent(Activity activity) {
        TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return theme.getBoolean(0, false);
        } finally {
            theme.recycle();
        }
    }
    private java.util.function.Consumer<Intent> beforeOpening;

    /** Plays another app's part: sees (and may change) each intent for one of the app's activities before it opens. */
    public AppDriver beforeOpening(java.util.function.Consumer<Intent> hook) {
        beforeOpening = hook;
        return this;
    }

    /** Taps the view with the id inside the list's row at the position (a row on the screen). */
    public AppDriver clickInRow(int listId, int position, int viewId) {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) find(listId);
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position + " shown on " + screen());
        }
        View view = row.itemView.findViewById(viewId);
        if (view == null) {
            throw new AssertionError("no such view in row " + position + " on " + screen());
        }
        view.performClick();
        return settle();
    }

    /** The last activity of the type that the app has opened (it may have finished since). */
    public <T extends Activity> T opened(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was opened; screen: " + screen());
    }

    /**
     * The user closes the top screen and comes back to the one under it, which the system stopped while it was
     * covered: that one goes through its restart (onRestart, onStart, onResume).
     */
    public AppDriver leaveTop() {
        top().finish();
        return settle();
    }

    /** The phone's photo album (the system's media store): the images the app has saved to it, as files. */
    public List<java.io.File> album() {
        return Album.saved;
    }

    /**
     * The phone's media store takes the app's images (the host's own stand-in refuses the "image/*" type that
     * the app's image library gives): each insert is a new image, written to a file, whose path a query answers.
     */
    public static class Album extends android.content.ContentProvider {
        static final List<java.io.File> saved = new ArrayList<>();

        @Override
        public boolean onCreate() {
            saved.clear();
            return true;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            java.io.File file = new java.io.File(getContext().getCacheDir(), "album/" + values.getAsString("_display_name"));
            file.getParentFile().mkdirs();
            saved.add(file);
            android.net.Uri image = android.content.ContentUris.withAppendedId(uri, saved.size());
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(image, () -> {
                try {
                    return new java.io.FileOutputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
            return image;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            android.database.MatrixCursor image = new android.database.MatrixCursor(new String[]{"_data"});
            image.addRow(new Object[]{saved.get((int) android.content.ContentUris.parseId(uri) - 1).getPath()});
            return image;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
