/*
 * Robolectric tests for the contacts tab: the pinyin-sorted list with letter headers, the alphabet
 * sidebar, the filter box, an empty device and the contact detail screen. Expected results are
 * compared with screen's '|'-joined texts, which end with the six tab captions held in TABS.
 * touchLetter turns a letter into a y position on the Sidebar and sends a down and an up touch
 * there. One test points the device.data system property at its own data file and clears it in
 * finally, so the other tests see the default data.
 */
package com.bridelix.lite2.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.view.Sidebar;
import com.bridelix.lite2.application.MyApplication;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContactsFragmentTest extends AppTest {

    /**
     * Tab captions that come after the fragment's content in every expected screen string.
     */
    private static final String TABS = "首页|拨号|联系人|消息|微站|推广|";

    private static void touchLetter(Activity main, String letter) {
        Sidebar bar = (Sidebar) main.findViewById(R.id.sidebar);
        // The sidebar is treated as 27 equal bands, A to Z and then '#', and adding 0.5 aims at
        // the middle of a band. For "L", index 11 gives y = 11.5 * height / 27.
        float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // Runs posted work, so the list has scrolled before the screen is read.
        idle();
    }

    @Test
    public void contactsSortedByPinyinWithLetterHeadersAndTheSidebarJumps() {
        Activity main = loginAndOpen(R.id.tab_contacts);
        // Only the rows that fit are on screen, and each header letter appears once before the
        // first name in its group.
        assertEquals("联系人|A|Alice|+1 650-555-0100|B|Bob Smith|186 1234 5678|C|陈晨|150 0000 1111|" + TABS, screen(main));
        touchLetter(main, "L");
        // Touching L brings the L group to the top. Chinese names sort by pinyin initial, so 李四
        // falls under L, while Alice and Bob sort by their Latin initials.
        assertEquals("联系人|L|李四|13912345678|W|王五|136-0000-5555|Z|张三|138 0013 8001|" + TABS, screen(main));
        touchLetter(main, "W");
        // The two Z names share one header.
        assertEquals("联系人|W|王五|136-0000-5555|Z|张三|138 0013 8001|赵六|+86 135 1234 5678|" + TABS, screen(main));
        touchLetter(main, "#");
        assertTrue(screen(main).startsWith("联系人|W|王五|"));
        // Seven contacts give seven adapter items, so the letter headers are drawn inside rows
        // rather than being separate items.
        assertEquals(7, ((ListView) main.findViewById(R.id.contacts)).getCount());
    }

    @Test
    public void filterMatchesInitialNameNumberOrPinyinInitialsAndClearEmptiesIt() {
        Activity main = loginAndOpen(R.id.tab_contacts);
        type(main, R.id.et_contact_filter, "z");
        idle();
        // "z" matches both Z contacts by initial; the typed text comes first in the screen output
        // because the field is read as well.
        assertEquals("联系人|z|Z|张三|138 0013 8001|赵六|+86 135 1234 5678|" + TABS, screen(main));
        type(main, R.id.et_contact_filter, "晨");
        idle();
        // A Chinese character matches by the name itself.
        assertEquals("联系人|晨|C|陈晨|150 0000 1111|" + TABS, screen(main));
        type(main, R.id.et_contact_filter, "5555");
        idle();
        // Digits match anywhere in the number, regardless of the dashes shown.
        assertEquals("联系人|5555|W|王五|136-0000-5555|" + TABS, screen(main));
        type(main, R.id.et_contact_filter, "ls");
        idle();
        // "ls" matches the pinyin initials of 李四.
        assertEquals("联系人|ls|L|李四|13912345678|" + TABS, screen(main));
        View clear = main.findViewById(R.id.iv_contact_filter_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing hides the clear icon and restores the full list.
        click(main, R.id.iv_contact_filter_clear);
        assertEquals(View.GONE, clear.getVisibility());
        assertTrue(screen(main).startsWith("联系人|A|Alice|"));
    }

    @Test
    public void withNoContactsTheSidebarTouchDoesNothingAndTheCallLogShowsItsEmptyBackground() throws Exception {
        File empty = File.createTempFile("device", ".json");
        // A temporary data file with no contacts and no calls replaces the device data, for this
        // test only.
        Files.write(empty.toPath(), "{\"contacts\": [], \"calls\": []}".getBytes("UTF-8"));
        System.setProperty("device.data", empty.getPath());
        try {
            Activity main = loginAndOpen(R.id.tab_contacts);
            touchLetter(main, "A");
            // With no contacts, the sidebar touch leaves only the title and the tabs on screen and
            // does not fail.
            assertEquals("联系人|" + TABS, screen(main));
            click(main, R.id.tab_dial);
            assertTrue(screen(main).contains("暂无通话记录"));
        } finally {
            System.clearProperty("device.data");
        }
    }

    @Test
    public void detailShowsAllNumbersATapCallsItAndInviteTextsThemAll() {
        Activity main = loginAndOpen(R.id.tab_contacts);
        ((ListView) main.findViewById(R.id.contacts)).getChildAt(2).performClick();
        // Row 2 is 陈晨, the contact with two numbers.
        Activity detail = next(main, ContactsDetailActivity.class);
        assertTrue(screen(detail).contains("陈晨|150 0000 1111|010-6655 4433|"));
        ListView numbers = (ListView) detail.findViewById(R.id.lv_contacts_detail);
        // Tapping the second number calls it exactly as shown, with its spaces and dash kept.
        numbers.performItemClick(numbers.getChildAt(1), 1, 1);
        assertEquals("010-6655 4433", waitForNextIntent(detail).getStringExtra("called_number"));

        click(detail, R.id.tv_invite);
        Intent sms = waitForNextIntent(detail);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The invite addresses every number of the contact, joined by ';' in the smsto URI.
        assertEquals("smsto:150 0000 1111;010-6655 4433", sms.getDataString());
        assertEquals(MyApplication.mSpInformation.getString("sp_share_sms", null), sms.getStringExtra("sms_body"));
        assertFalse(sms.getStringExtra("sms_body").isEmpty());
    }
}
