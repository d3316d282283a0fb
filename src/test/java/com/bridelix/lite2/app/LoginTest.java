/*
 * Drives the login screen through AppTest's helpers by typing into the account and password fields
 * and tapping the login button. Each test then checks what the app stored, which screen it asked
 * for next and what the screen shows. AppTest's setup resets the backend before each test, so the
 * seeded account always logs in with the seeded password.
 */
package com.bridelix.lite2.app;

import android.app.Activity;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.application.MyApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void seededAccountLogsInAndTheTabsOpen() {
        Activity main = login(ACCOUNT, PASSWORD);
        assertTrue(main instanceof MainTabActivity);
        // A successful login leaves its state in the app's shared preferences and in a private
        // file, and both are read here directly rather than through the UI.
        assertTrue(MyApplication.mSpInformation.getBoolean("sp_login_state", false));
        assertEquals(ACCOUNT, MyApplication.mSpInformation.getString("sp_account", null));
        assertTrue(main.getFileStreamPath("file_login").exists());
        assertTrue(screen(main).contains("首页"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_account, ACCOUNT);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        // The refusal comes back from the backend on a network thread, so the error text is polled
        // with waitForText instead of being checked right after the click.
        waitForText(login, login.getString(R.string.login_error));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_account, ACCOUNT);
        // First only the account is filled, then only the password. Both must be refused before
        // any request is sent, so the message is checked at once without waiting.
        click(login, R.id.btn_login);
        assertTrue(screen(login).contains(login.getString(R.string.login_empty)));
        type(login, R.id.et_account, "");
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        assertTrue(screen(login).contains(login.getString(R.string.login_empty)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!MyApplication.mSpInformation.getBoolean("sp_login_state", false));
    }

    @Test
    public void secondStartWhileLoggedInGoesStraightToTheTabs() {
        login(ACCOUNT, PASSWORD);
        // With the login state already stored, this login screen finishes during setup without its
        // login button and asks for the main tabs instead.
        LoginActivity again = start(LoginActivity.class);
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.btn_login));
        assertTrue(next(again, MainTabActivity.class) != null);
    }
}
