/*
 * Opens the web page screen from a home entry and checks its title text, the URL handed to its
 * WebView, and that its back icon finishes it.
 */
package com.bridelix.lite2.app.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyWebViewActivityTest extends AppTest {

    @Test
    public void showsTheTitleLoadsTheUrlAndBackCloses() {
        Activity main = login(ACCOUNT, PASSWORD);
        click(main, R.id.home_opt_03);
        MyWebViewActivity web = next(main, MyWebViewActivity.class);
        // startsWith pins the title as the first visible text in the window, ahead of any other
        // text the screen shows.
        assertTrue(screen(web).startsWith("推荐有奖|"));
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertEquals("http://m.service.example:1733/page/invite.php", shadowOf(view).getLastLoadedUrl());
        click(web, R.id.iv_back);
        assertTrue(web.isFinishing());
    }
}
