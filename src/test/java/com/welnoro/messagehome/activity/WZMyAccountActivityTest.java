/*
 * Checks the micro-site account screen from start to end. The test sets the backend's name,
 * balance and minutes for ACCOUNT, logs in and opens the screen from the micro-site tab. It waits
 * for the loaded values, then checks both the rendered rows and the values the screen caches in
 * the application's shared preferences, including the referrer and the news URL.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.content.SharedPreferences;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.application.MyApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WZMyAccountActivityTest extends AppTest {

    @Test
    public void myAccountShowsTheAgentFromGetUserInfoAndTheBalanceFromQueryaccount() {
        backend.account(ACCOUNT).name = "张三丰";
        backend.account(ACCOUNT).balance = "12.50";
        backend.account(ACCOUNT).minutes = "30";
        Activity main = loginAndOpen(R.id.tab_wz);
        click(main, R.id.wzmsg_home_account);
        WZMyAccountActivity account = next(main, WZMyAccountActivity.class);
        waitForText(account, "张三丰");
        // The expiry date is not set here, so it comes from the backend's own data for ACCOUNT;
        // waiting for it as well as the name makes sure the later answer has landed before the
        // screen is read.
        waitForText(account, "2016-06-30");
        String s = screen(account);
        assertTrue(s, s.contains("我的账户") && s.contains("账号|" + ACCOUNT) && s.contains("姓名|张三丰")
                && s.contains("余额|12.50元") && s.contains("通话时长|30分钟") && s.contains("有效期至|2016-06-30"));

        // The referrer name and phone and the news URL are also not set by this test, so they must
        // come from the backend data for ACCOUNT and its referrer.
        SharedPreferences sp = MyApplication.mSpInformation;
        assertEquals("12.50", sp.getString("Val", null));
        assertEquals("30", sp.getString("TimeLong", null));
        assertEquals("2016-06-30", sp.getString("Date", null));
        assertEquals("李经理", sp.getString("sp_parent_name", null));
        assertEquals("13900000002", sp.getString("sp_parent_phone", null));
        assertEquals("http://m.service.example:1733/page/news.php", sp.getString("sp_news_url", null));
    }
}
