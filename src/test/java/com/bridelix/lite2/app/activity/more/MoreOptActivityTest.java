/*
 * Opens the account screen from the home grid and checks what it shows, what it stores in
 * preferences and where each entry leads. The entries are clicked in turn on one screen instance.
 * Each click is followed by waitForNextIntent, which takes the started intent off the shadow's
 * queue, so every check reads the intent of its own click.
 */
package com.bridelix.lite2.app.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.MyWebViewActivity;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.activity.RechargeActivity;

import org.junit.Test;

import stubs.backend.BackendData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MoreOptActivityTest extends AppTest {

    private static final String SITE = "http://m.service.example:1733";

    /**
     * Logs in as the seeded account and starts the screen that home entry home_opt_08 asks for.
     */
    private MoreOptActivity open() {
        Activity main = login(ACCOUNT, PASSWORD);
        click(main, R.id.home_opt_08);
        return next(main, MoreOptActivity.class);
    }

    @Test
    public void showsTheAccountAndStoresTheBalanceForTheExpiryCheck() {
        BackendData.Account account = backend.account(ACCOUNT);
        account.balance = "12.50";
        account.minutes = "30";
        account.expiry = "2016-06-30";
        MoreOptActivity more = open();
        // The test waits until the date is shown. It then checks the account, balance and minutes
        // on screen, and the same three backend values saved under the Val, TimeLong and Date
        // keys.
        waitForText(more, "2016-06-30");
        String shown = screen(more);
        assertTrue(shown, shown.contains("|" + ACCOUNT + "|"));
        assertTrue(shown, shown.contains("|12.50元|"));
        assertTrue(shown, shown.contains("|30分钟|"));
        assertTrue(shown, shown.contains("|最新优惠|客服中心|访问官网|使用帮助|"));
        assertEquals("12.50", MyApplication.mSpInformation.getString("Val", null));
        assertEquals("30", MyApplication.mSpInformation.getString("TimeLong", null));
        assertEquals("2016-06-30", MyApplication.mSpInformation.getString("Date", null));
    }

    @Test
    public void entriesOpenTheirScreens() {
        MoreOptActivity more = open();

        click(more, R.id.more_01);
        Intent admin = waitForNextIntent(more);
        Uri url = Uri.parse(admin.getStringExtra("web_url"));
        assertEquals(MyWebViewActivity.class.getName(), admin.getComponent().getClassName());
        assertEquals("管理员登录", admin.getStringExtra("web_title"));
        // The query is cleared before the base URL is compared, so parameter order does not
        // matter. The account and password are then read as separate parameters.
        assertEquals("http://m.backend.example:1733/astgo2015/index.php", url.buildUpon().clearQuery().build().toString());
        assertEquals(ACCOUNT, url.getQueryParameter("regnum"));
        assertEquals(PASSWORD, url.getQueryParameter("newpwd"));

        click(more, R.id.more_02);
        Intent sms = waitForNextIntent(more);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The smsto: target is empty, so the recipient is left to the user. Only the opening of
        // the body text is fixed.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("我在用回拨电话，通话清晰又省钱！"));

        click(more, R.id.more_03);
        assertEquals(SettingsActivity.class.getName(), waitForNextIntent(more).getComponent().getClassName());
        click(more, R.id.more_04);
        assertEquals(RechargeActivity.class.getName(), waitForNextIntent(more).getComponent().getClassName());

        int[] ids = {R.id.more_001, R.id.more_002, R.id.more_003, R.id.more_004};
        // Each row pairs a title with the full URL. The service and site pages append the account
        // as tel, e.g. SITE + "/page/service.php?tel=13800000000".
        String[][] pages = {
                {"最新优惠", SITE + "/page/offers.php"},
                {"客服中心", SITE + "/page/service.php?tel=" + ACCOUNT},
                {"访问官网", SITE + "/page/wap.php?tel=" + ACCOUNT},
                {"使用帮助", SITE + "/page/help.php"}};
        for (int i = 0; i < ids.length; i++) {
            click(more, ids[i]);
            Intent web = waitForNextIntent(more);
            assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(pages[i][0], web.getStringExtra("web_title"));
            assertEquals(pages[i][1], web.getStringExtra("web_url"));
        }
    }
}
