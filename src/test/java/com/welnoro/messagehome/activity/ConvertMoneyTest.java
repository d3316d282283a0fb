/*
 * Tests applying to withdraw commission. It covers the account page's balances, choosing a
 * withdrawal account, the backend record the application creates and how the records screen shows
 * it. It also checks that an empty amount, no chosen account and an amount above the balance are
 * each refused.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.widget.ListView;

import com.bridelix.lite2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import stubs.backend.BackendData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConvertMoneyTest extends PortalScreens {

    @Test
    public void withdrawalIsAppliedAndShownInTheRecords() {
        Activity main = openAccountPage(ACCOUNT);
        // The first figure matches the backend's commission. After 20 is applied it drops from
        // 320.00 to 300.00, while the last figure grows from 180.00 to 200.00.
        waitForText(main, "320.00元|佣金余额|500.00元|累计佣金|180.00元");
        ConvertMoneyActivity convert = openConvert(main);
        ListView list = rows(convert, R.id.account_pay_list, 2);
        assertTrue(screen(convert).contains("|支付宝|zhangsan@alipay.example|张三|工商银行|6222020200112233445|张三|"));
        tapRow(list, 0);
        type(convert, R.id.account_enter_money, "20");
        click(convert, R.id.account_convert);
        waitForToast("申请提现成功");
        assertTrue(convert.isFinishing());
        BackendData.Withdrawal w = backend.withdrawals(ACCOUNT).get(0);
        // The backend stores the amount with two decimals and takes it off the commission at once.
        assertEquals("20.00|1|300.00", w.money + "|" + w.status + "|" + backend.account(ACCOUNT).commission);

        backTo(main);
        waitForText(main, "300.00元|佣金余额|500.00元|累计佣金|200.00元");
        click(main, R.id.account_convert_record);
        SalesChildActivity records = next(main, SalesChildActivity.class);
        // Five rows: the new withdrawal at the top, above the four the account already had.
        rows(((PullToRefreshListView) records.findViewById(R.id.sales_list)).getRefreshableView(), 5, null);
        assertTrue(screen(records).startsWith("提现记录|zhangsan@alipay.example|"));
        assertTrue(screen(records).contains("|20.00|元|正在处理|"));
    }

    @Test
    public void aWithdrawalNeedsAnAmountAnAccountAndEnoughCommission() {
        ConvertMoneyActivity convert = openConvert(openAccountPage(ACCOUNT));
        ListView list = rows(convert, R.id.account_pay_list, 2);
        click(convert, R.id.account_convert);
        assertEquals("金额不能为空", latestToast());
        type(convert, R.id.account_enter_money, "20");
        click(convert, R.id.account_convert);
        assertEquals("请选择一个提现方式", latestToast());
        tapRow(list, 1);
        // 320.01 exceeds the 320.00 balance by one cent. The unchanged record count and commission
        // show that nothing was stored.
        type(convert, R.id.account_enter_money, "320.01");
        click(convert, R.id.account_convert);
        waitForToast("余额不足");
        assertFalse(convert.isFinishing());
        assertEquals("4|320.00", backend.withdrawals(ACCOUNT).size() + "|" + backend.account(ACCOUNT).commission);
    }

    private ConvertMoneyActivity openConvert(Activity main) {
        click(main, R.id.account_convert_money);
        return next(main, ConvertMoneyActivity.class);
    }
}
