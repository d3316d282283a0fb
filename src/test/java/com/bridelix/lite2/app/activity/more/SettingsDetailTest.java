/*
 * Exercises the settings detail screen, opened from the settings list under the tab_wz tab with a
 * different entry for each group: the area prefix, the caller-id toggle and the two sound toggles.
 * The @Before method leaves main and settings open, and open clicks an entry and starts the detail
 * screen it asks for. Tests finish a detail screen and open it again, so values must come back
 * from the shared preferences rather than from the old views. The prefix and the toggles also feed
 * the call screens and the dial pad, which some tests check as well.
 */
package com.bridelix.lite2.app.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.call.CallBackActivity;
import com.bridelix.lite2.app.activity.call.CallDirectActivity;
import com.bridelix.lite2.app.view.ToggleItem;
import com.bridelix.lite2.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

import stubs.backend.BackendData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsDetailTest extends AppTest {

    /**
     * Kept so that a test can later switch the main screen to the dial pad tab.
     */
    private Activity main;
    private SettingsActivity settings;

    @Before
    public void openSettings() {
        main = loginAndOpen(R.id.tab_wz);
        click(main, R.id.wzmsg_home_setting);
        settings = next(main, SettingsActivity.class);
    }

    private SettingsDetailActivity open(int settingId) {
        click(settings, settingId);
        return next(settings, SettingsDetailActivity.class);
    }

    /**
     * ToggleItem holds a ToggleButton. Clicking that inner button is what flips the setting and
     * stores it.
     */
    private static ToggleButton toggle(Activity detail, int itemId) {
        return ((ToggleItem) detail.findViewById(itemId)).getToggleButton();
    }

    @Test
    public void areaPrefixIsSavedAndShownAgain() {
        SettingsDetailActivity detail = open(R.id.setting_03);
        type(detail, R.id.et_code, "0755");
        click(detail, R.id.btn_confirm);
        assertEquals(detail.getString(R.string.set_bdqh_success), latestToast());
        assertEquals("0755", MyApplication.mSpInformation.getString("sp_settings_bdqh", null));
        // finish() only marks this screen finished. The next open builds a new instance, which
        // must read the stored prefix.
        detail.finish();
        detail = open(R.id.setting_03);
        assertEquals("0755", ((EditText) detail.findViewById(R.id.et_code)).getText().toString());
    }

    @Test
    public void theCallScreensPutThePrefixBeforeALandlineAndTheCallBackCarriesTheToggles() {
        SettingsDetailActivity detail = open(R.id.setting_03);
        type(detail, R.id.et_code, "0755");
        click(detail, R.id.btn_confirm);
        detail.finish();
        // ti_01 on setting_02 is the caller-id toggle, checked by default as the test below shows.
        // One click turns it off.
        toggle(open(R.id.setting_02), R.id.ti_01).performClick();

        // The prefix must go before the landline 83321234 but not before the mobile number. Each
        // request is awaited until the backend's acceptance text appears.
        for (String number : new String[]{"83321234", "13912345678"}) {
            waitForText(start(CallBackActivity.class, new Intent().putExtra("called_number", number)), "回拨请求已受理");
        }
        StringBuilder requests = new StringBuilder();
        for (BackendData.CallbackRequest r : backend.callbacks()) {
            requests.append(r.called).append(' ').append(r.ldxs).append(' ').append(r.yytx).append(';');
        }
        // Each request is rendered as called, ldxs and yytx. 0755 + 83321234 gives 075583321234,
        // and the mobile number stays as typed. ldxs is 0 after the toggle click, and yytx stays
        // 1.
        assertEquals("075583321234 0 1;13912345678 0 1;", requests.toString());
        // The direct-call screen applies the same prefix to the landline in its tel URI.
        Intent call = waitForNextIntent(start(CallDirectActivity.class, new Intent().putExtra("called_number", "83321234")));
        assertEquals("075583321234", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void callerIdToggleIsStoredAndShownAgain() {
        SettingsDetailActivity detail = open(R.id.setting_02);
        assertTrue(screen(detail).contains(detail.getString(R.string.toggle_item_01)));
        assertTrue(toggle(detail, R.id.ti_01).isChecked());
        toggle(detail, R.id.ti_01).performClick();
        assertFalse(MyApplication.mSpInformation.getBoolean("sp_settings_ldxs", true));
        detail.finish();
        assertFalse(toggle(open(R.id.setting_02), R.id.ti_01).isChecked());
    }

    @Test
    public void soundTogglesAreStoredAndTheKeyToneSilencesTheDialPad() {
        SettingsDetailActivity detail = open(R.id.setting_04);
        assertTrue(toggle(detail, R.id.ti_02).isChecked() && toggle(detail, R.id.ti_03).isChecked());
        toggle(detail, R.id.ti_02).performClick();
        toggle(detail, R.id.ti_03).performClick();
        assertFalse(MyApplication.mSpInformation.getBoolean("sp_settings_ajsy", true));
        assertFalse(MyApplication.mSpInformation.getBoolean("sp_settings_yytx", true));
        detail.finish();
        detail = open(R.id.setting_04);
        assertFalse(toggle(detail, R.id.ti_02).isChecked() || toggle(detail, R.id.ti_03).isChecked());

        click(main, R.id.tab_dial);
        // ShadowToneGenerator keeps every tone played in the test, so the count taken before the
        // press serves as the baseline.
        int played = ShadowToneGenerator.getPlayedTones().size();
        // With the key tone off, pressing a digit must add no tone.
        click(main, R.id.DigitOneButton);
        assertEquals(played, ShadowToneGenerator.getPlayedTones().size());

        // Turning ti_02 back on in the still-open detail screen takes effect on the next press,
        // without reopening the dial tab.
        toggle(detail, R.id.ti_02).performClick();
        click(main, R.id.DigitTwoButton);
        assertEquals(played + 1, ShadowToneGenerator.getPlayedTones().size());
        // Type 2 is ToneGenerator.TONE_DTMF_2, the tone of the digit pressed.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().get(played).type());
    }
}
