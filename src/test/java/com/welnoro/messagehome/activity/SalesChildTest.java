/*
 * Tests the list screen shared by sales records and withdrawal records. It covers paging with
 * pull-up until the last page, reloading with pull-down, and a server error during a reload. It
 * also checks each withdrawal row's account, amount, status and icon, and the empty-data text for
 * an agent without records. Gestures go through PortalScreens.pull, and rows waits for each page
 * to arrive.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.widget.ListView;

import com.bridelix.lite2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SalesChildTest extends PortalScreens {

    @Test
    public void salesRecordsPullUpForTheNextPageAndDownToReload() throws Exception {
        Activity main = openAccountPage(ACCOUNT);
        click(main, R.id.account_sales_record);
        final SalesChildActivity sales = next(main, SalesChildActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) sales.findViewById(R.id.sales_list);
        // The first page holds ten rows, and the pull-up adds the four that remain, 14 in all.
        ListView list = rows(ptr.getRefreshableView(), 10, null);
        String s = screen(sales);
        assertTrue(s, s.startsWith("推广记录|孙三(13800000013)|" + time(1461130500) + "|充值：|100.00|返佣：|10.00|"));

        pull(ptr, -150);
        rows(list, 14, null);
        s = screen(sales);
        assertTrue(s, s.contains("|赵一(13800000011)|" + time(1451959920) + "|充值：|100.00|返佣：|10.00|"));
        assertTrue(s, s.contains("|周四(13800000021)|" + time(1452819900) + "|充值：|100.00|返佣：|5.00|"));
        // The main looper is advanced 600 ms between pulls so the previous refresh has ended.
        later(600);
        pull(ptr, -150);
        // A pull-up past the last page adds no rows and reports this both as a toast and on the
        // list.
        assertEquals("已经是最后一页", latestToast());
        assertTrue(screen(sales).contains("已经是最后一页"));
        later(600);
        pull(ptr, 150);
        // Pull-down reloads from the first page, so the count goes back to ten.
        rows(list, 10, null);

        // a pull-down answered with a server error lets the list go and says so (once the reload ended)
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                later(600);
                return !screen(sales).contains("正在刷新...");
            }
        });
        // While the latch is held, the reload this pull starts still shows the refreshing label.
        // Counting the latch down lets the error answer through.
        CountDownLatch errors = serverErrors();
        pull(ptr, 150);
        assertTrue(screen(sales).contains("正在刷新..."));
        errors.countDown();
        waitForToast(sales.getString(R.string.net_error));
        assertFalse(screen(sales).contains("正在刷新..."));
    }

    @Test
    public void withdrawalRowsShowAccountAmountAndStatus() {
        Activity main = openAccountPage(ACCOUNT);
        click(main, R.id.account_convert_record);
        SalesChildActivity records = next(main, SalesChildActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) records.findViewById(R.id.sales_list);
        // All four withdrawal records fit on one page, so the pull-up after them reports the last
        // page.
        ListView list = rows(ptr.getRefreshableView(), 4, null);
        String s = screen(records);
        assertTrue(s, s.startsWith("提现记录|6222020200112233445|" + time(1461600000) + "|30.00|元|正在处理|"
                + "zhangsan@alipay.example|" + time(1459200000) + "|20.00|元|提现失败|"
                + "6222020200112233445|" + time(1457500000) + "|50.00|元|提现成功|"));
        // Row 0 is a bank card and row 1 an Alipay account, so their icons differ.
        assertEquals(R.drawable.rec_acc_bank, icon(list, 0, R.id.convert_record_item_image));
        assertEquals(R.drawable.rec_acc_zhifu, icon(list, 1, R.id.convert_record_item_image));
        pull(ptr, -150);
        assertEquals("已经是最后一页", latestToast());
    }

    @Test
    public void anAgentWithoutSubordinatesOrRecordsSeesNoData() {
        // This account has no subordinates and no records, so each of the three screens shows the
        // no-data text.
        Activity main = openAccountPage("13800000041");
        click(main, R.id.account_sales_record);
        waitForText(next(main, SalesChildActivity.class), "推广记录|暂无数据");
        click(main, R.id.account_convert_record);
        waitForText(next(main, SalesChildActivity.class), "提现记录|暂无数据");
        click(main, R.id.tab_bar_sales_ll);
        click(main, R.id.acc_details);
        waitForText(next(main, AccChildActivity.class), "推广明细|暂无数据");
    }
}
