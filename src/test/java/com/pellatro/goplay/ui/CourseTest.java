/*
 * Drives the course screens end to end through AppDriver. Each test logs in, taps ids and visible
 * texts, waits on conditions, and checks both the screen and the request lines the game server
 * logged. The route constants are exact log lines, so count() gives how often the app called each
 * endpoint, and several checks compare a count before and after an action. A fresh AppDriver is
 * made for each test, and tearDown clears the channel property that some tests set so it cannot
 * leak into the next one. Payment is played by rewriting the pay-result intent before it opens and
 * telling CourseRoutes about it.
 */
package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.R;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.ui.activity.CollegeActivity;
import com.pellatro.goplay.ui.activity.HomeVideoActivity;
import com.pellatro.goplay.ui.activity.view.ClassCenterActivity;
import com.pellatro.goplay.ui.activity.view.EnlightenSelfAdaptionClassActivity;
import com.pellatro.goplay.ui.activity.view.LandWebViewActivity;
import com.pellatro.goplay.ui.activity.view.MyClassActivity;
import com.pellatro.goplay.ui.activity.view.MyClassItemActivity;
import com.pellatro.goplay.ui.activity.view.MyOrderActivity;
import com.pellatro.goplay.ui.activity.view.WebViewActivity;
import com.pellatro.goplay.widget.AnswerSuccessHandView;
import com.pellatro.goplay.widget.EnlightePlayAudioControllerNew;
import com.pellatro.goplay.wxapi.WXPayEntryActivity;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;


import gameserver.CourseRoutes;

