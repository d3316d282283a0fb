/*
 * Robolectric tests for the dial tab: the number pad and its field, T9 search over contacts,
 * adding a number as a contact, the expired-account block on each calling path, and the choice
 * between call-back and direct dialing by network. press turns a key string into clicks: '*', '#'
 * and 'D' (delete) map to their buttons, and digits are looked up in KEYS by value. tapField
 * places the cursor before a click so that keys land in the middle of a number, and coloured reads
 * the highlighted part of a search result. The expiry test first waits for the Date preference,
 * then expects the same dialog from the pad, the call log and a contact's detail screen.
 */
package com.bridelix.lite2.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.MainTabActivity;
import com.bridelix.lite2.app.activity.call.CallBackActivity;
import com.bridelix.lite2.app.activity.call.CallDirectActivity;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.activity.RechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialFragmentTest extends AppTest {

    /**
     * Indexed by digit value, so KEYS[c - '0'] is the button for character c; the order must stay
     * 0 to 9.
     */
    private static final int[] KEYS = {R.id.DigitZeroButton, R.id.DigitOneButton, R.id.DigitTwoButton,
            R.id.DigitThreeButton, R.id.DigitFourButton, R.id.DigitFiveButton, R.id.DigitSixButton,
            R.id.DigitSevenButton, R.id.DigitEightButton, R.id.DigitNineButton};

    private static void press(Activity main, String keys) {
        for (char c : keys.toCharArray()) {
            // Any character other than a digit, '*', '#' or 'D' gives an index outside KEYS and
            // throws.
            click(main, c == '*' ? R.id.DigitXhButton : c == '#' ? R.id.DigitJhButton
                    : c == 'D' ? R.id.tv_dial_del : KEYS[c - '0']);
        }
    }

    /** A tap in the number field with the cursor put at the given place. */
    private static void tapField(Activity main, int cursor) {
        EditText field = (EditText) main.findViewById(R.id.et_call);
        // Cursor 1 in "138*#" sits after the "1", which is where the next key is inserted.
        field.setSelection(cursor);
        field.performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The coloured part of a result row's name or number, "" when none. */
    private static String coloured(ListView list, int row, int id) {
        Spanned s = (Spanned) ((TextView) list.getChildAt(row).findViewById(id)).getText();
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        // Only the first coloured span is read, so a row with several highlighted parts reports
        // just the first one.
        return spans.length == 0 ? "" : s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void padAppendsInsertsAtTheCursorDeletesAndTheTabTogglesTheKeypad() {
        Activity main = loginAndOpen(R.id.tab_dial);
        View callList = main.findViewById(R.id.call_fragment_content);
        // The call log shows while the field is empty and hides once a key is typed.
        assertEquals(View.VISIBLE, callList.getVisibility());
        press(main, "138*#");
        assertEquals("138*#", text(main, R.id.et_call));
        assertEquals(View.GONE, callList.getVisibility());
        tapField(main, 1);
        press(main, "5");
        // Inserting "5" at cursor 1 turns 138*# into 1538*#. The delete then removes the character
        // before the cursor, which is the inserted "5".
        assertEquals("1538*#", text(main, R.id.et_call));
        press(main, "D");
        assertEquals("138*#", text(main, R.id.et_call));
        tapField(main, 5);
        // With the cursor at the end, five deletes remove all five characters; the empty field
        // hides itself and the log shows again.
        press(main, "DDDDD");
        assertEquals(View.GONE, main.findViewById(R.id.et_call).getVisibility());
        assertEquals(View.VISIBLE, callList.getVisibility());

        View keypad = main.findViewById(R.id.calls_front);
        // Clicking the dial tab while it is selected hides the keypad and sets
        // MainTabActivity.state to false; a second click shows the keypad again.
        click(main, R.id.tab_dial);
        assertEquals(View.GONE, keypad.getVisibility());
        assertFalse(MainTabActivity.state);
        click(main, R.id.tab_dial);
        assertEquals(View.VISIBLE, keypad.getVisibility());
    }

    @Test
    public void t9ListsNumberAndInitialMatchesBothFirstAndATapCallsTheShownRow() {
        Activity main = loginAndOpen(R.id.tab_dial);
        ListView results = (ListView) main.findViewById(R.id.list_view_filter);
        // "97" matches 张三 by the keypad letters of its initials, Z on 9 and S on 7, so the whole
        // name is coloured.
        press(main, "97");
        assertTrue(screen(main).contains("张三|13800138001|"));
        assertEquals("张三", coloured(results, 0, R.id.contacts_name));
        // Two deletes clear "97". "262" then spells B-O-B on the keypad, so "Bob" is coloured in
        // Bob Smith.
        press(main, "DD262");
        assertTrue(screen(main).contains("Bob Smith|18612345678|"));
        assertEquals("Bob", coloured(results, 0, R.id.contacts_name));
        // Three deletes clear "262". "5" alone matches names with a J, K or L initial and numbers
        // that contain a 5. The tab click hides the keypad so every result row is laid out.
        press(main, "DDD5");
        click(main, R.id.tab_dial);
        // Result numbers are shown without spaces, dashes or '+', for example +86 135 1234 5678 as
        // 8613512345678.
        assertTrue(screen(main).contains("李四|13912345678|赵六|8613512345678|Alice|16505550100|王五|13600005555|"));
        // Row 1 (赵六) matches on its number, so the coloured part is the digit "5".
        assertEquals("5", coloured(results, 1, R.id.contacts_number));
        results.performItemClick(results.getChildAt(1), 1, 1);
        // The call uses the digits-only number of the tapped row.
        assertEquals("8613512345678", waitForNextIntent(main).getStringExtra("called_number"));
    }

    @Test
    public void addOpensTheInsertContactScreenWithTheTypedNumber() {
        Activity main = loginAndOpen(R.id.tab_dial);
        click(main, R.id.tv_dial_add);
        // With an empty field, the add button starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        press(main, "10086");
        click(main, R.id.tv_dial_add);
        Intent insert = waitForNextIntent(main);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The insert intent targets the contacts URI and carries the typed number in the "phone"
        // extra.
        assertEquals("content://com.android.contacts/contacts", insert.getDataString());
        assertEquals("10086", insert.getStringExtra("phone"));
    }

    @Test
    public void expiredAccountEveryCallAsksToRecharge() {
        Activity main = loginAndOpen(R.id.tab_recommend);
        // Waits for the Date preference, which is filled after login; the expiry message must
        // contain this date.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.mSpInformation.getString("Date", null) != null;
            }
        });
        String date = MyApplication.mSpInformation.getString("Date", null);
        click(main, R.id.tab_dial);
        press(main, "12345");
        click(main, R.id.tv_dial_call);
        // With "12345" the call button shows no dialog. After the sixth digit, it shows the expiry
        // dialog.
        assertNull(latestDialog());
        press(main, "6");
        click(main, R.id.tv_dial_call);
        AlertDialog dialog = expiryDialog(date);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The negative button only dismisses the dialog, and no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Six deletes empty the field, which shows the call log again so that its first row can be
        // tapped.
        press(main, "DDDDDD");
        ListView log = (ListView) main.findViewById(R.id.list_view);
        log.performItemClick(log.getChildAt(0), 0, 0);
        // The positive button leads to RechargeActivity.
        expiryDialog(date).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(RechargeActivity.class.getName(), waitForNextIntent(main).getComponent().getClassName());

        click(main, R.id.tab_contacts);
        ((ListView) main.findViewById(R.id.contacts)).getChildAt(0).performClick();
        Activity detail = next(main, ContactsDetailActivity.class);
        ListView numbers = (ListView) detail.findViewById(R.id.lv_contacts_detail);
        numbers.performItemClick(numbers.getChildAt(0), 0, 0);
        // Calling a number from a contact's detail screen also hits the expiry dialog and starts
        // nothing.
        expiryDialog(date);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * Runs pending work, then checks that the newest dialog is showing and that it names ACCOUNT
     * and the date followed by 已经过期. The message doubles as the assertion text, so a mismatch
     * prints it.
     */
    private static AlertDialog expiryDialog(String date) {
        idle();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains(ACCOUNT) && message.contains(date + "已经过期"));
        return dialog;
    }

    @Test
    public void autoMethodDialsDirectOnWifiAndCallsBackOtherwise() {
        Activity main = loginAndOpen(R.id.tab_dial);
        press(main, "13912345678");
        // Before Wi-Fi is made the active network, the automatic method starts CallBackActivity
        // with the number.
        click(main, R.id.tv_dial_call);
        Intent call = waitForNextIntent(main);
        assertEquals(CallBackActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13912345678", call.getStringExtra("called_number"));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Making a connected Wi-Fi network the active one switches the next call to
        // CallDirectActivity.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(main, R.id.tv_dial_call);
        assertEquals(CallDirectActivity.class.getName(), waitForNextIntent(main).getComponent().getClassName());
    }
}
