/*
 * Drives the message-home tab against the backend under Robolectric. The first test waits for
 * every section (banner pager, notice ticker, menu grid, favours, message list) and checks that
 * each tap opens MyWebViewActivity with the expected page, read through link(). The second pulls
 * the pull-to-refresh view up to append pages and down to reload page one, and checks that a
 * failed pull-up releases the view. The third stops the backend to show that sections fall back to
 * the cache only after one successful load. The helpers build polling conditions for waitFor and
 * send synthetic drag gestures.
 */
package com.welnoro.messagehome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.MyWebViewActivity;
import com.bridelix.lite2.app.activity.more.MoreOptActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;

import stubs.backend.BackendServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeMsgFragmentTest extends AppTest {

    private static final String PAGE = "http://m.service.example:1733/page/";
    /**
     * The notice texts in order; the index of a shown text plus one names the msgN.php page it
     * should open.
     */
    private static final List<String> NOTICES = Arrays.asList("春季充值活动开始啦，充100送120分钟！",
            "推荐好友注册，三级佣金实时到账。", "系统将于周日凌晨2点维护，请提前安排通话。");

    @Test
    public void messageHomeShowsEverySectionAndOpensItsLinks() {
        final Activity main = loginAndOpen(R.id.tab_msg);
        for (String text : new String[]{"回拨电话怎么用", "三级佣金实时到账", "关于我们", "亲情号码通话更优惠"}) {
            waitForText(main, text);
        }
        final ViewPager banner = (ViewPager) main.findViewById(R.id.scroll_image_pager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getAdapter() != null && banner.getAdapter().getCount() == 3
                        && ((ImageView) banner.getChildAt(0)).getDrawable() != null
                        && ((ImageView) main.findViewById(R.id.favor2_iv)).getDrawable() != null;
            }
        });
        // Advances the main looper clock three seconds so delayed banner work can run; the pager
        // is then expected on item 1, not 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            // Child i is expected to open banner(i+1).php, so i = 0 gives banner1.php, whichever
            // item is current.
            banner.getChildAt(i).performClick();
            assertEquals(PAGE + "banner" + (i + 1) + ".php", link(main));
        }

        String s = screen(main);
        assertTrue(s.contains("消息页面") && s.contains("三级佣金实时到账"));
        // each line of the notice ticker opens the notice it shows
        for (int line : new int[]{R.id.text1, R.id.text2}) {
            // Either ticker line may show any notice, so the expected page is derived from the
            // shown text: the second notice gives index 1 and msg2.php.
            int shown = NOTICES.indexOf(((TextView) main.findViewById(line)).getText().toString());
            click(main, line);
            assertEquals(PAGE + "msg" + (shown + 1) + ".php", link(main));
        }

        GridView grid = (GridView) main.findViewById(R.id.tableLayout);
        assertEquals(4, grid.getNumColumns());
        assertEquals(8, grid.getChildCount());
        // All eight cells must fit: the eighth cell's bottom may not pass the grid's height, so
        // the second row of four is not clipped.
        assertTrue(grid.getChildAt(7).getBottom() <= grid.getHeight());
        assertTrue(s.contains("话费充值|流量充值|余额查询|资费说明|推荐有奖|在线客服|使用帮助|关于我们"));
        // Position 5 is the sixth label, 在线客服, so menu6.php is expected.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertEquals(PAGE + "menu6.php", link(main));

        assertTrue(s.contains("新人特惠|首次充值50元送50分钟|流量套餐|全国流量包限时八折|家庭亲情号|亲情号码通话更优惠"));
        click(main, R.id.favor2);
        assertEquals(PAGE + "love2.php", link(main));

        ListView list = (ListView) main.findViewById(R.id.message_list);
        assertEquals(3, list.getChildCount());
        // Position 2 is the third entry, so choice3.php is expected.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(PAGE + "choice3.php", link(main));

        click(main, R.id.tv_title_right);
        assertEquals(MoreOptActivity.class.getName(), waitForNextIntent(main).getComponent().getClassName());
    }

    @Test
    public void pullUpAppendsPagesToTheLastThenPullDownReloadsPageOne() throws Exception {
        Activity main = loginAndOpen(R.id.tab_msg);
        waitForText(main, "佣金提现说明");
        PullToRefreshScrollView view = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_view);
        // A negative dy drags upward with the content at its end, which starts a pull-up that
        // loads the next page.
        pull(view, -150);
        waitForText(main, "充值常见问题");
        assertFalse(screen(main).contains("新版本功能介绍"));
        pull(view, -150);
        waitForText(main, "新版本功能介绍");
        ListView list = (ListView) main.findViewById(R.id.message_list);
        // Page one's 3 rows plus the two appended pages give 7 rows.
        assertEquals(7, list.getAdapter().getCount());
        pull(view, -150);
        // A third pull-up finds no further page: it shows a toast and appends nothing.
        assertEquals("已经是最后一页", latestToast());
        assertEquals(7, list.getAdapter().getCount());

        // A positive dy pulls down from the top, and the list is replaced by page one's 3 rows.
        pull(view, 150);
        waitFor(adapterCount(list, 3));
        assertTrue(screen(main).contains("回拨电话怎么用|三步学会回拨通话"));

        // a pull-up answered with a server error lets the view go (page one comes from the cache
        // first: wait for the reload itself)
        waitFor(without(main, "正在刷新..."));
        // As the test uses it, the pull-up's answer is a server error released by counting down
        // the latch, so the loading label can be seen before the answer lands.
        CountDownLatch errors = serverErrors();
        pull(view, -150);
        assertTrue(screen(main).contains("加载中..."));
        errors.countDown();
        waitFor(without(main, "加载中..."));
    }

    /**
     * Condition for waitFor that holds once the text is absent from the rendered screen.
     */
    private static Callable<Boolean> without(final Activity a, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !screen(a).contains(text);
            }
        };
    }

    @Test
    public void sectionsComeFromTheCacheWhenTheBackendIsUnreachable() {
        Activity main = login(ACCOUNT, PASSWORD);
        // The backend stops before the tab is opened for the first time, so no cache exists yet: a
        // timeout toast appears and the favour section stays empty.
        backend.stop();
        click(main, R.id.tab_msg);
        waitFor(toast("链接超时"));
        assertFalse(screen(main).contains("新人特惠"));

        // coming back to the app reloads the tab
        BackendServer.start();
        // Resuming main reloads the tab now that the server runs again, and that load also fills
        // the cache used below.
        backTo(main);
        waitForText(main, "回拨电话怎么用");
        waitForText(main, "新人特惠");

        backend.stop();
        // After a fresh start with the backend down, the 无网络链接 toast appears and every section is
        // filled from the cache written by the reload above.
        main = startAgain();
        click(main, R.id.tab_msg);
        waitFor(toast("无网络链接"));
        String s = screen(main);
        assertTrue(s.contains("话费充值") && s.contains("新人特惠") && s.contains("回拨电话怎么用")
                && s.contains("三级佣金实时到账"));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.scroll_image_pager)).getAdapter().getCount());
    }

    /** Drags the pull-to-refresh view by dy pixels (down when positive) from its middle and lets go. */
    private static void pull(PullToRefreshScrollView view, int dy) {
        // Puts the content at the edge the pull needs: 1 << 20 is clamped by the scroll view to
        // its bottom for a pull-up, and 0 is the top for a pull-down.
        view.getRefreshableView().scrollTo(0, dy < 0 ? 1 << 20 : 0);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Down, one move by dy and up, 10 ms apart, all sharing the gesture start time t; idle()
        // then runs the work the release posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private static String link(Activity from) {
        // Takes the next started intent, so each call checks only the latest tap; it must target
        // MyWebViewActivity, and its web_url extra is returned.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("web_url");
    }

    /**
     * Package-private so other tests in this package can wait for a toast; it holds once the
     * latest toast equals the text.
     */
    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToast());
            }
        };
    }

    private static Callable<Boolean> adapterCount(final ListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled by waitFor until the list holds exactly count rows, for example 3 after a
                // reload.
                return list.getAdapter().getCount() == count;
            }
        };
    }
}