/** The college, the course center, my classes, video courses with their questions, claiming and buying lessons, my orders. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
public class CourseTest {
    /**
     * Each constant is a whole log line, method then path, and count() matches it exactly.
     */
    private static final String GET_CLASS = "GET /api/app-web/web/v3/product/gogame/list/1/v1";
    private static final String VIDEO_DETAIL = "GET /api/app-web/web/v3/course/step/video/detail/1/v1";
    private static final String UPLOAD_PROGRESS = "POST /api/app-web/web/v3/course/step/video/progress/1";
    private static final String VIDEO_FINISH = "POST /api/app-web/web/v3/course/item/step/finish/1";
    private static final String UPLOAD_DURATION = "POST /api/app-web/web/v3/course/item/step/duration";
    private static final String ORDER_INFO = "GET /api/app-web/web/v3/order/payResult/1";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared before stopping the driver, because only some tests set the channel.
        System.clearProperty(ChannelReaderUtil.CHANNEL_PROPERTY);
        app.stop();
    }

    @Test
    public void storeReviewHomeOpensTheCollegeAndALessonClosesAtItsEnd() {
        // a huawei build whose version the store reviews: the server's appInfo says so
        System.setProperty(ChannelReaderUtil.CHANNEL_PROPERTY, "huawei");
        // Edited before logging in, ahead of any request the app makes.
        app.server.data().getAsJsonObject("appInfo").addProperty("huaweiCheckVersion", "1.0.0");
        app.loginAs("13900000001", "go123456");
        // In review mode the college entry shows and the learn entry is hidden; the next test
        // shows the opposite for another channel.
        assertTrue(app.find(R.id.tvCollege).isShown());
        assertFalse(app.find(R.id.ivLearn).isShown());

        app.click(R.id.tvCollege).waitForScreen(CollegeActivity.class);
        assertTrue(app.texts().contains("2、打二还一+链接与分断"));
        app.clickText("1、虎口与禁入点+打劫");
        app.waitForScreen(HomeVideoActivity.class);
        // 11 s of app time plays the lesson to its end, after which the player returns to the
        // college.
        app.idleFor(11000);
        app.waitForScreen(CollegeActivity.class);
    }

    @Test
    public void anotherChannelsReviewLeavesHomeAsItIs() {
        System.setProperty(ChannelReaderUtil.CHANNEL_PROPERTY, "xiaomi");
        // The same review version, but under a different channel.
        app.server.data().getAsJsonObject("appInfo").addProperty("huaweiCheckVersion", "1.0.0");
        app.loginAs("13900000001", "go123456");
        assertFalse(app.find(R.id.tvCollege).isShown());
        assertTrue(app.find(R.id.ivLearn).isShown());
    }

    /**
     * Checks the normal home first, then waits for the first course title, so the list has loaded
     * before the center is returned.
     */
    private ClassCenterActivity openCourseCenter() {
        app.loginAs("13900000001", "go123456");
        assertFalse(app.find(R.id.tvCollege).isShown());
        app.click(R.id.ivLearn);
        ClassCenterActivity center = app.waitForScreen(ClassCenterActivity.class);
        waitForText("围棋启蒙切片课");
        return center;
    }

    private void waitForText(String text) {
        // texts() is polled again until the text appears.
        app.waitFor(text, () -> app.texts().contains(text));
    }

    private void waitForToast(String text) {
        app.waitFor("toast " + text, () -> text.equals(app.toast()));
    }

    /**
     * Counts exact matches only: with lines [A, B, A], count(A) is 2.
     */
    private int count(String line) {
        int n = 0;
        for (String l : app.server.logLines()) {
            if (l.equals(line)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void courseCenterPagesItsTabsRefreshesAndPlaysThePreview() {
        ClassCenterActivity center = openCourseCenter();
        RecyclerView list = (RecyclerView) app.find(R.id.recycleView);
        // The first page of the default tab holds 9 cards.
        assertEquals(9, list.getAdapter().getItemCount());
        // A course from another tab is not on this one.
        assertFalse(app.texts().contains("名局赏析"));
        // the first card is a video course: its preview plays in place of its cover
        app.waitFor("the preview", () -> {
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            return first != null && first.itemView.findViewById(R.id.ivCover).getVisibility() == View.GONE
                    && first.itemView.findViewById(R.id.ivVoice).isShown();
        });

        // the tenth course is on the second page, the last one
        app.drag(R.id.recycleView, -3000);
        // Dragging up by 3000 px loads the next page, which brings the total to 11.
        app.waitFor("the second page", () -> list.getAdapter().getItemCount() == 11);
        assertTrue(app.texts().contains("到底了~") || list.getAdapter().getItemCount() == 11);

        app.click(R.id.ivType3);
        // Switching tab replaces the list with the 4 courses of that tab.
        app.waitFor("the kyu tab", () -> list.getAdapter().getItemCount() == 4 && app.texts().contains("吃子练习切片课"));
        assertFalse(app.texts().contains("围棋启蒙切片课"));

        // Counted before the refresh, so exactly one more list request is expected after it.
        int asked = count(GET_CLASS);
        app.idleFor(3000);
        // A positive drag pulls down on the refresh layout.
        app.drag(R.id.refreshLayout, 1500);
        app.waitFor("the refresh", () -> count(GET_CLASS) == asked + 1);
        assertTrue(app.texts().contains("死活专项课"));
    }

    @Test
    public void aVideoCourseOpensItsPlayerAndAnyOtherItsWebPage() {
        openCourseCenter();
        app.clickText("围棋启蒙切片课");
        EnlightenSelfAdaptionClassActivity player = app.waitForScreen(EnlightenSelfAdaptionClassActivity.class);
        // The player was opened with the product id of the course that was tapped.
        assertEquals(101, player.productId);
        // The title bar leads back to the course center.
        app.click(R.id.llTitle).waitForScreen(ClassCenterActivity.class);

        app.clickText("少儿围棋长期班");
        WebViewActivity page = app.waitForScreen(WebViewActivity.class);
        // The URL carries the course id 103 and the user's current token.
        assertEquals("https://prod.learning.example/web/gospirit_webview/course/h5?isNative=1&from=renren&id=103&token="
                + UserManager.getToken(), page.getIntent().getStringExtra("url"));
    }

    @Test
    public void myClassesOpenAClassroomStepAndShowTheRefusalOfAClosedOne() {
        openCourseCenter();
        app.click(R.id.ivMyClass).waitForScreen(MyClassActivity.class);
        waitForText("少儿围棋长期班");
        assertTrue(app.texts().contains("围棋启蒙切片课"));
        app.clickText("少儿围棋长期班");
        app.waitForScreen(MyClassItemActivity.class);
        waitForText("第2讲 定式");

        // Row 1 is the second lesson; its unlock icon opens the landscape web classroom for step
        // 9902.
        app.clickInRow(R.id.recycleView, 1, R.id.ivUnLock);
        LandWebViewActivity page = app.waitForScreen(LandWebViewActivity.class);
        int userId = UserManager.getInstance().getId();
        assertEquals("https://kid.example/web/gospirit_webview/classroom_vod?uid=" + userId
                + "&from=renren&isNative=1&stepId=9902&token=" + UserManager.getToken(), page.getIntent().getStringExtra("url"));
        // Finishing the web page brings back the class item screen.
        page.finish();
        app.waitForScreen(MyClassItemActivity.class);
        waitForText("第3讲 中盘");

        // Row 2 is a closed lesson: only a toast appears and no screen opens.
        app.clickInRow(R.id.recycleView, 2, R.id.ivUnLock);
        waitForToast("本节课暂未开启");
        assertTrue(app.top() instanceof MyClassItemActivity);
    }

    private EnlightenSelfAdaptionClassActivity openVideoCourse(String name) {
        app.clickText(name);
        EnlightenSelfAdaptionClassActivity player = app.waitForScreen(EnlightenSelfAdaptionClassActivity.class);
        // Waits for the playlist, which fills only after the course's data arrives.
        app.waitFor("the playlist", () -> playlist().getAdapter() != null && playlist().getAdapter().getItemCount() > 0);
        return player;
    }

    private EnlightePlayAudioControllerNew controller() {
        // Looked up again on every call, so it follows the player when the course is reopened.
        return (EnlightePlayAudioControllerNew) app.find(R.id.playAudioController);
    }

    private RecyclerView playlist() {
        return (RecyclerView) app.find(R.id.recycleView);
    }

    private void playLesson(int index) {
        // index is the adapter position; tapping the row's root switches to that lesson.
        app.clickInRow(R.id.recycleView, index, R.id.cl_root);
    }

    @Test
    public void aVideoCourseReportsAndResumesAndGoesOnToTheNextLesson() {
        openCourseCenter();
        EnlightenSelfAdaptionClassActivity player = openVideoCourse("围棋启蒙切片课");
        assertTrue(app.texts().contains("第4课 双打吃"));
        // Opening a lesson asks for its detail once and uploads its duration once.
        app.waitFor("the lesson's detail and duration", () -> count(VIDEO_DETAIL) == 1 && count(UPLOAD_DURATION) == 1);
        // After the requests, 4 s of play, so the progress reported on leaving is about 4 s.
        app.waitForRequests().idleFor(4000);
        app.click(R.id.llTitle).waitForScreen(ClassCenterActivity.class);
        // Leaving the player reports the progress once.
        app.waitFor("the progress", () -> count(UPLOAD_PROGRESS) == 1);

        // reopened, the lesson goes on from where it was left
        player = openVideoCourse("围棋启蒙切片课");
        // A copy that the lambda below can capture, since player is reassigned above.
        EnlightenSelfAdaptionClassActivity reopened = player;
        // Reopened, the player seeks to the 4 s that was reported.
        app.waitFor("the seek to 4 s", () -> controller().getPosition() >= 4000);

        // to its end: reported finished, and the next lesson plays
        app.idleFor(6500);
        // The end of the lesson is reported once.
        app.waitFor("the finish", () -> count(VIDEO_FINISH) == 1);
        // The next lesson is step 1102.
        app.waitFor("the second lesson", () -> reopened.getCurrentPlayItem().getStepId() == 1102);
    }

    /** The hand that celebrates a right answer, over the player. */
    private boolean celebrates(Activity activity) {
        // Only the direct children of the content frame are searched, which is where the hand view
        // is looked for.
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AnswerSuccessHandView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each question type opens its view while the video is inside the question's time and is checked in the app;
     * wrong answers here (a right one starts the celebration, whose animations restart themselves without end).
     */
    @Test
    public void questionsOpenAtTheirTimeInTheVideoAndAreCheckedInTheApp() {
        openCourseCenter();
        EnlightenSelfAdaptionClassActivity player = openVideoCourse("吃子练习切片课");
        // a choice (type 2) from 1 s to 4 s, checked when its time is over
        app.waitFor("the choice", () -> isShown(R.id.tvMarkSubmit));
        // Picks option A and submits it, which shows the submit confirmation.
        app.clickText("A").click(R.id.tvMarkSubmit);
        assertTrue(isShown(R.id.tvSubmitSuccess));
        // a choice on a picture (type 5) from 5 s, checked at once
        app.waitFor("the picture", () -> isShown(R.id.ivImageLeft));
        // The picture choice has no submit step and is judged as soon as an answer is tapped.
        assertFalse(isShown(R.id.tvSubmitSuccess));
        assertFalse(isShown(R.id.ivClose));
        app.clickText("左边");
        // A wrong answer shows the close button and no celebration.
        assertTrue(isShown(R.id.ivClose));
        assertFalse(celebrates(player));

        // placing stones (type 13): the board as it was is wrong; then a problem to play out (type 6)
        playLesson(1);
        app.waitFor("the board question", () -> app.texts().contains("摆出枷吃"));
        // Submitting the board unchanged is judged wrong.
        app.click(R.id.ivSubmit);
        assertTrue(app.texts().contains("答错了"));
        app.waitFor("the problem to play", () -> app.texts().contains("黑先吃掉白子"));
        // The board question is gone once the problem to play appears.
        assertFalse(app.texts().contains("摆出枷吃"));

        // a choice on a board (type 4)
        playLesson(2);
        app.waitFor("the board choice", () -> app.texts().contains("黑棋下在哪里？"));
        app.clickText("B");
        // Also wrong: the close button shows and nothing celebrates.
        assertTrue(isShown(R.id.ivClose));
        assertFalse(celebrates(player));
    }

    @Test
    public void aFreeLessonStopsAtItsPreviewAndIsClaimed() {
        openCourseCenter();
        EnlightenSelfAdaptionClassActivity player = openVideoCourse("围棋启蒙切片课");
        // Lesson 1 is locked but free to claim; its preview plays first.
        playLesson(1);
        // 3 s lets the preview reach its end.
        app.waitForRequests().idleFor(3000);
        app.waitFor("the claim", () -> isShown(R.id.ivCenter));
        // Playback stays stopped while the claim view is shown.
        assertFalse(controller().isPlaying());

        // Taken before the claim, so the new detail request can be seen afterwards.
        int details = count(VIDEO_DETAIL);
        app.click(R.id.ivCenter);
        waitForToast("领取成功");
        // Step 1102 with isLock() equal to 1 is the unlocked lesson these tests wait for.
        app.waitFor("the unlocked lesson", () -> player.getCurrentPlayItem() != null
                && player.getCurrentPlayItem().getStepId() == 1102 && player.getCurrentPlayItem().isLock() == 1);
        // prepared, the lesson asks for its detail, whose answer seeks to where the preview stopped (2 s); then it
        // plays on past the preview
        app.waitFor("the lesson's detail", () -> count(VIDEO_DETAIL) > details).waitForRequests();
        app.waitFor("the lesson past its preview", () -> controller().getPosition() > 3000);
    }

    private void buy(int buttonId) {
        // Lesson 2 is paid; after its preview the price dialog offers both prices, and buttonId
        // picks which one is bought.
        playLesson(2);
        app.waitForRequests().idleFor(3000);
        app.waitFor("the price", () -> app.texts().contains("购买解锁\n第3节课程学习"));
        // app.screen() as the message prints the whole screen when the price is missing.
        assertTrue(app.screen(), app.texts().contains("9.9"));
        assertTrue(app.screen(), app.texts().contains("19.8"));
        app.click(buttonId);
    }

    @Test
    public void anUnpaidLessonStaysPendingUntilItsOrderIsCancelled() {
        openCourseCenter();
        openVideoCourse("围棋启蒙切片课");
        buy(R.id.tvItemBuy);
        // Back on the player once the payment step is over.
        app.waitForScreen(EnlightenSelfAdaptionClassActivity.class);
        // WeChat answered unpaid: the order waits, counting down
        app.waitFor("the waiting order", () -> isShown(R.id.tvLeftTime));
        app.idleFor(1500);
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("剩余时间：")));
        // The pay-result endpoint is not called while the order is unpaid.
        assertEquals(0, count(ORDER_INFO));

        // the course opened again shows the pending order first
        app.click(R.id.ivClose);
        app.click(R.id.llTitle).waitForScreen(ClassCenterActivity.class);
        openPendingCourse();
        // The first tap asks for confirmation and the second, on the dialog's button with the same
        // id, confirms.
        app.click(R.id.tvCancel);
        waitForText("确定要取消订单吗");
        app.click(R.id.tvCancel);
        waitForToast("取消成功");
        // Once the order is cancelled the playlist is back to its 4 lessons.
        app.waitFor("the playlist", () -> playlist().getAdapter() != null && playlist().getAdapter().getItemCount() == 4);
    }

    private void openPendingCourse() {
        app.clickText("围棋启蒙切片课");
        app.waitForScreen(EnlightenSelfAdaptionClassActivity.class);
        // The cancel button shows only while the pending order is on screen.
        app.waitFor("the waiting order", () -> isShown(R.id.tvCancel));
    }

    private boolean isShown(int id) {
        // find throws AssertionError for a view that is absent, and here that means not shown.
        try {
            return app.find(id).isShown();
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The test plays WeChat and WeChat Pay's server: the payment succeeds, and the server hears of it. */
    private void weChatPays() {
        // Runs for each intent before its activity opens; only the pay-result activity's intent is
        // changed.
        app.beforeOpening(intent -> {
            if (WXPayEntryActivity.class.getName().equals(intent.getComponent().getClassName())) {
                // Error code 0 is WeChat Pay's success code.
                intent.putExtra("wxapi_err_code", 0);
                // The prepay id in the intent tells the server which order to mark as paid.
                CourseRoutes.of(app.server).weChatPaid(intent.getStringExtra("wxapi_pay_prepay_id"));
            }
        });
    }

    @Test
    public void aPaidCourseShowsSuccessAndUnlocksTheRest() {
        openCourseCenter();
        EnlightenSelfAdaptionClassActivity player = openVideoCourse("围棋启蒙切片课");
        // Installed before buying, so it catches the payment screen.
        weChatPays();
        buy(R.id.tvAllBuy);
        // The start button appears only after a successful payment.
        app.waitFor("the success", () -> isShown(R.id.tvStart));
        app.click(R.id.tvStart);
        // Step 1103, the third lesson, is now unlocked.
        app.waitFor("the unlocked lesson", () -> player.getCurrentPlayItem() != null
                && player.getCurrentPlayItem().getStepId() == 1103 && player.getCurrentPlayItem().isLock() == 1);
        assertFalse(app.texts().contains("解锁学习"));
    }

    @Test
    public void myOrdersFilterShowItemsAndPayAPendingOne() {
        openCourseCenter();
        openVideoCourse("围棋启蒙切片课");
        // Buying everything without the pay hook leaves one unpaid order.
        buy(R.id.tvAllBuy);
        app.waitFor("the waiting order", () -> isShown(R.id.tvLeftTime));
        app.click(R.id.ivClose);
        app.click(R.id.llTitle).waitForScreen(ClassCenterActivity.class);
        app.click(R.id.ivMyClass).waitForScreen(MyClassActivity.class);
        app.click(R.id.ivMyOrder).waitForScreen(MyOrderActivity.class);
        waitForText("待支付");
        assertTrue(app.texts().contains("19.8"));

        app.click(R.id.tvStatus).click(R.id.tvStatusFinish);
        // Under the finished filter there is no order yet, so the empty view shows.
        app.waitFor("no paid order", () -> isShown(R.id.llEmpty));
        app.click(R.id.tvStatus).click(R.id.tvStatusUnPay);
        waitForText("19.8");

        // Tapping the order shows the lessons it covers.
        app.clickInRow(R.id.recycleView, 0, R.id.viewItemBg);
        waitForText("第4课 双打吃");
        assertTrue(app.texts().contains("第3课 打吃"));
        app.click(R.id.ivClose);

        // Installed before the pay button is tapped, so this payment succeeds.
        weChatPays();
        app.clickInRow(R.id.recycleView, 0, R.id.ivPay);
        app.waitForScreen(MyOrderActivity.class);
        // Once paid, the order leaves the unpaid filter.
        app.waitFor("the paid order to leave the unpaid ones", () -> isShown(R.id.llEmpty));
        app.click(R.id.tvStatus).click(R.id.tvStatusFinish);
        waitForText("19.8");
        assertTrue(app.texts().contains("实付："));
    }
}
