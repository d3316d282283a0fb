/*
 * Tests registering in two steps. Step one takes a phone number and a referrer and checks them
 * with the backend; step two asks for an SMS code, counts down until a new code may be requested,
 * and sets the password. The main path ends back on login, with the new account stored under the
 * referrer and able to log in. The other tests start each step directly, check each refusal, and
 * confirm that no account and no next screen result. getCode reads the code the backend last
 * issued for the new phone.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.LoginActivity;
import com.bridelix.lite2.app.MainTabActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    private static final String NEW_PHONE = "13600000001";

    @Test
    public void newPhoneRegistersUnderTheReferrerAndLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterWZActivity step1 = next(login, RegisterWZActivity.class);
        type(step1, R.id.wz_register1_phone, NEW_PHONE);
        // The referrer is the existing test account, which the backend then stores as the new
        // account's farther.
        type(step1, R.id.wz_register1_farther, ACCOUNT);
        click(step1, R.id.wz_btn_next);
        RegisterWZNextActivity step2 = next(step1, RegisterWZNextActivity.class);

        String code = getCode(step2);
        type(step2, R.id.wz_register2_verification, code);
        // The password containing & and # is compared with the stored one, showing it reached the
        // backend unaltered.
        type(step2, R.id.wz_register2_password, "abc&12#3");
        type(step2, R.id.wz_register2_password_confirm, "abc&12#3");
        click(step2, R.id.wz_register2_btn_finish);
        LoginActivity back = next(step2, LoginActivity.class);
        assertEquals(step2.getString(R.string.register_success), latestToast());
        assertEquals(ACCOUNT, backend.account(NEW_PHONE).farther);
        assertEquals("abc&12#3", backend.account(NEW_PHONE).password);

        type(back, R.id.et_account, NEW_PHONE);
        type(back, R.id.et_password, "abc&12#3");
        click(back, R.id.btn_login);
        assertTrue(next(back, MainTabActivity.class) != null);
    }

    @Test
    public void stepOneRefusesEmptyRegisteredAndUnknownReferrer() {
        RegisterWZActivity step1 = start(RegisterWZActivity.class);
        click(step1, R.id.wz_btn_next);
        assertEquals(step1.getString(R.string.register_free_other_empty_params), latestToast());

        // A number that already has an account is refused.
        type(step1, R.id.wz_register1_phone, ACCOUNT);
        type(step1, R.id.wz_register1_farther, "13900000001");
        click(step1, R.id.wz_btn_next);
        waitForText(step1, step1.getString(R.string.register_free_api_ret_2));

        // A new number with a referrer the backend doesn't know is refused.
        type(step1, R.id.wz_register1_phone, NEW_PHONE);
        type(step1, R.id.wz_register1_farther, "13611111111");
        click(step1, R.id.wz_btn_next);
        waitForText(step1, step1.getString(R.string.register_free_farther_erro));
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void stepTwoCountsDownAndRefusesEmptyCodeMismatchAndWrongCode() {
        // Step two is started directly with the phone and farther extras it uses.
        Intent intent = new Intent().putExtra("phone", NEW_PHONE).putExtra("farther", ACCOUNT);
        RegisterWZNextActivity step2 = start(RegisterWZNextActivity.class, intent);
        String code = getCode(step2);
        int left = secondsLeft(step2);
        // Some time passes before the text is read, so the 90-second count-down shows more than 85
        // and at most 90.
        assertTrue(left > 85 && left <= 90);
        shadowOf(step2.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Idling the looper for 30 seconds takes exactly 30 off the count.
        assertEquals(left - 30, secondsLeft(step2));
        assertFalse(step2.findViewById(R.id.wz_register2_verify_clock).isClickable());
        // Sixty-one more seconds pass the end of the count, since at most 60 were left. That ends
        // the count-down and makes the button clickable again.
        shadowOf(step2.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(screen(step2).contains(step2.getString(R.string.verification_verify_again)));
        assertTrue(step2.findViewById(R.id.wz_register2_verify_clock).isClickable());

        // The passwords are filled while the code stays empty, so only the code check can refuse.
        type(step2, R.id.wz_register2_password, "abc123");
        type(step2, R.id.wz_register2_password_confirm, "abc123");
        click(step2, R.id.wz_register2_btn_finish);
        assertTrue(screen(step2).contains(step2.getString(R.string.verification_empty)));

        type(step2, R.id.wz_register2_verification, code);
        type(step2, R.id.wz_register2_password_confirm, "abc124");
        click(step2, R.id.wz_register2_btn_finish);
        assertTrue(screen(step2).contains(step2.getString(R.string.password_different)));

        // A six-digit code different from the issued one guarantees the backend rejects it.
        type(step2, R.id.wz_register2_verification, code.equals("000000") ? "111111" : "000000");
        type(step2, R.id.wz_register2_password_confirm, "abc123");
        click(step2, R.id.wz_register2_btn_finish);
        waitForText(step2, step2.getString(R.string.verification_error));
        assertNull(backend.account(NEW_PHONE));
        assertNull(shadowOf(step2).getNextStartedActivity());
    }

    private static int secondsLeft(Activity step2) {
        String text = ((TextView) step2.findViewById(R.id.wz_register2_verify_clock)).getText().toString();
        // The clock text is the number plus the seconds string, so removing that string leaves an
        // integer to parse.
        return Integer.parseInt(text.replace(step2.getString(R.string.verification_sec), ""));
    }

    /** Taps the code button and returns the code the stand-in sent once the count-down shows. */
    private String getCode(final Activity step2) {
        click(step2, R.id.wz_register2_verify_clock);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The seconds text shows the count-down has begun, by which point the backend has
                // issued the code.
                return screen(step2).contains(step2.getString(R.string.verification_sec));
            }
        });
        String code = backend.lastCode(NEW_PHONE);
        assertTrue(code != null);
        return code;
    }
}
