/*
 * Robolectric tests for the settings screen opened from the R.id.tab_wz tab: logout, the
 * call-method choice dialog and the update check. Each test starts from openSettings, which logs
 * in with the AppTest helpers and follows the started intent to SettingsActivity. The tests read
 * results from the shared preferences in MyApplication.mSpInformation, from the intents the
 * activity starts and from the newest dialog. The update tests set fields on the fake backend
 * before clicking, so the next check sees the new values. positive and waitForMessage wrap the
 * dialog steps that the update flow repeats.
 */
package com.bridelix.lite2.app.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.LoginActivity;
import com.bridelix.lite2.application.MyApplication;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Clicks the settings entry on the tab and returns the activity that the resulting intent
     * starts, so every test enters settings the same way.
     */
    private SettingsActivity openSettings() {
        Activity main = loginAndOpen(R.id.tab_wz);
        click(main, R.id.wzmsg_home_setting);
        return next(main, SettingsActivity.class);
    }

    @Test
    public void logoutClearsTheStateAndOpensLoginInANewTask() {
        SettingsActivity settings = openSettings();
        click(settings, R.id.logout);
        Intent intent = waitForNextIntent(settings);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Only these two bits are compared after masking, so other flags on the intent don't fail
        // the test. Together they make login start in a fresh task with the earlier screens
        // cleared.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
        // The default is true, so a removed key fails this assertion just as a stored true would.
        assertFalse(MyApplication.mSpInformation.getBoolean("sp_login_state", true));
        // Starting LoginActivity with the captured intent checks that the login screen stays open
        // after logout and that its text contains ACCOUNT.
        LoginActivity login = start(LoginActivity.class, intent);
        assertFalse(login.isFinishing());
        assertTrue(screen(login).contains(ACCOUNT));
    }

    @Test
    public void callMethodDialogPreselectsAutomaticAndStoresTheChoice() {
        SettingsActivity settings = openSettings();
        click(settings, R.id.setting_01);
        AlertDialog dialog = latestDialog();
        // On a fresh state, position 0 is the checked item, which the test name calls automatic.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // choice takes 3 and then 1, because 3 - 2 = 1 and the next step, -1, ends the loop. The
        // stored value therefore changes twice, and each reopened dialog must show the new value
        // rather than its first state.
        for (int choice = 3; choice >= 1; choice -= 2) {
            ListView list = dialog.getListView();
            // Clicking with a row view built by the adapter checks the item the way a tap does;
            // the position and the id are passed as the same value.
            list.performItemClick(list.getAdapter().getView(choice, null, list), choice, choice);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs queued main-looper work so that the positive button's handler has stored the
            // value before it is read.
            idle();
            // The default of -1 tells a missing key apart from every valid list position.
            assertEquals(choice, MyApplication.mSpInformation.getInt("sp_settings_bdfs", -1));
            // Reopening builds a new dialog, so latestDialog must be fetched again before its
            // checked item is read.
            click(settings, R.id.setting_01);
            dialog = latestDialog();
            assertEquals(choice, dialog.getListView().getCheckedItemPosition());
        }
    }

    @Test
    public void updateCheckSaysLatestOrDownloadsAndHandsTheApkToTheInstaller() {
        SettingsActivity settings = openSettings();
        click(settings, R.id.setting_06);
        // Before backend.latestVersion is raised, the check must report that no update is needed.
        waitForMessage("已经是最新版本，无需更新");

        // Raising the version that the fake backend reports makes the next check find a newer
        // release.
        backend.latestVersion = 2;
        click(settings, R.id.setting_06);
        waitForMessage("检测到新版本，是否更新？");
        positive();
        // The first confirmation leads to a second dialog that asks whether to download now;
        // positive has already idled the looper, so the message can be read at once.
        assertEquals("有新版本可以下载，是否立即更新？", shadowOf(latestDialog()).getMessage().toString());
        positive();
        // The installer intent is awaited because it is started only after the download ends.
        Intent install = waitForNextIntent(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // A non-empty file at the intent's data path shows that the download wrote the package.
        assertTrue(apk.length() > 0);
    }

    @Test
    public void updateUrlThatIsNotANetworkUrlShowsTheFailure() {
        SettingsActivity settings = openSettings();
        backend.latestVersion = 2;
        // A URL without a scheme; with a newer version reported, the check must end in the
        // retry-later failure message.
        backend.apkUrl = "update.example/download/app.apk";
        click(settings, R.id.setting_06);
        waitForMessage("更新失败，请稍后重试...");
        // The failure dialog's positive button is not visible, so it offers no way to continue the
        // update.
        assertTrue(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() != android.view.View.VISIBLE);
    }

    /**
     * Confirms the newest dialog and runs pending main-thread work, so the next dialog or intent
     * is in place before the caller reads it.
     */
    private static void positive() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Polls through waitFor until the newest dialog is showing with exactly this message. The null
     * check covers dialogs that have no message, and polling covers results that arrive after the
     * click returns.
     */
    private static void waitForMessage(final String message) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CharSequence m = shadowOf(latestDialog()).getMessage();
                return latestDialog().isShowing() && m != null && message.equals(m.toString());
            }
        });
    }
}
