/*
 * Exercises the friends screen, a player's card, the medal wall and picker, and the prop list
 * under Robolectric in a landscape configuration. Each test logs in as one fixture account through
 * an AppDriver, then asserts on views, toasts, launched activities and the fake server's records
 * and request log. The helpers let tests reach rows by adapter data instead of screen position.
 * They also find floating views such as the card, medal detail and picker by class anywhere in the
 * top activity's window. openFriends and openMyCard log in and wait for the first loaded state, so
 * most tests begin from one of them.
 */
package com.pellatro.goplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellatro.goplay.AppDriver;
import com.pellatro.goplay.R;
import com.pellatro.goplay.bean.FriendBean;
import com.pellatro.goplay.ui.activity.view.FriendActivity;
import com.pellatro.goplay.ui.activity.view.ManualDetailActivity;
import com.pellatro.goplay.ui.activity.view.MyChessManualActivity;
import com.pellatro.goplay.ui.activity.view.UpdateLevelActivity;
import com.pellatro.goplay.ui.activity.view.WitnessGameActivity;
import com.pellatro.goplay.ui.view.MedalDetailView;
import com.pellatro.goplay.ui.view.MedalSelectlView;
import com.pellatro.goplay.ui.view.PersonPageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

import gameserver.FriendRoutes;

