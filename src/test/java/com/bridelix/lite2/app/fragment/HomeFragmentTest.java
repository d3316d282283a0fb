/*
 * Robolectric tests for the home tab after login: the image banner with its dot indicator and
 * auto-advance, the caption tiles that open web pages or other screens, the scrolling marquee, and
 * the stored login answer that the tab reads at start. The tests move time forward on the main
 * looper with idleFor to drive the banner's timer. Web tiles are checked with assertWeb against
 * MyWebViewActivity's title and URL extras, and shownPage finds which pager child is on screen.
 * Two tests edit or delete the "file_login" file and then restart with startAgain.
 */
package com.bridelix.lite2.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.MyWebViewActivity;
import com.bridelix.lite2.app.activity.more.BalanceActivity;
import com.bridelix.lite2.app.activity.more.MoreOptActivity;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.view.ScrollTextView;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {

    /**
     * Every expected page link starts with this base.
     */
    private static final String SITE = "http://m.service.example:1733";

    @Test
    public void bannerHasOnePageAndDotPerImageAndOpensItsLink() {
        Activity main = login(ACCOUNT, PASSWORD);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.view_pager_indicator);
        // gallery_imageurl4 and 5 are empty in the login answer: no page and no dot for them
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Before any time passes, the first dot is selected.
        assertSelectedDot(dots, 0);

        // After one second of main-looper time, the banner has moved from page 0 to page 1 and the
        // dot has followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertSelectedDot(dots, 1);

        // Jumps to the last page without animation; the dot follows once the looper has idled.
        pager.setCurrentItem(2, false);
        idle();
        assertSelectedDot(dots, 2);
        shownPage(pager).performClick();
        // Banner links open with no web_title extra.
        assertWeb(waitForNextIntent(main), null, SITE + "/page/gallery3.php");

        // the auto-advance wraps from the last page to the first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());
        assertSelectedDot(dots, 0);
        shownPage(pager).performClick();
        assertWeb(waitForNextIntent(main), null, SITE + "/page/gallery1.php");
    }

    @Test
    public void tilesShowTheCaptionsAndOpenTheirScreens() {
        Activity main = login(ACCOUNT, PASSWORD);
        // Tile captions come from the login answer; the marquee test below shows this when an
        // edited caption is replaced after a refetch.
        assertTrue(screen(main).contains("新手指南|资费说明|推荐有奖|常见问题|在线客服|"));
        int[] ids = {R.id.home_opt_01, R.id.home_opt_02, R.id.home_opt_03, R.id.home_opt_04, R.id.home_opt_05};
        // The first two pages carry the account as regnum; the other three have no query.
        String[][] pages = {
                {"新手指南", SITE + "/page/guide.php?regnum=" + ACCOUNT},
                {"资费说明", SITE + "/page/rates.php?regnum=" + ACCOUNT},
                {"推荐有奖", SITE + "/page/invite.php"},
                {"常见问题", SITE + "/page/faq.php"},
                {"在线客服", SITE + "/page/kefu.php"}};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertWeb(waitForNextIntent(main), pages[i][0], pages[i][1]);
        }

        click(main, R.id.home_opt_06);
        Intent pay = waitForNextIntent(main);
        // The pay link is checked part by part, so the order of its query parameters does not
        // matter; it carries the account as regnum and the password as newpwd.
        Uri url = Uri.parse(pay.getStringExtra("web_url"));
        assertEquals(MyWebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(SITE + "/pay/index.php", url.buildUpon().clearQuery().build().toString());
        assertEquals(ACCOUNT, url.getQueryParameter("regnum"));
        assertEquals(PASSWORD, url.getQueryParameter("newpwd"));

        click(main, R.id.home_opt_07);
        assertEquals(BalanceActivity.class.getName(), waitForNextIntent(main).getComponent().getClassName());
        click(main, R.id.home_opt_08);
        assertEquals(MoreOptActivity.class.getName(), waitForNextIntent(main).getComponent().getClassName());
    }

    @Test
    public void marqueePausesWhileTouchedAndTheNextStartRefreshesTheLoginAnswer() {
        Activity main = login(ACCOUNT, PASSWORD);
        ScrollTextView marquee = (ScrollTextView) main.findViewById(R.id.tv_marquee);
        assertEquals("欢迎使用回拨电话：注册即可体验高清回拨通话，推荐好友还有佣金奖励！", marquee.getText().toString());
        assertFalse(marquee.isPaused());
        marquee.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Pressing the marquee pauses it, and releasing resumes it.
        assertTrue(marquee.isPaused());
        marquee.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(marquee.isPaused());

        // a stored login answer without subtitles and with an old caption: the marquee falls back to
        // the welcome text, and the next start's home tab fetches the login answer again
        String stored = FileUtil.read(main, "file_login");
        FileUtil.write(main, stored.replaceAll("<subtitles>[^<]*</subtitles>", "<subtitles></subtitles>")
                .replace("新手指南", "旧栏目"), "file_login");
        // startAgain restarts with the edited file in place.
        main = startAgain();
        marquee = (ScrollTextView) main.findViewById(R.id.tv_marquee);
        assertEquals("欢迎发布文字滚动广告！", marquee.getText().toString());
        // The home tab fetches the login answer again, and the fresh caption replaces the edited
        // one.
        waitForText(main, "新手指南");
        assertFalse(screen(main).contains("旧栏目"));
        // The refetched answer overwrites the edited file, which brings back the exact stored
        // text.
        assertEquals(stored, FileUtil.read(main, "file_login"));
    }

    @Test
    public void withoutAStoredLoginAnswerTheHomeTabStillShowsAndPauses() {
        Activity main = login(ACCOUNT, PASSWORD);
        // Deleting the stored answer before the restart checks that the tab still builds without
        // it.
        main.deleteFile("file_login");
        main = startAgain();
        // Two seconds of looper time let the timers queued at start run while no stored answer
        // exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen(main).contains("首页|拨号|联系人"));
        // Leaving the screen takes the pause path with no stored answer present.
        leave(main);
    }

    private static void assertSelectedDot(ViewGroup dots, int index) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Exactly the dot at index is selected; every other dot must be unselected.
            assertEquals("dot " + i, i == index, dots.getChildAt(i).isSelected());
        }
    }

    /** The banner page in view (pages are laid out side by side, one pager width each). */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the page in view has its left edge at currentItem * width. ViewPager keeps
            // neighbouring pages laid out too, so the child index alone does not give the page.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * title is null for links that set no web_title extra.
     */
    private static void assertWeb(Intent intent, String title, String url) {
        assertEquals(MyWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("web_title"));
        assertEquals(url, intent.getStringExtra("web_url"));
    }
}
