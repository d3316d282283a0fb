/*
 * Robolectric tests for the call log list on the dial tab and for the per-number detail screen,
 * run on a tall configuration so every list row gets a view. logSize reads the log back through
 * the CallLog content provider, withoutTimes strips time stamps from the screen text, and icon
 * reads which drawable resource a row's icon was built from. The tests check the merged rows on
 * screen, the entries the provider keeps, and the clear dialog, including the case where its
 * background task runs after the screen has left. They also check the intents for calling a number
 * and for inviting by SMS.
 */
package com.bridelix.lite2.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.application.MyApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "h1200dp")
public class CallsFragmentTest extends AppTest {

    /** Logs in, opens the dial tab and hides its keypad, as a user does to see the call log. */
    private Activity openCallLog() {
        Activity main = loginAndOpen(R.id.tab_dial);
        click(main, R.id.tab_dial);
        return main;
    }

    private static int logSize(Activity a, String number) {
        // A null number counts every entry. Otherwise only rows whose number column equals it
        // exactly are counted, with the number passed as a bound argument.
        Cursor c = a.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                number == null ? null : "number=?", number == null ? null : new String[]{number}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The screen's texts without the call times (yyyy-MM-dd HH:mm, in the test machine's zone). */
    private static String withoutTimes(Activity a) {
        // Each time is removed together with the '|' that follows it, so the texts on either side
        // stay joined by a single separator, as the expected strings assume.
        return screen(a).replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|", "");
    }

    private static int icon(ListView list, int row, int id) {
        // getCreatedFromResId is Robolectric's record of the resource a drawable was loaded from,
        // so icons are compared by resource id. getChildAt only reaches laid-out rows, which is
        // why the class sets a tall screen.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void logMergesRunsNewestFirstWithNamesAndIconsAndARowCalls() {
        final Activity main = openCallLog();
        ListView log = (ListView) main.findViewById(R.id.list_view);
        // Consecutive calls with the same number fold into one row with a count, such as (3) and
        // (2). The same number shows again as a separate row when other calls come between, as
        // 13800138001 does. Known contacts show a name and the number; unknown numbers show the
        // number only.
        assertTrue(withoutTimes(main).contains("|张三|(3)|13800138001|详情|李四|13912345678|详情|02187654321|(2)|详情|"
                + "张三|13800138001|详情|Bob Smith|18612345678|详情|陈晨|15000001111|详情|添加|"));
        // Six merged rows, matching the six icons below, one per row in screen order.
        assertEquals(6, log.getAdapter().getCount());
        int[] icons = {R.drawable.icon_call_out, R.drawable.icon_call_in, R.drawable.icon_call_in,
                R.drawable.icon_call_in, R.drawable.icon_call_out, R.drawable.icon_call_miss};
        for (int i = 0; i < icons.length; i++) {
            assertEquals("row " + i, icons[i], icon(log, i, R.id.iv_calls_icon));
        }
        // Waits until the provider holds no entry with the number "10". The nine entries left
        // match the rows' calls: 3 + 1 + 2 + 1 + 1 + 1 = 9.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logSize(main, "10") == 0;
            }
        });
        assertEquals(9, logSize(main, null));

        // Tapping row 1, the 李四 row, starts a call whose called_number extra is that row's number.
        log.performItemClick(log.getChildAt(1), 1, 1);
        assertEquals("13912345678", waitForNextIntent(main).getStringExtra("called_number"));
    }

    @Test
    public void clearAsksThenEmptiesTheLogAndShowsTheEmptyBackground() {
        Activity main = openCallLog();
        View empty = main.findViewById(R.id.call_record_bg);
        click(main, R.id.tv_title_right);
        // Cancelling must leave the log untouched: the four calls of 13800138001 (three in row 0
        // and one in row 3) remain, and the empty background stays hidden.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(4, logSize(main, "13800138001"));
        assertEquals(View.GONE, empty.getVisibility());

        click(main, R.id.tv_title_right);
        AlertDialog dialog = latestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming closes the dialog. The empty text, the adapter count and the provider are
        // then awaited or checked, since the clearing finishes after the click.
        assertFalse(dialog.isShowing());
        waitForText(main, "暂无通话记录");
        final ListView log = (ListView) main.findViewById(R.id.list_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return log.getAdapter().getCount() == 0;
            }
        });
        assertEquals(0, logSize(main, null));
    }

    @Test
    public void clearingStillEmptiesTheLogWhenTheScreenIsClosedBeforeItRuns() {
        Activity main = openCallLog();
        final List<Runnable> held = new ArrayList<Runnable>();
        // This executor stores each AsyncTask runnable instead of running it, so the clearing task
        // can be run by hand after the activity has been left.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        click(main, R.id.tv_title_right);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        leave(main);
        // held.get(0) is the first task submitted after the override, and it runs only after leave
        // has closed the screen.
        held.get(0).run();
        idle();
        // The provider must still end up empty, so clearing cannot depend on the activity being
        // alive when the task runs.
        assertEquals(0, logSize(main, null));
    }

    @Test
    public void detailListsEveryCallOfTheNumberNewestFirstAndInvitesBySms() {
        Activity main = openCallLog();
        ListView log = (ListView) main.findViewById(R.id.list_view);
        // Opens the details for row 0, the 13800138001 row.
        log.getChildAt(0).findViewById(R.id.tv_calls_detail).performClick();
        Activity detail = next(main, CallsDetailActivity.class);
        // The detail screen shows all four calls of the number, newest first, each with its
        // duration, including the call that is not in the first merged run.
        assertTrue(withoutTimes(detail).contains("|13800138001|2分5秒|13800138001|48秒|13800138001|0秒|13800138001|1小时2分5秒|"));
        ListView calls = (ListView) detail.findViewById(R.id.lv_records_detail);
        // Icons in the same newest-first order: two outgoing, one missed and one incoming.
        int[] icons = {R.drawable.icon_call_out, R.drawable.icon_call_out, R.drawable.icon_call_miss, R.drawable.icon_call_in};
        for (int i = 0; i < icons.length; i++) {
            assertEquals("call " + i, icons[i], icon(calls, i, R.id.iv_calls_type));
        }

        log.getChildAt(1).findViewById(R.id.tv_calls_detail).performClick();
        detail = next(main, CallsDetailActivity.class);
        assertTrue(screen(detail).contains("李四|"));
        click(detail, R.id.tv_invite);
        Intent sms = waitForNextIntent(detail);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912345678", sms.getDataString());
        String body = MyApplication.mSpInformation.getString("sp_share_sms", null);
        // The SMS body is whatever is stored under sp_share_sms. It must be non-empty, so that the
        // equality below means something.
        assertTrue(body != null && !body.isEmpty());
        assertEquals(body, sms.getStringExtra("sms_body"));
    }
}