/** Following, fans and friends, search, follow and unfollow, a player's card, likes, nickname and signature, recent results, medals, props. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
public class FriendTest {
    /**
     * Login phone of the account every test acts as. userId turns it into the server's numeric id,
     * which is what the card, the clipboard and the search by number use.
     */
    private static final String ME = "13900000001";
    private static final String PASSWORD = "go123456";

    /**
     * Replaced before each test and stopped after it, so each test drives its own AppDriver
     * instance.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /**
     * Looks the account up on the fake server by phone and reads its userId field as an int. Tests
     * use this rather than hard-coding ids, so they keep working however the server numbers its
     * fixture users.
     */
    private int userId(String phone) {
        return app.server.userByPhone(phone).get("userId").getAsInt();
    }

    private RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    /**
     * Reads the adapter's backing list rather than the laid-out children. Counts therefore include
     * rows not yet on screen. The cast fails with ClassCastException if the list isn't backed by a
     * BaseQuickAdapter.
     */
    private List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /**
     * Scrolling first is needed because findViewHolderForAdapterPosition returns null for
     * positions that aren't laid out. Settling before the lookup gives the layout pass a chance to
     * run. If the row still isn't bound, the assertion names the current screen.
     */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        app.settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position + " on " + app.screen(), holder);
        return holder.itemView;
    }

    /**
     * Casts without checking, so an id that isn't a TextView fails with ClassCastException, and an
     * id missing from root fails with NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Refuses views that aren't shown, so a test can't pass by clicking something a user couldn't
     * reach. It settles the app after the click, before the caller's next assertion.
     */
    private void tap(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        app.settle();
    }

    /**
     * Compares with equals, so the expected text must match the toast exactly, full-width
     * punctuation included.
     */
    private void waitForToast(String text) {
        app.waitFor("the toast " + text, () -> text.equals(app.toast()));
    }

    /**
     * Depth-first, pre-order search that may return the root itself and returns the first match in
     * child order. It returns null when nothing matches, which the card waits treat as not yet
     * shown.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches the whole window of the current top activity, because the card, medal detail and
     * picker are looked up by class rather than by id.
     */
    private <T extends View> T shown(Class<T> type) {
        return find(app.top().getWindow().getDecorView(), type);
    }

    // ---- the friends screen ----

    private FriendActivity openFriends() {
        // Returns only once the following count reads (11) and the first page holds ten rows, so
        // tests start from a loaded list. The count is read from this screen, while the rows come
        // through friends(), which follows whatever activity is on top.
        app.loginAs(ME, PASSWORD);
        app.click(R.id.ivFriend);
        FriendActivity screen = app.waitForScreen(FriendActivity.class);
        app.waitFor("the counts", () -> text(screen.getWindow().getDecorView(), R.id.tvFocusNum).equals("(11)"));
        app.waitFor("the first page", () -> data(friends()).size() == 10);
        return screen;
    }

    /**
     * Resolved again on every call, so it still finds the list after a tab switch or after coming
     * back from another screen.
     */
    private RecyclerView friends() {
        return list(app.top().getWindow().getDecorView(), R.id.recycleView);
    }

    /** The row of the player with that nickname on the friends list. */
    private View friendRow(String nickName) {
        // Matches on the FriendBean nickname in the adapter data, then scrolls to that index
        // through row, so the player need not be visible yet. The first match wins, and a miss
        // fails naming the current screen.
        List<?> rows = data(friends());
        for (int i = 0; i < rows.size(); i++) {
            if (((FriendBean) rows.get(i)).getNickName().equals(nickName)) {
                return row(friends(), i);
            }
        }
        throw new AssertionError("no row of " + nickName + " on " + app.screen());
    }

    @Test
    public void followsFansAndFriendsWithCountsNewMarksAndPaging() {
        FriendActivity screen = openFriends();
        View root = screen.getWindow().getDecorView();
        assertEquals("(2)", text(root, R.id.tvFansNum));
        assertEquals("(1)", text(root, R.id.tvFriendNum));
        assertEquals(View.VISIBLE, root.findViewById(R.id.fansDot).getVisibility());
        // I follow eleven players: ten on the first page, one more below
        app.waitFor("the first page", () -> data(friends()).size() == 10);
        assertEquals("已关注", text(friendRow("天元棋士"), R.id.tvFocus));
        // Scrolling to the last loaded row brings the list to its bottom. The upward drag on the
        // refresh layout then loads the next page, taking the data from 10 to 11 rows.
        row(friends(), 9);
        app.drag(R.id.rsLayout, -1500);
        app.waitFor("the second page", () -> data(friends()).size() == 11);
        assertEquals("已互关", text(friendRow("黑白之道"), R.id.tvFocus));

        // The fans and friends tabs refill the same RecyclerView, which is why friends() and
        // data() keep working across tab switches.
        app.click(R.id.clFans);
        app.waitFor("my fans", () -> data(friends()).size() == 2);
        View fan = friendRow("星位小将");
        assertEquals("被关注", text(fan, R.id.tvFocus));
        // A new fan shows the new mark, and a fan who is playing shows the watch button.
        assertEquals(View.VISIBLE, fan.findViewById(R.id.viewNew).getVisibility());
        assertEquals(View.VISIBLE, fan.findViewById(R.id.tvSeePlay).getVisibility());
        assertEquals(View.GONE, friendRow("黑白之道").findViewById(R.id.viewNew).getVisibility());
        // seen: the new dot goes
        app.waitFor("the fans dot to go", () -> root.findViewById(R.id.fansDot).getVisibility() == View.GONE);

        app.click(R.id.clFriend);
        app.waitFor("my friends", () -> data(friends()).size() == 1);
        assertEquals("已互关", text(friendRow("黑白之道"), R.id.tvFocus));
    }

    @Test
    public void searchFindsPlayersByNicknameOrNumberAndShowsTheEmptyList() {
        FriendActivity screen = openFriends();
        View root = screen.getWindow().getDecorView();
        app.click(R.id.clSearch);
        // Opening search empties the list before any query is sent.
        assertEquals(0, data(friends()).size());
        app.type(R.id.etSearch, "围棋少年");
        app.click(R.id.tvSearch);
        app.waitFor("nine players", () -> data(friends()).size() == 9);
        assertEquals(View.GONE, root.findViewById(R.id.tvEmptyTip).getVisibility());

        // Searching by number uses the account's numeric id, not its phone.
        app.type(R.id.etSearch, String.valueOf(userId("13900000003")));
        app.click(R.id.tvSearch);
        app.waitFor("one player", () -> data(friends()).size() == 1);
        assertEquals("被关注", text(friendRow("星位小将"), R.id.tvFocus));

        app.type(R.id.etSearch, "没有这个人");
        app.click(R.id.tvSearch);
        app.waitFor("no one", () -> data(friends()).isEmpty());
        // The empty tip appears only when a search returns nothing; after the nine-player search
        // it was gone.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvEmptyTip).getVisibility());
    }

    @Test
    public void followAndUnfollowFromARowAndFromTheCardAndHearOfANewFan() {
        FriendActivity screen = openFriends();
        View root = screen.getWindow().getDecorView();
        app.click(R.id.clFans);
        app.waitFor("my fans", () -> data(friends()).size() == 2);
        // Following a fan back makes the follow mutual, so two counts move: following goes 11 → 12
        // and friends 1 → 2.
        tap(friendRow("星位小将").findViewById(R.id.tvFocus));
        waitForToast("关注成功，TA已收到你的喜欢！");
        assertEquals("已互关", text(friendRow("星位小将"), R.id.tvFocus));
        app.waitFor("the counts", () -> text(root, R.id.tvFocusNum).equals("(12)") && text(root, R.id.tvFriendNum).equals("(2)"));

        // from the card: 黑白之道 and I follow each other; I stop following
        tap(friendRow("黑白之道").findViewById(R.id.ivAvatar));
        // Waits for both the card and its follow label, since the card view can appear before its
        // data is bound.
        app.waitFor("the card", () -> shown(PersonPageView.class) != null
                && "已互关".equals(text(shown(PersonPageView.class), R.id.tvFocus)));
        PersonPageView card = shown(PersonPageView.class);
        assertEquals("1", text(card, R.id.tvFansNum));
        // Unfollowing from the card drops the friend's fan count 1 → 0. The label falls back to
        // followed-by because they still follow me.
        tap(card.findViewById(R.id.tvFocus));
        waitForToast("已取消关注");
        app.waitFor("the card again", () -> "被关注".equals(text(card, R.id.tvFocus)));
        assertEquals("0", text(card, R.id.tvFansNum));

        // a player follows me: the socket tells me
        app.waitFor("the socket", () -> app.server.connection(userId(ME)) != null);
        // The follow is made on the server side, and the toast only comes through my socket, hence
        // the wait for my connection first.
        FriendRoutes.of(app.server).follow(userId("13900000004"), userId(ME), true);
        waitForToast("天元棋士关注了你");
    }

    @Test
    public void watchAPlayingFriendsGameFromTheRowOrTheCard() {
        openFriends();
        app.click(R.id.clFans);
        app.waitFor("my fans", () -> data(friends()).size() == 2);
        // Only a playing player shows the watch button; the mutual friend's stays hidden.
        assertEquals(View.GONE, friendRow("黑白之道").findViewById(R.id.tvSeePlay).getVisibility());
        tap(friendRow("星位小将").findViewById(R.id.tvSeePlay));
        WitnessGameActivity witness = app.waitForScreen(WitnessGameActivity.class);
        // The defaults given here (0 and false) make a missing extra fail these checks. The
        // witness screen must carry the game id, a roomId of -1 and the visitor flag.
        assertEquals(7003, witness.getIntent().getIntExtra("gameId", 0));
        assertEquals(-1, witness.getIntent().getIntExtra("roomId", 0));
        assertTrue(witness.getIntent().getBooleanExtra("isVisiter", false));
        // Finishing the witness screen goes back to the friends list, so the same fan row can be
        // reused to try the card's route.
        witness.finish();
        app.waitForScreen(FriendActivity.class);

        tap(friendRow("星位小将").findViewById(R.id.ivAvatar));
        app.waitFor("the card", () -> shown(PersonPageView.class) != null
                && "观战".equals(text(shown(PersonPageView.class), R.id.tvStatus)));
        tap(shown(PersonPageView.class).findViewById(R.id.tvStatus));
        WitnessGameActivity again = app.waitForScreen(WitnessGameActivity.class);
        assertEquals(7003, again.getIntent().getIntExtra("gameId", 0));
        assertTrue(again.getIntent().getBooleanExtra("isVisiter", false));
    }

    // ---- a player's card ----

    private PersonPageView openMyCard() {
        // Returns once the id label starts with its prefix, which marks the card as bound with my
        // data.
        app.loginAs(ME, PASSWORD);
        app.click(R.id.pagUserIcon);
        app.waitFor("my card", () -> shown(PersonPageView.class) != null
                && text(shown(PersonPageView.class), R.id.tvUserId).startsWith("棋士ID"));
        return shown(PersonPageView.class);
    }

    @Test
    public void myCardShowsMyStatsAndResults() {
        PersonPageView card = openMyCard();
        assertEquals("棋手一号", text(card, R.id.tvNickName));
        assertEquals("棋士ID：" + userId(ME), text(card, R.id.tvUserId));
        assertEquals("2", text(card, R.id.tvFansNum));
        assertEquals("11", text(card, R.id.tvFocusNum));
        assertEquals("3", text(card, R.id.tvLikeNum));
        // 5 won of 12
        assertEquals("42%", text(card, R.id.tvWinCount));
        assertEquals("42%", text(card, R.id.tvRecent20Win));
        assertEquals(10, data(list(card, R.id.rvManual)).size());
        // On my own card the status and follow buttons stay hidden; on another player's card they
        // are shown.
        assertEquals(View.GONE, card.findViewById(R.id.tvStatus).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tvFocus).getVisibility());
        assertEquals("初出茅庐", text(card, R.id.tvMedalName1));
        // An empty medal slot shows the add prompt instead of a medal name.
        assertEquals("添加一个勋章", text(card, R.id.tvMedalName2));

        tap(card.findViewById(R.id.ivCopyId));
        waitForToast("已将ID复制到剪贴板");
        // Reads the clipboard through the Robolectric application to check that only the bare
        // numeric id was copied, without the label prefix shown on the card.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(userId(ME)), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a recent result opens its record
        tap(row(list(card, R.id.rvManual), 0).findViewById(R.id.ivStatus));
        app.waitForScreen(ManualDetailActivity.class);
        app.waitFor("the record", () -> text(app.top().getWindow().getDecorView(), R.id.tvManualNum).equals("棋局编号：6012"));
    }

    @Test
    public void anotherPlayersCardLikedOnceADayAndTheirRecords() {
        app.loginAs(ME, PASSWORD);
        app.click(R.id.ivFriend);
        app.waitForScreen(FriendActivity.class);
        app.waitFor("the first page", () -> data(friends()).size() == 10);
        app.click(R.id.clFriend);
        app.waitFor("my friends", () -> data(friends()).size() == 1);
        tap(friendRow("黑白之道").findViewById(R.id.ivAvatar));
        app.waitFor("the card", () -> shown(PersonPageView.class) != null
                && "黑白之道".equals(text(shown(PersonPageView.class), R.id.tvNickName)));
        PersonPageView card = shown(PersonPageView.class);
        assertEquals("每天一局，天天向上", text(card, R.id.tvSign));
        assertEquals("离线", text(card, R.id.tvStatus));
        assertEquals("小有所成", text(card, R.id.tvMedalName1));
        // This friend wears one medal, so the second slot and the button that opens the medal wall
        // are both hidden.
        assertEquals(View.GONE, card.findViewById(R.id.clMedal2).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ivMedal).getVisibility());
        assertEquals("12", text(card, R.id.tvLikeNum));

        // The first like raises 12 → 13. A second like the same day gets the once-a-day toast
        // instead.
        tap(card.findViewById(R.id.ivLike));
        waitForToast("点赞成功，TA已收到你的鼓励！");
        assertEquals("13", text(card, R.id.tvLikeNum));
        tap(card.findViewById(R.id.ivLike));
        waitForToast("每天只能点赞一次哦~");
        // the server remembers the like when the card opens again
        tap(card.findViewById(R.id.ivClose));
        tap(friendRow("黑白之道").findViewById(R.id.ivAvatar));
        app.waitFor("the card", () -> shown(PersonPageView.class) != null
                && "13".equals(text(shown(PersonPageView.class), R.id.tvLikeNum)));
        PersonPageView again = shown(PersonPageView.class);
        tap(again.findViewById(R.id.ivLike));
        waitForToast("每天只能点赞一次哦~");
        // Across three like taps only one like request reaches the server; the repeats are refused
        // without posting.
        assertEquals(1, app.server.logLines().stream().filter("POST /api/renren/game/v3/user/home/likedUser/MYSELF"::equals).count());

        tap(again.findViewById(R.id.tvMore));
        app.waitForScreen(MyChessManualActivity.class);
    }

    @Test
    public void aPlayerWhoHidesResultsShowsNone() {
        app.loginAs(ME, PASSWORD);
        // Results are hidden on the server before the card loads, so the card should open already
        // in its hidden state.
        FriendRoutes.of(app.server).showResults(userId("13900000002"), false);
        app.click(R.id.ivFriend);
        app.waitForScreen(FriendActivity.class);
        app.waitFor("the first page", () -> data(friends()).size() == 10);
        app.click(R.id.clFriend);
        app.waitFor("my friends", () -> data(friends()).size() == 1);
        tap(friendRow("黑白之道").findViewById(R.id.ivAvatar));
        app.waitFor("the card", () -> shown(PersonPageView.class) != null
                && "黑白之道".equals(text(shown(PersonPageView.class), R.id.tvNickName)));
        PersonPageView card = shown(PersonPageView.class);
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvHiddenTip).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.rvManual).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tvMore).getVisibility());
    }

    @Test
    public void iEditMyNicknameAndSignatureAndHideMyResults() {
        PersonPageView card = openMyCard();
        tap(card.findViewById(R.id.ivChangeNickName));
        // A one-character nickname is rejected as too short, while three characters are accepted.
        app.type(R.id.etName, "新");
        app.click(R.id.tv_right_btn);
        waitForToast("昵称过短");
        app.type(R.id.etName, "新名字");
        app.click(R.id.tv_right_btn);
        waitForToast("昵称修改成功");
        app.waitFor("the new nickname", () -> "新名字".equals(text(card, R.id.tvNickName)));
        // The nickname save must leave the server's gender field at 1.
        assertEquals(1, app.server.userByPhone(ME).get("gender").getAsInt());

        tap(card.findViewById(R.id.ivChangeSign));
        app.type(R.id.etSign, "落子无悔");
        app.click(R.id.tv_right_btn);
        waitForToast("签名修改成功");
        app.waitFor("the new signature", () -> "落子无悔".equals(text(card, R.id.tvSign)));

        // The switch flips both ways, and its label always offers the opposite action: after
        // hiding it offers to show, after showing it offers to hide.
        tap(card.findViewById(R.id.llSwitch));
        waitForToast("隐藏成功，别人无法看到你的近期战绩");
        assertEquals("展示战绩", text(card, R.id.tvSwitch));
        tap(card.findViewById(R.id.llSwitch));
        waitForToast("展示成功，别人可以看到你的近期战绩");
        assertEquals("隐藏战绩", text(card, R.id.tvSwitch));

        // my level opens the level update
        tap(card.findViewById(R.id.tvArea));
        app.waitForScreen(UpdateLevelActivity.class);
    }

    // ---- medals and props ----

    private View medal(View root, String name) {
        // Finds a medal cell by its title text instead of adapter position, then returns the
        // title's parent so the cell's icon, count or new mark can be found from it. The first
        // title in tree order wins, and no match fails the test.
        List<View> found = new ArrayList<>();
        collectTitles(root, name, found);
        assertFalse("no medal " + name, found.isEmpty());
        return (View) found.get(0).getParent();
    }

    private static void collectTitles(View view, String name, List<View> found) {
        // contentEquals compares the name with the CharSequence from getText without converting it
        // to a String first.
        if (view.getId() == R.id.tvTitle && view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), name, found);
            }
        }
    }

    @Test
    public void theMedalWallAndAMedalsDetailClearItsNewDot() {
        PersonPageView card = openMyCard();
        // The card shows the new-medal dot while a medal is still unseen.
        app.waitFor("the new medal dot", () -> card.findViewById(R.id.ivDot).getVisibility() == View.VISIBLE);
        tap(card.findViewById(R.id.ivMedal));
        // Two rows on the wall, then a settle so the nested medal cells are laid out before they
        // are searched by title.
        app.waitFor("the wall", () -> data(list(card, R.id.rvMedal)).size() == 2);
        app.settle();
        View series = medal(card, "小有所成");
        // The series row counts earned levels over total, here 2 of 3.
        assertEquals("（2/3）", text(series, R.id.tvCount));
        View study = medal(card, "勤学好问");
        assertEquals(View.VISIBLE, study.findViewById(R.id.tvNews).getVisibility());

        tap(study.findViewById(R.id.ivIcon));
        MedalDetailView detail = shown(MedalDetailView.class);
        assertNotNull(detail);
        assertEquals("完成5节课", text(detail, R.id.tvDes));
        // Opening an unseen medal's detail posts the clear request; the request log proves it was
        // sent.
        app.waitFor("the dot cleared", () -> app.server.logLines().contains("POST /api/renren/game/v3/user/medal/clearRedPoint/MYSELF"));
        // answered before the wall reloads as the detail closes
        app.waitForRequests();
        tap(detail.findViewById(R.id.ivClose));
        app.waitFor("the dot to go", () -> card.findViewById(R.id.ivDot).getVisibility() == View.GONE);

        // the series' next level shows its progress
        tap(medal(card, "小有所成").findViewById(R.id.ivIcon));
        // Tapping a series opens its detail. Position 2 in its level list switches the title to
        // that level and shows the progress view.
        MedalDetailView next = shown(MedalDetailView.class);
        assertEquals("小有所成", text(next, R.id.tvTitle));
        tap(row(list(next, R.id.rvMedal), 2).findViewById(R.id.ivMedal));
        assertEquals("百战百胜", text(next, R.id.tvTitle));
        assertEquals(View.VISIBLE, next.findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void iWearAnEarnedMedalAndTakeOneOff() {
        PersonPageView card = openMyCard();
        // Taking the medal off slot one leaves it showing the add prompt.
        tap(card.findViewById(R.id.ivCloseMedal1));
        app.waitFor("the slot emptied", () -> "添加一个勋章".equals(text(card, R.id.tvMedalName1)));

        // The picker opens from the empty second slot.
        tap(card.findViewById(R.id.ivMedal2));
        app.waitFor("the picker", () -> shown(MedalSelectlView.class) != null);
        MedalSelectlView picker = shown(MedalSelectlView.class);
        app.settle();
        // a medal not earned can't be picked
        tap(medal(picker, "连胜新星").findViewById(R.id.ivIcon));
        // Tapping an unearned medal leaves nothing selected, so confirming gives the not-selected
        // toast.
        tap(picker.findViewById(R.id.tv_right_btn));
        waitForToast("未选择勋章");
        tap(medal(picker, "小有所成").findViewById(R.id.ivIcon));
        tap(picker.findViewById(R.id.tv_right_btn));
        app.waitFor("the medal worn", () -> "小有所成".equals(text(card, R.id.tvMedalName2)));
    }

    @Test
    public void myPropsWithPermanentTimedAndExpiredOnes() {
        PersonPageView card = openMyCard();
        tap(card.findViewById(R.id.ivGoods));
        // Three props. The detail area above the list shows the first one until another row is
        // tapped.
        app.waitFor("the props", () -> data(list(card, R.id.rvGoods)).size() == 3);
        assertEquals("保星卡", text(card, R.id.tvGoodsName));
        assertEquals("永久有效", text(card, R.id.tvGoodsStatus));
        // A timed prop shows its expiry in the status line.
        tap(row(list(card, R.id.rvGoods), 1).findViewById(R.id.clRoot));
        assertEquals("2099年12月31日前有效", text(card, R.id.tvGoodsStatus));
        View expired = row(list(card, R.id.rvGoods), 2);
        // The expired row carries its mark before it is selected, and selecting it switches the
        // status line to expired.
        assertEquals(View.VISIBLE, expired.findViewById(R.id.ivStorm).getVisibility());
        tap(expired.findViewById(R.id.clRoot));
        assertEquals("已过期", text(card, R.id.tvGoodsStatus));
    }
}
