/*
 * Tests the promotion-details screen, which opens a new instance of itself for each agent's
 * subordinates, and checks which portal screens report an inactive account. The drill-down test
 * walks three levels through each row's child button and checks the names, counts and
 * last-recharge times. The second test checks that both record screens and the details screen show
 * the inactive notice instead of data.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.widget.ListView;

import com.bridelix.lite2.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccChildTest extends PortalScreens {

    @Test
    public void subordinatesOpenLevelByLevelDownToTheThird() {
        Activity main = loginAndOpen(R.id.tab_recommend);
        click(main, R.id.acc_details);
        AccChildActivity level1 = next(main, AccChildActivity.class);
        ListView list = rows(level1, R.id.acc_list, 3);
        String s = screen(level1);
        // time formats the backend's seconds in the default time zone, as the row does, so the
        // expected text holds in any zone the test runs in.
        assertTrue(s, s.contains("推广明细|赵一(13800000011)|最近充值：|" + time(1459648200) + "|推广人数：|2|充值人数：|3|查看下级|"));
        assertTrue(s, s.contains("|钱二(13800000012)|") && s.contains("|孙三(13800000013)|"));

        list.getChildAt(0).findViewById(R.id.sales_item_child).performClick();
        AccChildActivity level2 = next(level1, AccChildActivity.class);
        ListView list2 = rows(level2, R.id.acc_list, 2);
        s = screen(level2);
        assertTrue(s, s.contains("|周四(13800000021)|") && s.contains("|吴五(13800000022)|") && s.contains("查看下级"));

        list2.getChildAt(0).findViewById(R.id.sales_item_child).performClick();
        AccChildActivity level3 = next(level2, AccChildActivity.class);
        rows(level3, R.id.acc_list, 1);
        s = screen(level3);
        assertTrue(s, s.contains("|冯七(13800000031)|最近充值：|" + time(1460466300) + "|推广人数：|1|充值人数：|2|"));
        // At the third level the rows no longer offer the view-subordinates link.
        assertFalse(s, s.contains("查看下级"));

        // 孙三 has no agents of his own
        list.getChildAt(2).findViewById(R.id.sales_item_child).performClick();
        waitForText(next(level1, AccChildActivity.class), "推广明细|暂无数据");
    }

    @Test
    public void anInactiveAgentSeesNotActive() {
        Activity main = openAccountPage("13700000000");
        waitForText(main, "账号未激活");
        click(main, R.id.account_sales_record);
        waitForText(next(main, SalesChildActivity.class), "推广记录|账号未激活");
        click(main, R.id.account_convert_record);
        waitForText(next(main, SalesChildActivity.class), "提现记录|账号未激活");
        // The details entry lives under the sales tab, so the tab is switched before acc_details
        // is clicked.
        click(main, R.id.tab_bar_sales_ll);
        click(main, R.id.acc_details);
        waitForText(next(main, AccChildActivity.class), "推广明细|账号未激活");
    }
}
