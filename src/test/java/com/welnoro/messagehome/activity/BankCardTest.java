/*
 * Tests the withdrawal-account screen. It checks the listing of the saved Alipay and bank accounts
 * with their icons, adding an account behind an SMS code, the bank name being filled from a typed
 * card number, and editing a tapped row. Each add or edit goes through askCode, which asks for a
 * code and reads the last one the backend issued, and then save, which types that code and expects
 * the editor to close. The backend's recorded accounts are checked next, and rows then waits for
 * the list to reload after returning.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelix.lite2.R;

import org.junit.Test;

import stubs.backend.BackendData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BankCardTest extends PortalScreens {

    @Test
    public void addAnAlipayAccountWithTheCodeSent() {
        BankCardActivity cards = openCards();
        ListView list = rows(cards, R.id.account_pay_list, 2);
        assertTrue(screen(cards).startsWith("提现账户|支付宝|zhangsan@alipay.example|工商银行|6222020200112233445|"));
        assertEquals(R.drawable.rec_acc_zhifu, icon(list, 0, R.id.account_bank_image));
        assertEquals(R.drawable.rec_acc_bank, icon(list, 1, R.id.account_bank_image));

        click(cards, R.id.account_add_alipay);
        BankCardAddActivity add = next(cards, BankCardAddActivity.class);
        click(add, R.id.wz_register2_verify_clock);
        // Asking for a code before the account fields are filled is refused with a toast.
        assertEquals("请先填写账户信息", latestToast());
        type(add, R.id.alipay_add_num, "zs2@alipay.example");
        type(add, R.id.alipay_add_name, "张三");
        click(add, R.id.tv_title_right);
        assertEquals("请填写全部信息和验证码", latestToast());

        String code = askCode(add);
        TextView clock = (TextView) add.findViewById(R.id.wz_register2_verify_clock);
        // Eighty seconds after the request, the count-down is in its last ten seconds, and eleven
        // more end it. The pattern accepts 1 to 10 because the exact second depends on when the
        // request finished.
        later(80000);
        assertTrue(clock.getText().toString().matches("([1-9]|10)秒后重新获取"));
        assertFalse(clock.isClickable());
        later(11000);
        assertEquals("重新获取验证码", clock.getText().toString());
        assertTrue(clock.isClickable());

        // Typing whichever of two fixed codes differs from the issued one guarantees a mismatch.
        type(add, R.id.wz_register2_verification, code.equals("111111") ? "222222" : "111111");
        click(add, R.id.tv_title_right);
        waitForToast("验证码错误");
        assertFalse(add.isFinishing());
        save(add, code);
        // A third exchange record shows that the new account joined the two accounts that were
        // listed.
        assertEquals(3, backend.exchanges(ACCOUNT).size());
        backTo(cards);
        // A row count of 3 is the signal that the list reloaded with the added account.
        rows(list, 3, null);
        assertTrue(screen(cards).contains("|支付宝|zs2@alipay.example|"));
    }

    @Test
    public void typingABankCardFillsTheBankName() {
        BankCardActivity cards = openCards();
        ListView list = rows(cards, R.id.account_pay_list, 2);
        click(cards, R.id.account_add_bank);
        BankCardAddActivity add = next(cards, BankCardAddActivity.class);
        // The digits are appended one at a time, as a user would type them, before the bank name
        // is awaited.
        for (char c : "6228480012345678".toCharArray()) {
            ((EditText) add.findViewById(R.id.bank_add_num)).append(String.valueOf(c));
        }
        waitForText(add, "|开户银行|农业银行|");
        type(add, R.id.bank_add_user_name, "张三");
        save(add, askCode(add));
        // Index 2 is the newly added account, after the two existing ones.
        BackendData.Exchange e = backend.exchanges(ACCOUNT).get(2);
        assertEquals("6228480012345678|张三|农业银行", e.bankNumber + "|" + e.bankAccountName + "|" + e.bankAccount);
        backTo(cards);
        rows(list, 3, null);
        assertTrue(screen(cards).contains("|农业银行|6228480012345678|"));
    }

    @Test
    public void tappingAnAccountEditsIt() {
        BankCardActivity cards = openCards();
        ListView list = rows(cards, R.id.account_pay_list, 2);
        tapRow(list, 1);
        BankCardAddActivity edit = next(cards, BankCardAddActivity.class);
        assertTrue(screen(edit).startsWith("银行卡|保存|银行卡号|6222020200112233445|开户人|张三|开户银行|工商银行|"));
        type(edit, R.id.bank_add_num, "6222020200998877665");
        save(edit, askCode(edit));
        // The edit changes the record at index 1, which is the bank card tapped in row 1.
        assertEquals("6222020200998877665", backend.exchanges(ACCOUNT).get(1).bankNumber);
        ListAdapter old = list.getAdapter();
        backTo(cards);
        // Passing the old adapter makes rows wait for a replaced adapter, since the row count
        // stays at 2 and could not show the reload.
        rows(list, 2, old);
        assertTrue(screen(cards).contains("|工商银行|6222020200998877665|"));
    }

    private BankCardActivity openCards() {
        Activity main = openAccountPage(ACCOUNT);
        click(main, R.id.account_bank_card);
        return next(main, BankCardActivity.class);
    }

    /** Taps the code button and returns the code the stand-in sent by SMS. */
    private String askCode(Activity a) {
        click(a, R.id.wz_register2_verify_clock);
        waitForText(a, "秒后重新获取");
        return backend.lastCode(ACCOUNT);
    }

    private static void save(Activity a, String code) {
        type(a, R.id.wz_register2_verification, code);
        click(a, R.id.tv_title_right);
        waitForToast("保存成功");
        assertTrue(a.isFinishing());
    }
}
