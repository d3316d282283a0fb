/*
 * Checks the about screen reached from the micro-site tab, once with the backend answering and
 * once after the backend is stopped. In the offline case the company text must still appear,
 * because an earlier visit in the same test showed it. openAbout returns only after the company
 * name is on screen, since that text is expected in both cases.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class AboutActivityTest extends AppTest {

    private static final String ABOUT = "官方网站|http://m.service.example:1733/page/website.php|客服电话|400-800-1733"
            + "|客服QQ|800001733|公司名称|示例通信科技有限公司";

    @Test
    public void aboutShowsTheVersionAndTheCompanyFromAboutus() {
        AboutActivity about = openAbout(loginAndOpen(R.id.tab_wz));
        String s = screen(about);
        assertTrue(s, s.contains("关于我们|For 回拨v1.0|" + ABOUT));
    }

    @Test
    public void aboutShowsTheCachedCompanyWhenTheBackendIsUnreachable() {
        Activity main = loginAndOpen(R.id.tab_wz);
        openAbout(main).finish();
        backend.stop();
        AboutActivity offline = openAbout(main);
        assertTrue(screen(offline).contains(ABOUT));
    }

    private AboutActivity openAbout(Activity main) {
        click(main, R.id.wzmsg_home_about);
        AboutActivity about = next(main, AboutActivity.class);
        waitForText(about, "示例通信科技有限公司");
        return about;
    }
}
