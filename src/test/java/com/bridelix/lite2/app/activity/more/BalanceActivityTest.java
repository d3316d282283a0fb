/*
 * Sets values on the seeded backend account before logging in, so the app's later request reads
 * them. It then opens the balance screen from the home grid and checks that each value appears
 * with its unit.
 */
package com.bridelix.lite2.app.activity.more;

import android.app.Activity;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;

import org.junit.Test;

import stubs.backend.BackendData;

import static org.junit.Assert.assertTrue;

public class BalanceActivityTest extends AppTest {

    @Test
    public void showsTheBalanceMinutesAndDateTheBackendHolds() {
        BackendData.Account account = backend.account(ACCOUNT);
        account.balance = "12.50";
        account.minutes = "30";
        account.expiry = "2016-06-30";
        Activity main = login(ACCOUNT, PASSWORD);
        click(main, R.id.home_opt_07);
        BalanceActivity balance = next(main, BalanceActivity.class);
        // The values arrive over the network, so the test waits for the currency-marked amount and
        // then reads the whole screen once for the rest.
        waitForText(balance, "￥12.50");
        String shown = screen(balance);
        assertTrue(shown, shown.contains("余额查询|"));
        assertTrue(shown, shown.contains("|12.50元|"));
        assertTrue(shown, shown.contains("|30分钟|"));
        assertTrue(shown, shown.contains("|2016-06-30|"));
        // The back icon must finish the screen.
        click(balance, R.id.iv_back);
        assertTrue(balance.isFinishing());
    }
}
