/*
 * Changes the password through the screen reached from the tab_wz tab. It then checks the backend
 * account, the password kept in preferences, and which password the login screen still accepts.
 * The second test feeds a table of invalid entries and expects each validation message, then a
 * wrong old password that only the backend can reject. fill sets all three fields every time, so
 * no case inherits text from the one before.
 */
package com.bridelix.lite2.app.activity.more;

import android.app.Activity;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.LoginActivity;
import com.bridelix.lite2.app.MainTabActivity;
import com.bridelix.lite2.application.MyApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangePasswordTest extends AppTest {

    @Test
    public void newPasswordIsStoredAndOnlyItLogsIn() {
        Activity main = loginAndOpen(R.id.tab_wz);
        click(main, R.id.wzmsg_home_password);
        ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
        fill(change, PASSWORD, "654321", "654321");
        click(change, R.id.btn_confirm);
        // A successful change sends the user back to the login screen, which is where the next
        // logins are tried.
        LoginActivity login = next(change, LoginActivity.class);
        assertEquals("654321", backend.account(ACCOUNT).password);
        assertEquals("654321", MyApplication.mSpInformation.getString("sp_password", null));

        type(login, R.id.et_account, ACCOUNT);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        // The old password is now refused by the backend, and the refusal is awaited because it
        // comes from the network.
        waitForText(login, login.getString(R.string.login_error));
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        assertTrue(next(login, MainTabActivity.class) != null);
    }

    @Test
    public void emptyFieldsMismatchAndWrongOldPasswordAreRefused() {
        login(ACCOUNT, PASSWORD);
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        // Each row holds the old, new and confirm values and the message expected. The first three
        // rows leave one field empty in turn, and the fourth has a confirm that differs by one
        // digit.
        String[][] cases = {
                {"", "654321", "654321", change.getString(R.string.change_password_tips01)},
                {PASSWORD, "", "654321", change.getString(R.string.change_password_tips02)},
                {PASSWORD, "654321", "", change.getString(R.string.change_password_tips03)},
                {PASSWORD, "654321", "654322", change.getString(R.string.change_password_tips04)},
        };
        for (String[] c : cases) {
            fill(change, c[0], c[1], c[2]);
            click(change, R.id.btn_confirm);
            // These messages are checked without waiting, because the screen refuses the entry
            // itself.
            assertTrue(c[3], screen(change).contains(c[3]));
        }
        fill(change, "wrong", "654321", "654321");
        click(change, R.id.btn_confirm);
        waitForText(change, change.getString(R.string.change_password_error01));
        // The rejected attempt must leave the backend password unchanged and start no other
        // screen.
        assertEquals(PASSWORD, backend.account(ACCOUNT).password);
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    private static void fill(Activity a, String old, String set, String confirm) {
        type(a, R.id.et_old_password, old);
        type(a, R.id.et_set_password, set);
        type(a, R.id.et_confirm_password, confirm);
    }
}
