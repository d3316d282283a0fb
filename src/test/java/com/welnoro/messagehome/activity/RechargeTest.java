/*
 * Tests recharging. It checks the recharge screen's three face values, the pay-way screen a tapped
 * value opens, and what each pay way then does. The card-payment way loads a web page whose URL
 * carries the login and the price, while the two app-based ways create an order on the backend but
 * end in failure toasts. An empty recharge number is refused, and a second visit with the backend
 * stopped still lists the values and pay ways.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.MyWebViewActivity;

import org.junit.Test;

import stubs.backend.BackendData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeTest extends PortalScreens {

    @Test
    public void aFaceValueOpensItsPayWaysAndUnionPayOpensItsPage() {
        // Row 1 is the 100 face value, which the price in the expected URL repeats.
        PayWayActivity pay = openPayWays(loginAndOpen(R.id.tab_wz), 1);
        ListView ways = rows(pay, R.id.pay_way_list, 3);
        assertTrue(screen(pay).startsWith("选择支付方式|充值账号|13800000000|充值套餐|送120分钟通话|选择支付方式|"
                + pay.getString(R.string.alipay_phone) + "|" + pay.getString(R.string.wxpay) + "|"
                + pay.getString(R.string.ylpay) + "|检查支付宝账户|"));
        tapRow(ways, 2);
        MyWebViewActivity web = next(pay, MyWebViewActivity.class);
        assertEquals("http://m.service.example:1733/split/index.php?m=App&a=ylpay&phone=13800000000&passwd=123456"
                + "&price=100&rechargePhone=13800000000",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void alipayAndWechatGetAnOrderButStayUnpaid() {
        PayWayActivity pay = openPayWays(loginAndOpen(R.id.tab_wz), 0);
        ListView ways = rows(pay, R.id.pay_way_list, 3);
        tapRow(ways, 0);
        waitForToast("支付失败");
        tapRow(ways, 1);
        waitForToast("调起失败，可能未安卓微信客户端");
        StringBuilder orders = new StringBuilder();
        for (BackendData.RechargeOrder o : backend.rechargeOrders()) {
            orders.append(o.payWay).append(' ').append(o.price).append(' ').append(o.rechargePhone).append(';');
        }
        // Each tapped way adds one order in tap order, carrying its pay-way key, the 50 face value
        // of row 0 and the logged-in number.
        assertEquals("alipay_phone 50 13800000000;wxpay 50 13800000000;", orders.toString());

        // the button under the list, bound to check(View) by android:onClick
        ViewGroup root = (ViewGroup) ways.getParent();
        // The button is the last child of the list's parent, so it is found by position.
        root.getChildAt(root.getChildCount() - 1).performClick();
        waitForToast("检查结果为：false");
    }

    @Test
    public void anotherNumberIsTypedAndGetsTheOrderAnEmptyOneIsRefused() {
        RechargeActivity recharge = openRecharge(loginAndOpen(R.id.tab_wz));
        ListView values = rows(recharge, R.id.recharge_list, 3);
        // With the number cleared, the tap is refused and no screen starts.
        type(recharge, R.id.recharge_account, "");
        tapRow(values, 0);
        assertEquals("充值账号不能为空", latestToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());

        type(recharge, R.id.recharge_account, "13800000011");
        tapRow(values, 0);
        PayWayActivity pay = next(recharge, PayWayActivity.class);
        tapRow(rows(pay, R.id.pay_way_list, 3), 0);
        waitForToast("支付失败");
        // The typed number, not the logged-in one, reaches the order.
        assertEquals("13800000011", backend.rechargeOrders().get(0).rechargePhone);
    }

    @Test
    public void offlineTheFaceValuesAndPayWaysComeFromTheCache() {
        Activity main = loginAndOpen(R.id.tab_wz);
        // This first visit, with the backend up, lets the app keep the values and pay ways that
        // the offline visit must then show. Row 2 is the 300 face value, whose text is checked
        // offline.
        rows(openPayWays(main, 2), R.id.pay_way_list, 3);
        backend.stop();
        PayWayActivity offline = openPayWays(main, 2);
        rows(offline, R.id.pay_way_list, 3);
        assertTrue(screen(offline).contains("|送400分钟通话|选择支付方式|" + offline.getString(R.string.alipay_phone) + "|"));
    }

    private RechargeActivity openRecharge(Activity main) {
        click(main, R.id.wzmsg_home_charge);
        return next(main, RechargeActivity.class);
    }

    /** Opens recharge from the micro-site tab and taps the face value at row i. */
    private PayWayActivity openPayWays(Activity main, int i) {
        RechargeActivity recharge = openRecharge(main);
        ListView values = rows(recharge, R.id.recharge_list, 3);
        // The face values come in the order 50, 100, 300, and the row indexes used by the tests
        // rely on that order.
        assertTrue(screen(recharge).startsWith("账户充值|充值账号|13800000000|选择充值金额|￥50|送50分钟通话|有效期30天|"
                + "￥100|送120分钟通话|有效期90天|￥300|送400分钟通话|有效期365天|"));
        tapRow(values, i);
        return next(recharge, PayWayActivity.class);
    }
}
