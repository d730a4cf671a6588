/*
 * Tests push notices and the notice screens against TestBackend. A push raises the unread badge on
 * the home discovery tab, and opening the push leads to NoticeListActivity. A category row opens
 * ContentActivity and marks that category read on the server, system notices load page by page as
 * the list scrolls, and a follower row links to the follower's home. setUp() logs in a fresh user
 * for each test with a phone number built from a counter, so no two tests share an account.
 * Started activities are read from Robolectric's queue through nextStarted(), and lists are
 * awaited by row count through awaitRows().
 */
package com.valvotra.app.smartprint.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.SplashActivity;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.notice.activity.NoticeListActivity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushDelivery;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Push notices, the notice categories and the notices of one category. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Shared phone-number counter. It starts at 1300 and is incremented before each use, so the
     * first number is "1385500" + 1301 = "13855001301", and every later number differs.
     */
    private static final AtomicInteger MOBILE = new AtomicInteger(1300);

    private Application app;
    private long uid;

    @BeforeClass
    public static void backend() {
        TestBackend.SERVER.baseUrl();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        uid = TestBackend.loggedIn(app, "1385500" + MOBILE.incrementAndGet());
        TestBackend.endLeftoverHome();
    }

    /**
     * Takes intents off the application's started-activity queue until one names the given class,
     * and returns null if the queue runs out. Intents skipped on the way are gone for later calls.
     */
    private static Intent nextStarted(Application app, Class<? extends Activity> type) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    private static RecyclerView awaitRows(Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        // Rows arrive from the server asynchronously, so the test waits until the adapter holds
        // exactly the expected count.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Robolectric does not lay out views by itself; measuring and laying out a tall area makes
        // rows bind, so findViewHolderForAdapterPosition can return them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void aPushRefreshesTheUnreadBadgeAndOpeningItShowsTheNoticeList() {
        // Both storage permissions are granted up front, so the splash goes on to route instead of
        // asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the looper a second ahead so the splash's posted routing takes place.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class,
                nextStarted(app, PrintAccessActivity.class)).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_discovery);
        TextView badge = home.findViewById(R.id.community_notice_count);
        // The badge already reads 1 before any notice is sent, because the new user starts with
        // one unread notice on the server.
        TestBackend.await(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));

        // The notice is stored on the server first and the push only triggers the update, so the
        // badge shows the server's new count, 2.
        TestBackend.SERVER.sendSystemNotice(uid, "周末活动开始了", null);
        int id = JPushDelivery.deliverNotification(app, 1, "系统通知", "周末活动开始了", null);
        TestBackend.await(() -> "2".contentEquals(badge.getText()));

        JPushDelivery.openNotification(app, id);
        TestBackend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = nextStarted(app, NoticeListActivity.class);
        assertNotNull(open);
        // When opened from the notification, the list starts with exactly NEW_TASK and CLEAR_TOP
        // and no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, open).setup().get();
        // The list has four category rows.
        awaitRows(list, R.id.rlv_notice_main, 4);
    }

    @Test
    public void openingACategoryMarksItReadAndOpensItsNotices() {
        TestBackend.SERVER.sendSystemNotice(uid, "新版本发布", null);
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        RecyclerView rows = awaitRows(list, R.id.rlv_notice_main, 4);
        // Row 0 is the system category and shows an unread tip; row 1 has none because nothing was
        // sent to it.
        View system = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, system.findViewById(R.id.notice_unread_number_tip).getVisibility());
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.notice_activity_unread_number_tip).getVisibility());

        system.performClick();
        Intent detail = nextStarted(app, ContentActivity.class);
        // The row opens ContentActivity with key_fragment 25 and key_notify_type 1, the same
        // extras openCategory builds.
        assertEquals(25, detail.getIntExtra("key_fragment", 0));
        assertEquals(1, detail.getIntExtra("key_notify_type", 0));
        // The list reloads after the click and the tip is gone; the fresh activity below checks
        // that the read state was also stored on the server.
        rows = awaitRows(list, R.id.rlv_notice_main, 4);
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.notice_unread_number_tip).getVisibility());

        NoticeListActivity again = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        RecyclerView reloaded = awaitRows(again, R.id.rlv_notice_main, 4);
        assertEquals("read on the server", View.GONE, reloaded.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.notice_unread_number_tip).getVisibility());
    }

    /**
     * Opens a category's notices directly, with the same extras a category row sends.
     */
    private static ContentActivity openCategory(int notifyType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("key_fragment", 25).putExtra("key_notify_type", notifyType);
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    @Test
    public void systemNoticesComeTwentyAPageAndTheNextPageLoadsAtTheEnd() {
        for (int i = 1; i <= 25; i++) {
            TestBackend.SERVER.sendSystemNotice(uid, "通知 " + i, null);
        }
        ContentActivity screen = openCategory(1);
        // The first page shows 21 rows. After the next page loads there are 26: the 25 notices
        // sent plus the one the user starts with. The newest notice is at position 0.
        RecyclerView rows = awaitRows(screen, R.id.rlv_notice_detail, 21);
        TextView newest = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notice_detail_message);
        assertEquals("通知 25", newest.getText().toString());

        // Scrolling to the end of the first page triggers the load of the next page.
        rows.scrollToPosition(20);
        rows = awaitRows(screen, R.id.rlv_notice_detail, 26);
        TextView oldest = rows.findViewHolderForAdapterPosition(25).itemView.findViewById(R.id.notice_detail_message);
        // The oldest row is the notice the account had before the test sent any.
        assertTrue(oldest.getText().toString().startsWith("欢迎加入"));
    }

    @Test
    public void aFollowerRowShowsWhoFollowedAndTheirAvatarOpensTheirHome() {
        // Logging in the follower replaces the stored session, so the first user's token is saved
        // beforehand. The follow call goes out under the follower's session, and the first user's
        // id and token are restored afterwards.
        String myToken = UserPrefs.getToken(app);
        long fan = TestBackend.loggedIn(app, "1385500" + MOBILE.incrementAndGet());
        TestBackend.call(app, "user/follow", "{\"checkedUid\":\"" + uid + "\"}");
        UserPrefs.setUserId(app, String.valueOf(uid));
        UserPrefs.setToken(app, myToken);

        ContentActivity screen = openCategory(3);
        RecyclerView rows = awaitRows(screen, R.id.rlv_notice_detail, 1);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tester 关注了你", ((TextView) row.findViewById(R.id.notice_detail_name)).getText().toString());
        row.findViewById(R.id.notice_detail_avatar).performClick();
        Intent home = nextStarted(app, ContentActivity.class);
        // The avatar opens a ContentActivity with key_fragment 34, keyed by the follower's id
        // passed as a string.
        assertEquals(34, home.getIntExtra("key_fragment", 0));
        assertEquals(String.valueOf(fan), home.getStringExtra("key_user_home_fragment_checkedid"));
    }
}
