/*
 * Shows one of three settings panels, chosen by the string key in the launching intent: a text
 * field for a value saved under "sp_settings_bdqh", one toggle, or two toggles. onCreate binds all
 * views in initFBI before initData reads the key, hides the other panels and fills the chosen one.
 * Each toggle is first set from MyApplication.mSpInformation, defaulting to on, and only then gets
 * a listener that writes every change through PreferenceUtil. The text value is saved only when
 * the confirm button is tapped.
 */
package com.bridelix.lite2.app.activity.more;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.PreferenceUtil;
import com.bridelix.lite2.app.util.ToastUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.app.view.ToggleItem;
import com.bridelix.lite2.application.MyApplication;

/**
 * One click listener handles both the back icon and the confirm button.
 */
public class SettingsDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private BaseTitle mTitleBase;

    private TextView tvSettingsDescription;

    private LinearLayout llSettings01;
    private LinearLayout llSettings02;
    private LinearLayout llSettings03;

    private ToggleItem ti01;
    private ToggleItem ti02;
    private ToggleItem ti03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_detail);

        // initFBI must run first because initData and the panel setup use the fields it assigns.
        initFBI();
        initData();
    }

    private void initFBI() {
        mTitleBase = (BaseTitle) findViewById(R.id.activity_title);
        tvSettingsDescription = (TextView) findViewById(R.id.tv_settings_description);

        llSettings01 = (LinearLayout) findViewById(R.id.ll_settings01);
        llSettings02 = (LinearLayout) findViewById(R.id.ll_settings02);
        llSettings03 = (LinearLayout) findViewById(R.id.ll_settings03);

        ti01 = (ToggleItem) findViewById(R.id.ti_01);
        ti02 = (ToggleItem) findViewById(R.id.ti_02);
        ti03 = (ToggleItem) findViewById(R.id.ti_03);

        mTitleBase.getIvBack().setOnClickListener(this);
    }

    private EditText getEtCode() {
        return (EditText) findViewById(R.id.et_code);
    }

    private void initData() {
        // Matched against the keys SettingsActivity sends: "settings_bdqh" shows the first panel,
        // "settings_ldxs" the second, and "settings_sysz" the third. Any other key leaves the
        // layout's own visibility untouched and no panel initialized.
        if (getIntent().getStringExtra(SettingsActivity.SETTINGS_DETAIL_KEY).equals("settings_bdqh")) {
            mySetVisibility(llSettings01);
            initSettings01();
        } else if (getIntent().getStringExtra(SettingsActivity.SETTINGS_DETAIL_KEY).equals("settings_ldxs")) {
            mySetVisibility(llSettings02);
            initSettings02();
        } else if (getIntent().getStringExtra(SettingsActivity.SETTINGS_DETAIL_KEY).equals("settings_sysz")) {
            mySetVisibility(llSettings03);
            initSettings03();
        }
    }

    /**
     * 设置LinearLayout是否可见
     * @param llItem 显示的LinearLayout
     */
    private void mySetVisibility(LinearLayout llItem) {
        // All three panels are hidden first so exactly one stays visible, whatever the layout's
        // defaults are.
        llSettings01.setVisibility(View.GONE);
        llSettings02.setVisibility(View.GONE);
        llSettings03.setVisibility(View.GONE);

        llItem.setVisibility(View.VISIBLE);
    }

    private void initSettings01() {
        mTitleBase.setText(getString(R.string.detail_title_for_set_bdqh));
        tvSettingsDescription.setText(getString(R.string.set_bdqh_description));

        // Shows the saved value, or null when nothing has been saved yet; the field is written
        // back only in onClick.
        getEtCode().setText(MyApplication.mSpInformation.getString("sp_settings_bdqh", null));

        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    private void initSettings02() {
        // Applied before the listener is attached, so restoring the saved state does not trigger a
        // write.
        initSettings("sp_settings_ldxs", ti01.getToggleButton());

        mTitleBase.setText(getString(R.string.detail_title_for_set_ldxs));
        tvSettingsDescription.setText(getString(R.string.set_ldxs_description));

        ti01.setText(getString(R.string.toggle_item_01));

        ti01.getToggleButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSettings(b, "sp_settings_ldxs");
            }
        });
    }

    private void initSettings03() {
        // Both toggles are restored before any listener exists; each listener then writes its own
        // key, so the two settings change independently.
        initSettings("sp_settings_ajsy", ti02.getToggleButton());
        initSettings("sp_settings_yytx", ti03.getToggleButton());

        mTitleBase.setText(getString(R.string.detail_title_for_set_sysz));
        tvSettingsDescription.setText(getString(R.string.set_sysz_description));

        ti02.setText(getString(R.string.toggle_item_02));
        ti02.getToggleButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSettings(b, "sp_settings_ajsy");
            }
        });

        ti03.setText(getString(R.string.toggle_item_03));
        ti03.getToggleButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSettings(b, "sp_settings_yytx");
            }
        });
    }

    /**
     * A missing key reads as true, so on first use every toggle appears checked.
     */
    private void initSettings(String key, ToggleButton toggleButton) {
        if (MyApplication.mSpInformation.getBoolean(key, true)) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }
    }

    /**
     * Stores the toggle state under key on each change, with no separate save step.
     */
    private void setSettings(boolean isChecked, String key) {
        if (isChecked)
            PreferenceUtil.setValue(key, true);
        else
            PreferenceUtil.setValue(key, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Saves the field text as is, including an empty string, then confirms with a
                // short toast.
                PreferenceUtil.setValue("sp_settings_bdqh", getEtCode().getText().toString());
                ToastUtil.showShort(this, getString(R.string.set_bdqh_success));
                break;
            // The back icon closes the detail screen and returns to the settings list.
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
