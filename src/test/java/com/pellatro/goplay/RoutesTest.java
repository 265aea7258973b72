/*
 * Walks every path in the app's generated ARouter group table. For each path, ARouter starts the
 * activity, Robolectric drives it to resumed, and the test waits until the server log stops
 * growing before checking that each view id declared in the layout XML, includes followed, is
 * present. Login state and the AppDriver are set up once before the loop and shared by every
 * route. Each route's problem is collected as text instead of thrown, so one assertion at the end
 * reports all broken routes together. The layout comes from a concrete getLayoutId found by
 * reflection, otherwise from a constant the class passes to setContentView in its bytecode.
 */
package com.pellatro.goplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.blankj.utilcode.util.GsonUtils;
import com.pellatro.goplay.bean.UserBean;
import com.pellatro.goplay.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Every route of the app's route table opens: for each path, ARouter starts its activity as LightRouter.navigation
 * does, the activity is created and resumed with the seed user logged in against the stand-in game server, the
 * server's answers (or its 404s) reach the screen, and every view id that the screen's layout declares is found.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RoutesTest {
    /**
     * The android XML namespace, which getAttributeResourceValue needs to find android:id in a
     * compiled layout.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * Stays null if the test fails before creating the driver, which is why stop() checks it.
     */
    private AppDriver app;

    @Test
    public void everyRouteOpens() throws Exception {
        // Created inside the test, so if construction throws, app stays null and the @After method
        // skips it.
        app = new AppDriver().runDownloadServiceHere();
        Application application = RuntimeEnvironment.getApplication();
        // A user who has agreed to the terms (SplashActivity's step) and logged in with the seed account.
        InitManager.getInstance().setUserAgreeProtocol(true);
        // The agreement is recorded before init runs, so init already sees it.
        InitManager.getInstance().init(application);
        // The server's login answer for the seed user goes through JSON text into a UserBean, the
        // same type the app keeps for its logged-in user.
        UserManager.getInstance().setUser(GsonUtils.fromJson(
                app.server.login(app.server.userByPhone("13900000001")).toString(), UserBean.class));

        // A TreeMap sorts the routes by path, so they are opened and reported in a stable order.
        Map<String, RouteMeta> routes = new TreeMap<>();
        // The generated group class fills the map with path to RouteMeta for the app group.
        new ARouter$$Group$$app().loadInto(routes);
        List<String> failures = new ArrayList<>();
        // Routes are opened one at a time, and each open() tears its activity down before the next
        // begins.
        for (Map.Entry<String, RouteMeta> route : routes.entrySet()) {
            String problem = open(application, route.getKey());
            if (problem != null) {
                failures.add(route.getKey() + " (" + route.getValue().getDestination().getSimpleName() + "): " + problem);
            }
        }
        // The message reads, for example, "2 of 40 routes don't open:" followed by one line per
        // failing route.
        assertTrue(failures.size() + " of " + routes.size() + " routes don't open:\n" + String.join("\n", failures),
                failures.isEmpty());
    }

    /** Opens the route's screen and returns what is wrong with it, or null. */
    private String open(Application application, String path) {
        // Stays null until buildActivity returns, so finally only tears down an activity that was
        // actually built.
        ActivityController<? extends Activity> controller = null;
        try {
            // navigation() without a context starts the activity from the application, where
            // Robolectric records the intent.
            ARouter.getInstance().build(path).navigation();
            // The first recorded intent is this route's; anything started later is drained in
            // finally.
            Intent intent = shadowOf(application).getNextStartedActivity();
            if (intent == null) {
                return "ARouter started no activity";
            }
            // Loading the class named by the intent's component lets Robolectric build that exact
            // type with the route's extras.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and making it visible.
            controller = Robolectric.buildActivity(type, intent).setup();
            // Lets the server's answers reach the screen before anything is checked.
            settle();
            Activity activity = controller.get();
            // A screen that finishes itself during setup counts as a failure even if it resumed.
            if (activity.isFinishing()) {
                return "finished itself on opening";
            }
            // The cast assumes a LifecycleOwner; a destination that is not one throws, and the
            // catch reports that as a crash.
            if (!((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return "not resumed but " + ((LifecycleOwner) activity).getLifecycle().getCurrentState();
            }
            Integer layout = layoutOf(activity);
            if (layout == null) {
                return "no layout found in its code";
            }
            Resources resources = activity.getResources();
            List<String> missing = new ArrayList<>();
            // A new set for each activity; skipRoot is false because the root id of the activity's
            // own layout is expected too.
            for (int id : declaredIds(resources, layout, false, new LinkedHashSet<>())) {
                // findViewById searches the whole window, so ids from included layouts are found
                // as well.
                if (activity.findViewById(id) == null) {
                    missing.add(resources.getResourceEntryName(id));
                }
            }
            return missing.isEmpty() ? null : "views of " + resources.getResourceEntryName(layout) + " not found: " + missing;
        } catch (Throwable e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            System.out.println("route " + path + ": " + trace);
            return "crashed: " + e;
        } finally {
            // Closing errors are only printed, so they never replace the route's own result.
            if (controller != null && !controller.get().isDestroyed()) {
                try {
                    controller.pause().stop().destroy();
                } catch (Throwable e) {
                    System.out.println("route " + path + " on closing: " + e);
                }
            }
            // Drains every intent still queued, so the next route's getNextStartedActivity returns
            // only its own.
            while (shadowOf(application).getNextStartedActivity() != null) {
                // what the screen started in turn is not opened
            }
        }
    }

    /** Runs the main thread's work until the app has sent the server nothing new for a moment (at most 3 s). */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        // Starting at -1 makes the first count always differ, which starts the quiet timer.
        int requests = -1;
        long quietSince = 0;
        while (System.currentTimeMillis() < end) {
            // idle() runs tasks posted to the main thread, including responses the network threads
            // delivered there.
            shadowOf(Looper.getMainLooper()).idle();
            int now = app.server.logLines().size();
            // Any new log line restarts the 200 ms window; a count that holds, say at 5, for 200
            // ms ends the wait early.
            if (now != requests) {
                requests = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 200) {
                return;
            }
            // The short sleep gives background network threads time to work between idles.
            Thread.sleep(20);
        }
    }

    /**
     * The layout the activity shows: what its getLayoutId() answers (BaseMvpActivity), else the layout its own code
     * passes to setContentView.
     */
    private static Integer layoutOf(Activity activity) throws Exception {
        // getDeclaredMethod only sees one class at a time, so the walk goes from the concrete
        // class upward and the most derived concrete getLayoutId wins.
        for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
            try {
                Method getLayoutId = c.getDeclaredMethod("getLayoutId");
                if (!Modifier.isAbstract(getLayoutId.getModifiers())) {
                    // getLayoutId may be protected, so access is forced.
                    getLayoutId.setAccessible(true);
                    return (Integer) getLayoutId.invoke(activity);
                }
            } catch (NoSuchMethodException e) {
                // not declared here
            }
        }
        // This second walk only runs when no class up to Activity declares a concrete getLayoutId.
        for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
            Integer layout = setContentViewLayout(c);
            if (layout != null) {
                return layout;
            }
        }
        return null;
    }

    /** The constant that the class's code passes to setContentView(int), read from its bytecode. */
    private static Integer setContentViewLayout(Class<?> type) throws Exception {
        // A one-element array, because the anonymous visitor cannot assign a local variable.
        Integer[] found = new Integer[1];
        // The .class file is read by its binary name; nested classes keep their '$', which matches
        // the file name.
        try (InputStream in = type.getClassLoader().getResourceAsStream(type.getName().replace('.', '/') + ".class")) {
            if (in == null) {
                return null;
            }
            // SKIP_DEBUG drops line and local-variable data that the search does not need.
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        // Each method gets its own visitor, so a constant never carries over from
                        // one method into another.
                        private Object constant;

                        @Override
                        public void visitLdcInsn(Object value) {
                            // Resource ids are too large for the short push instructions and are
                            // loaded with LDC, so only LDC constants are tracked.
                            constant = value;
                        }

                        @Override
                        public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface) {
                            // Matches any setContentView(int) call whatever its owner; when
                            // several match, the last one visited wins.
                            if (name.equals("setContentView") && descriptor.equals("(I)V") && constant instanceof Integer) {
                                found[0] = (Integer) constant;
                            }
                            // Cleared after every call, so only an LDC with no method call between
                            // it and setContentView counts.
                            constant = null;
                        }
                    };
                }
            }, ClassReader.SKIP_DEBUG);
        }
        // Null when no matching call was found.
        return found[0];
    }

    /** The view ids a layout declares, with its includes (an include's own id replaces its layout's root id). */
    private static Set<Integer> declaredIds(Resources resources, int layout, boolean skipRoot, Set<Integer> ids) throws Exception {
        try (XmlResourceParser parser = resources.getLayout(layout)) {
            // True only for the first start tag of this layout file.
            boolean root = true;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Returns 0 when the element has no android:id.
                int id = parser.getAttributeResourceValue(ANDROID, "id", 0);
                // At runtime an include's id overrides its layout's root id: an include with id a
                // over a root with id b expects a and not b.
                if (parser.getName().equals("include")) {
                    if (id != 0) {
                        ids.add(id);
                    }
                    // The layout attribute has no namespace, hence null.
                    declaredIds(resources, parser.getAttributeResourceValue(null, "layout", 0), id != 0, ids);
                } else if (id != 0 && !(root && skipRoot)) {
                    ids.add(id);
                }
                // Cleared after the first start tag, whether or not it was an include.
                root = false;
            }
        }
        return ids;
    }

    /**
     * Stops the driver even when the test failed.
     */
    @After
    public void stop() throws Exception {
        if (app != null) {
            app.stop();
        }
    }
}
