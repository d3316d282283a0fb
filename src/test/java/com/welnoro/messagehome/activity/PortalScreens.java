/*
 * Gives the portal tests a login shortcut and ways to drive lists from the test thread. rows waits
 * until a list's adapter is ready and then has Robolectric lay its rows out; tapRow, icon and pull
 * depend on this, since getChildAt only returns laid-out children. later moves the main looper's
 * clock, and waitForToast polls until the latest toast has the wanted text.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the agent portal's tests. */
public abstract class PortalScreens extends AppTest {

    /** Logs in and opens the promote tab's account page. */
    protected Activity openAccountPage(String account) {
        Activity main = login(account, PASSWORD);
        click(main, R.id.tab_recommend);
        click(main, R.id.tab_bar_account_ll);
        return main;
    }

    /** Waits until the list's adapter has count rows (or is new when old is given) and lays them out. */
    protected static ListView rows(final ListView list, final int count, final ListAdapter old) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter a = list.getAdapter();
                // Without old, the adapter must hold exactly count rows. With old, any adapter
                // other than old passes and count is ignored, so a reload of unchanged size is
                // still noticed.
                return a != null && a != old && (old != null || a.getCount() == count);
            }
        });
        // Robolectric lays out no list children on its own, so the rows exist only after this
        // call.
        shadowOf(list).populateItems();
        return list;
    }

    protected static ListView rows(Activity a, int id, int count) {
        return rows((ListView) a.findViewById(id), count, null);
    }

    protected static void tapRow(ListView list, int i) {
        // Position and id are both i, which fits adapters whose item id is the position.
        list.performItemClick(list.getChildAt(i), i, i);
        idle();
    }

    protected static int icon(ListView list, int row, int id) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToast());
            }
        });
    }

    protected static void later(long millis) {
        // Runs the main-looper tasks that fall due within the given time, so count-downs and
        // delays advance without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags the list down (dy > 0) or up (dy < 0) with real touch events and lets go. */
    protected static void pull(PullToRefreshListView v, float dy) {
        shadowOf(v.getRefreshableView()).populateItems();
        long t = SystemClock.uptimeMillis();
        // A pull down starts at y 100 and ends lower; a pull up starts below 100 and ends at 100.
        // For example, dy -150 starts at 250 and ends at 100.
        float y = dy > 0 ? 100 : 100 - dy;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Four moves, 20 ms apart, each add a quarter of dy before the release at 100 ms.
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + dy, 0));
        idle();
    }

    protected static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }
}
