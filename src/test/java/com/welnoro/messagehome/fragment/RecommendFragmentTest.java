/*
 * Exercises the promote tab, a pager of sales, account and news pages under a tab bar. The tests
 * read the agent card and the per-level counts, share and copy the registration link, and open the
 * account rows' screens. They also switch pages by tap and by swipe, check that an inactive
 * account is refused, check that a new start opens the sales page, and send a password with URL
 * characters to the backend. The helpers read view text, check the tab title colours and send a
 * synthetic swipe; assertOpens takes the next started intent and returns it.
 */
package com.welnoro.messagehome.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.more.QrCodeActivity;
import com.bridelix.lite2.app.util.PreferenceUtil;
import com.bridelix.lite2.app.util.consts.MyConstant;
import com.welnoro.messagehome.activity.AccChildActivity;
import com.welnoro.messagehome.activity.BankCardActivity;
import com.welnoro.messagehome.activity.ConvertMoneyActivity;
import com.welnoro.messagehome.activity.RenameActivity;
import com.welnoro.messagehome.activity.SalesChildActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecommendFragmentTest extends AppTest {

    /**
     * The registration link carries the logged-in phone as farther, the same field the backend
     * uses for an account's referrer.
     */
    private static final String LINK = "http://m.service.example:1733/page/reg.php?farther=" + ACCOUNT;

    @Test
    public void promotePageShowsTheAgentAndTheSalesTabSharesAndCopiesTheLink() {
        final Activity main = loginAndOpen(R.id.tab_recommend);
        waitForText(main, LINK);
        waitForText(main, "张三");
        waitForText(main, "2016-06-30");
        waitForText(main, "成功申请提现");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) main.findViewById(R.id.rec_head)).getDrawable() != null;
            }
        });
        String s = screen(main);
        // Card text in screen order; the zero balance and zero minutes come from the backend
        // account, since nothing is set here.
        assertTrue(s, s.contains("张三|" + ACCOUNT + "|0.00元|余额|0分钟|通话时长|2016-06-30|有效期至|"));
        int[] ids = {R.id.acc_first_level, R.id.charge_first_level, R.id.acc_second_level,
                R.id.charge_second_level, R.id.acc_third_level, R.id.charge_third_level};
        // Paired with ids by index: subordinate and sale counts for levels 1 to 3, for example 3
        // accounts and 7 sales at level one.
        String[] counts = {"3", "7", "3", "4", "2", "3"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(counts[i], text(main, ids[i]));
        }
        // The sales tab is the default: its title uses the theme colour and the account tab's
        // title uses the plain text colour.
        assertTheme(main, R.id.tab_bar_sales_tv, R.id.tab_bar_account_tv);

        click(main, R.id.charge_share);
        Intent chooser = waitForNextIntent(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and the shared text must
        // include the link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));

        click(main, R.id.charge_copy);
        assertEquals("复制成功", latestToast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Each assertOpens call takes its own started intent, so the three screens are checked one
        // tap at a time.
        assertOpens(main, R.id.acc_details, AccChildActivity.class);
        assertOpens(main, R.id.change_name_ll, RenameActivity.class);
        assertOpens(main, R.id.rec_qr_code, QrCodeActivity.class);
    }

    @Test
    public void tabsSwitchByTapAndSwipeAndTheAccountRowsOpenTheirScreens() {
        Activity main = loginAndOpen(R.id.tab_recommend);
        waitForText(main, LINK);
        click(main, R.id.tab_bar_account_ll);
        waitForText(main, "320.00元");
        assertEquals("500.00元", text(main, R.id.account_freeze_money));
        assertEquals("180.00元", text(main, R.id.account_get_money));
        assertTheme(main, R.id.tab_bar_account_tv, R.id.tab_bar_sales_tv);
        // The marker under the tabs moves to the account tab with a TranslateAnimation.
        assertTrue(main.findViewById(R.id.tab_bar_subScript).getAnimation() instanceof TranslateAnimation);

        int[] rows = {R.id.account_sales_record, R.id.account_convert_record, R.id.account_bank_card,
                R.id.account_convert_money};
        Class<?>[] screens = {SalesChildActivity.class, SalesChildActivity.class, BankCardActivity.class,
                ConvertMoneyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent intent = assertOpens(main, rows[i], screens[i]);
            // The two record rows open the same SalesChildActivity and differ only by the type
            // extra: 1 for sales records, 2 for conversion records.
            if (i < 2) {
                assertEquals(i + 1, intent.getIntExtra("type", 0));
            }
        }

        ViewPager pager = (ViewPager) main.findViewById(R.id.recommend_viewPager);
        // From the account page, index 1, a left swipe is expected to land on page 2, the news
        // page.
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertTheme(main, R.id.tab_bar_msg_tv, R.id.tab_bar_account_tv);
        WebView web = (WebView) main.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The same news URL that the account screen caches as sp_news_url.
        assertEquals("http://m.service.example:1733/page/news.php", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void inactiveAccountIsRefusedShareCopyAndQrCodeAndSeesItsNewsText() {
        // as left by an active account logged in on this phone before
        PreferenceUtil.setValue(MyConstant.ACTIVETAG, 1);
        // This phone is expected to be an inactive backend account, so the account page shows
        // 账号未激活 in place of each commission value.
        Activity main = login("13700000000", PASSWORD);
        click(main, R.id.tab_recommend);
        waitForText(main, "刘新");
        click(main, R.id.tab_bar_account_ll);
        waitForText(main, "账号未激活|佣金余额|账号未激活|累计佣金|账号未激活|已提现佣金");
        int[] refused = {R.id.charge_share, R.id.charge_copy, R.id.rec_qr_code};
        for (int id : refused) {
            click(main, id);
            assertEquals("账号未激活", latestToast());
            // A refused tap shows the toast and also starts no activity.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        click(main, R.id.tab_bar_msg_ll);
        assertEquals("暂无推广消息", text(main, R.id.tv_network));
        // An inactive account gets a text and no web view.
        assertEquals(View.GONE, main.findViewById(R.id.web_view).getVisibility());
    }

    @Test
    public void promotePageOpensOnTheSalesTabOnTheNextStart() {
        Activity main = loginAndOpen(R.id.tab_recommend);
        waitForText(main, LINK);
        waitForText(main, "张三");
        click(main, R.id.tab_bar_account_ll);
        waitForText(main, "320.00元");

        main = startAgain();
        click(main, R.id.tab_recommend);
        waitForText(main, LINK);
        // The last visit left the account page, yet a new start opens page 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.recommend_viewPager)).getCurrentItem());
        assertTheme(main, R.id.tab_bar_sales_tv, R.id.tab_bar_account_tv);
        assertEquals("7", text(main, R.id.charge_first_level));
        assertEquals("李经理(13900000002)", text(main, R.id.referrer_people));
        // Right after the restart the account figures are still empty; they appear only once the
        // account tab is tapped.
        assertEquals("", text(main, R.id.account_money));

        click(main, R.id.tab_bar_account_ll);
        assertTrue(main.findViewById(R.id.tab_bar_subScript).getAnimation() instanceof TranslateAnimation);
        waitForText(main, "320.00元");
    }

    @Test
    public void aPasswordWithUrlCharactersReachesTheBackendFromThePromoteScreens() {
        // Each of &, # and + changes a URL query unless it is encoded: & splits parameters, #
        // starts a fragment and + reads as a space.
        final String password = "12&34#5+6";
        backend.account(ACCOUNT).password = password;
        final Activity main = login(ACCOUNT, password);
        click(main, R.id.home_opt_06);
        // The newpwd parameter must decode back to the exact password, which holds only if it was
        // percent-encoded.
        assertEquals(password, Uri.parse(waitForNextIntent(main).getStringExtra("web_url")).getQueryParameter("newpwd"));
        click(main, R.id.tab_recommend);
        waitForText(main, "张三|" + ACCOUNT + "|0.00元");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The level counts load separately from the card, so they are polled on their own.
                return "3".equals(text(main, R.id.acc_first_level));
            }
        });
        click(main, R.id.tab_bar_account_ll);
        waitForText(main, "320.00元");
        click(main, R.id.account_sales_record);
        // Each screen below loads with the password, so seeing its data shows the backend accepted
        // it.
        waitForText(next(main, SalesChildActivity.class), "孙三(13800000013)");
        click(main, R.id.account_bank_card);
        waitForText(next(main, BankCardActivity.class), "zhangsan@alipay.example");
        click(main, R.id.account_convert_money);
        waitForText(next(main, ConvertMoneyActivity.class), "zhangsan@alipay.example");
    }

    /**
     * Clicks, takes the next started intent and checks its target class; the intent is returned so
     * callers can check its extras.
     */
    private Intent assertOpens(Activity main, int id, Class<?> screen) {
        click(main, id);
        Intent intent = waitForNextIntent(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertTheme(Activity a, int selected, int other) {
        // The selected title must use the theme colour and the other title the plain text colour.
        int theme = a.getResources().getColor(R.color.theme_color);
        assertEquals(theme, ((TextView) a.findViewById(selected)).getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.text_color), ((TextView) a.findViewById(other)).getCurrentTextColor());
    }

    /** Settles the pager, then drags it from right to left over most of its width, as a finger swipe to the next page. */
    private static void swipeLeft(ViewPager pager) {
        // Robolectric draws no frames: end the tab tap's smooth page scroll as a frame would
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Applies the scroller's final position so the drag starts from a settled page.
        pager.computeScroll();
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        // Eight moves of 10% of the width each take x from 0.9w to 0.1w; the release at t + 90
        // ends a leftward drag over 80% of the width.
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        idle();
    }
}
