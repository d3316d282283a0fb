/*
 * Covers the micro-site tab: the screens its buttons open, and its site button, whose URL comes
 * from the aboutus answer or from its cache. The tests watch the app's Volley queue through
 * requestsFinished to know when the banner and aboutus requests have ended, even after the tab or
 * screen is left. They stop and restart the backend to exercise the cache, and site() keeps
 * tapping until a web page opens.
 */
package com.welnoro.messagehome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bridelix.lite2.application.MyApplication;
import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.MyWebViewActivity;
import com.bridelix.lite2.app.activity.more.ChangePasswordActivity;
import com.bridelix.lite2.app.activity.more.SettingsActivity;
import com.welnoro.messagehome.activity.AboutActivity;
import com.welnoro.messagehome.activity.RechargeActivity;
import com.welnoro.messagehome.activity.WZMyAccountActivity;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WZHomeMsgFragmentTest extends AppTest {

    /**
     * The web_url expected from the site button, whether the URL came from a live answer or from
     * the cache.
     */
    private static final String SITE = "http://m.service.example:1733/page/website.php";

    @Test
    public void microSiteButtonsOpenTheirScreensAndTheSite() {
        Activity main = loginAndOpen(R.id.tab_wz);
        waitFor(bannerCount(main, 3));
        int[] buttons = {R.id.wzmsg_home_charge, R.id.wzmsg_home_account, R.id.wzmsg_home_password,
                R.id.wzmsg_home_setting, R.id.wzmsg_home_about};
        Class<?>[] screens = {RechargeActivity.class, WZMyAccountActivity.class, ChangePasswordActivity.class,
                SettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            // Buttons and screens are paired by index, so each button must open its own screen.
            next(main, screens[i].asSubclass(Activity.class));
        }
        assertEquals(SITE, site(main).getStringExtra("web_url"));
    }

    @Test
    public void answersArrivingAfterTheTabIsLeftLandAndAreShownOnReturn() {
        Activity main = login(ACCOUNT, PASSWORD);
        // The listener is added before the tab opens so that the tab's two requests are counted.
        Callable<Boolean> answered = requestsFinished(2);
        main.findViewById(R.id.tab_wz).performClick();
        // Leaves the tab at once, before its answers can arrive.
        main.findViewById(R.id.tab_dial).performClick();
        // the banner and aboutus answers arrive while the dial tab is shown
        waitFor(answered);
        click(main, R.id.tab_wz);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.scroll_image_pager)).getAdapter().getCount());
        click(main, R.id.wzmsg_home_wap);
        assertEquals(SITE, shadowOf(main).getNextStartedActivity().getStringExtra("web_url"));
    }

    @Test
    public void siteButtonSaysNoSiteUntilAboutusIsKnownThenUsesItsCacheOffline() {
        Activity main = login(ACCOUNT, PASSWORD);
        backend.stop();
        // Counted before the tab opens; with the backend down, both requests end as failures.
        Callable<Boolean> failed = requestsFinished(2);
        click(main, R.id.tab_wz);
        click(main, R.id.wzmsg_home_wap);
        // No aboutus answer or cache exists yet, so the button only shows a toast.
        assertEquals("暂无官网", latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // the banner and aboutus requests of this visit fail before the backend comes back
        waitFor(failed);

        // coming back to the app reloads the tab
        BackendServer.start();
        backTo(main);
        // Retries because the reload after resuming finishes asynchronously.
        site(main);
        waitFor(bannerCount(main, 3));

        backend.stop();
        main = startAgain();
        click(main, R.id.tab_wz);
        // Offline start: the site URL comes from the cache written by the reload above.
        assertEquals(SITE, site(main).getStringExtra("web_url"));
        waitFor(bannerCount(main, 3));
    }

    @Test
    public void aFailedAnswerArrivingAfterTheScreenIsClosedIsHarmless() throws Exception {
        Activity main = login(ACCOUNT, PASSWORD);
        CountDownLatch errors = serverErrors();
        Callable<Boolean> failed = requestsFinished(2);
        click(main, R.id.tab_wz);
        // The screen closes before the latch releases the error answers; the test passes if they
        // finish without throwing.
        leave(main);
        errors.countDown();
        waitFor(failed);
    }

    /** True once n requests of the app's queue have finished (answered or failed) after this call. */
    private static Callable<Boolean> requestsFinished(final int n) {
        // Shared by the listener and the returned condition; >= n still holds if more than n
        // requests finish.
        final AtomicInteger finished = new AtomicInteger();
        MyApplication.getInstance().getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                finished.incrementAndGet();
            }
        });
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished.get() >= n;
            }
        };
    }

    /** Taps the site button until the web page opens (the site comes from an answer or the cache). */
    private static Intent site(final Activity main) {
        // A one-slot array so the anonymous Callable can hand the intent back.
        final Intent[] opened = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll taps again and takes the next started intent; null means the site URL
                // is not known yet.
                click(main, R.id.wzmsg_home_wap);
                opened[0] = shadowOf(main).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertEquals(MyWebViewActivity.class.getName(), opened[0].getComponent().getClassName());
        return opened[0];
    }

    private static Callable<Boolean> bannerCount(final Activity main, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) main.findViewById(R.id.scroll_image_pager);
                // The adapter is null until the first banner answer arrives.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == count;
            }
        };
    }
}
