/*
 * Sends requests through NetUtils to a MockWebServer. Each test queues one canned response, sends
 * one request, then pumps the main looper until the callback records a final result. It then
 * checks what the server received and the exact order of callback calls. setUp points the static
 * NetUtils.BaseUrl1 at the local server and installs HttpRequester; tearDown restores the URL and
 * shuts the server down, so no test depends on another's state. The Recorder logs each callback by
 * name and still calls the base class in onPreExcute and onError, so the base class's error
 * handling, such as the toast, still runs.
 */
package com.pellatro.goplay.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellatro.goplay.bean.DefaultRuleBean;
import com.pellatro.goplay.network.http.HttpSettings;
import com.pellatro.goplay.network.http.NetError;
import com.pellatro.goplay.network.http.request.HttpRequester;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The non-MVP request path: NetUtils sends through HttpRequester (OkHttp, on the io scheduler) to
 * a local server, and the envelope comes back on the main thread through ResponseDispatch to a
 * MyNetCallBack.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRequestPathTest {

    /**
     * A fresh server is started in each setUp.
     */
    private MockWebServer server;
    /**
     * Saved because BaseUrl1 is a static field shared with the rest of the app.
     */
    private String savedBaseUrl;

    /** Records what reached the callback. */
    private static class Recorder<T> extends MyNetCallBack<T> {
        /**
         * Callback names in call order, compared against exact lists in the tests.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set only when onExcute runs; stays null on the error path.
         */
        T bean;
        NetError error;
        /**
         * The body text as onPreExcute received it.
         */
        String raw;

        @Override
        public void onPreLoad() {
            calls.add("preLoad");
        }

        @Override
        public boolean onPreExcute(String response) {
            calls.add("preExcute");
            raw = response;
            // The base class's result is passed through, so recording does not change what happens
            // next.
            return super.onPreExcute(response);
        }

        @Override
        public void onExcute(T bean) {
            calls.add("excute");
            this.bean = bean;
        }

        @Override
        public boolean onError(NetError error) {
            calls.add("error");
            this.error = error;
            // Passed through as well, so the base class's handling, such as showing the server's
            // message, still takes place.
            return super.onError(error);
        }

        /**
         * Only a final callback counts; preLoad or preExcute alone means the result is still on
         * its way.
         */
        boolean done() {
            return calls.contains("excute") || calls.contains("error");
        }
    }

    @Before
    public void setUp() throws Exception {
        // Gives the blankj Utils the Robolectric application before any request code runs.
        Utils.init(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        server.start();
        // commit() applies the requester setting before the first request.
        HttpSettings.getInstance().setRequester(HttpRequester.get()).commit();
        // every API call goes to NetUtils.BaseUrl1: point it at the local server
        savedBaseUrl = NetUtils.BaseUrl1;
        // The server URL ends with '/', which is dropped so that adding a path that starts with
        // '/' gives a single slash.
        String url = server.url("/").toString();
        NetUtils.BaseUrl1 = url.substring(0, url.length() - 1);
    }

    @After
    public void tearDown() throws Exception {
        NetUtils.BaseUrl1 = savedBaseUrl;
        server.shutdown();
    }

    /** Runs the main looper until the io thread's result has been delivered there. */
    private static void await(Recorder<?> callback) throws InterruptedException {
        // A 10 s limit, so a lost callback fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (!callback.done() && System.currentTimeMillis() < end) {
            // Idling runs the result that the io thread posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the final callback, so work it posted in turn, such as a toast, has
        // run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // The message lists the calls received so far, showing where the path stopped.
        assertTrue("no result within 10 s: " + callback.calls, callback.done());
    }

    @Test
    public void getSendsTheParamsAsQueryAndParsesResultIntoTheBean() throws Exception {
        // The envelope carries success, code, message and result, and only result is parsed into
        // DefaultRuleBean.
        server.enqueue(new MockResponse().setBody(
                "{\"success\":true,\"code\":200,\"message\":\"ok\",\"result\":{\"type\":2,\"size\":13}}"));
        Recorder<DefaultRuleBean> callback = new Recorder<>();
        Map<String, Object> params = new HashMap<>();
        // The integer 42 must arrive as the query text "42".
        params.put("roomId", 42);

        NetUtils.getInstance().request(NetUtils.GET, NetUtils.BaseUrl1, NetService.ROOM_DEFAULT_RULE, params,
                callback, DefaultRuleBean.class);
        await(callback);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        // encodedPath leaves the query out, so the path is compared on its own.
        assertEquals(NetService.ROOM_DEFAULT_RULE, request.getRequestUrl().encodedPath());
        assertEquals("42", request.getRequestUrl().queryParameter("roomId"));

        // On success exactly three calls arrive, in this order.
        assertEquals(Arrays.asList("preLoad", "preExcute", "excute"), callback.calls);
        assertNotNull(callback.bean);
        assertEquals(2, callback.bean.getType());
        assertEquals(13, callback.bean.getSize());
        assertNull(callback.error);
    }

    @Test
    public void postJsonSendsTheParamsAsJsonBody() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"success\":true,\"code\":200,\"message\":\"ok\",\"result\":{\"type\":1,\"size\":19}}"));
        Recorder<DefaultRuleBean> callback = new Recorder<>();
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", "g-7");

        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1, NetService.GET_SITUATION, params, callback,
                DefaultRuleBean.class);
        await(callback);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        // getPath includes any query, so equality shows the JSON POST added none.
        assertEquals(NetService.GET_SITUATION, request.getPath());
        // startsWith allows a charset to follow the media type.
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("g-7", body.get("gameId").getAsString());
        assertEquals(19, callback.bean.getSize());
    }

    @Test
    public void errorEnvelopeReachesOnErrorAndTheServerMessageIsShown() throws Exception {
        // HTTP 200, but success is false with code 1001, so the envelope itself makes this an
        // error.
        server.enqueue(new MockResponse().setBody(
                "{\"success\":false,\"code\":1001,\"message\":\"房间不存在\",\"result\":null}"));
        Recorder<DefaultRuleBean> callback = new Recorder<>();

        NetUtils.getInstance().request(NetUtils.GET, NetUtils.BaseUrl1, NetService.ROOM_DEFAULT_RULE,
                new HashMap<String, Object>(), callback, DefaultRuleBean.class);
        await(callback);

        // preExcute runs on an error envelope too: the body is read before the envelope is judged.
        assertEquals(Arrays.asList("preLoad", "preExcute", "error"), callback.calls);
        assertNull(callback.bean);
        assertNotNull(callback.error);
        // ResponseDispatch shows the server's message as a toast before calling onError
        assertEquals("房间不存在", latestToastText());
    }

    @Test
    public void transportFailureReachesOnErrorAsSystemError() throws Exception {
        // An HTTP 500 with a non-JSON body counts as a transport failure.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        Recorder<DefaultRuleBean> callback = new Recorder<>();

        NetUtils.getInstance().request(NetUtils.GET, NetUtils.BaseUrl1, NetService.ROOM_DEFAULT_RULE,
                new HashMap<String, Object>(), callback, DefaultRuleBean.class);
        await(callback);

        // preExcute is skipped here, because no body is handed on.
        assertEquals(Arrays.asList("preLoad", "error"), callback.calls);
        // The fixed message given to transport failures, not the body text.
        assertEquals("系统错误", callback.error.getMessage());
    }

    /** The text of the latest toast, whether it was made with makeText or with a custom view. */
    private static String latestToastText() {
        // Idles first so a toast still queued on the main looper has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast shown", toast);
        // Gives the text of a makeText toast; for a custom-view toast it is null or empty, so the
        // view is searched instead.
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        return findText(toast.getView());
    }

    /**
     * Depth-first; the first TextView in child order wins, and null means the view holds none.
     */
    private static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
