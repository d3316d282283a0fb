/*
 * Shows a settings menu whose rows open a single-choice dialog, open SettingsDetailActivity with a
 * string key, start a version check, or log out, all routed through one onClick switch. The
 * dialing-mode choice is read from MyApplication.mSpInformation under "sp_settings_bdfs" to
 * preselect the dialog, and onSelection writes it back through PreferenceUtil. The version check
 * shows a modal progress dialog and runs an ApiResponseTask against the update endpoint. onExecute
 * then hides the dialog before branching on the parsed return code. The progressDialog field is
 * shared by the show and hide helpers and is created lazily, once per activity instance.
 */
package com.bridelix.lite2.app.activity.more;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.LoginActivity;
import com.bridelix.lite2.app.util.ApiResponseTask;
import com.bridelix.lite2.app.util.PreferenceUtil;
import com.bridelix.lite2.app.util.XmlUtil;
import com.bridelix.lite2.app.util.consts.MyConstant;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.UpdateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every row and the back icon, and as the single-choice
 * callback for the dialing dialog, so both listener kinds lead back to methods of this class.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, MaterialDialog.ListCallbackSingleChoice{

    /**
     * Intent extra name under which newMyIntent passes the row key; SettingsDetailActivity reads
     * the same constant to pick which panel to show.
     */
    public static final String SETTINGS_DETAIL_KEY = "settings_detail_key";

    /**
     * Null until the first update check; afterwards it is reused rather than recreated.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there resolves against
        // it.
        setContentView(R.layout.activity_settings);

        initView();
    }

    private void initView() {
        BaseTitle baseTitle = (BaseTitle) findViewById(R.id.activity_title);
        baseTitle.setText(getString(R.string.setting_title));
        // The back icon shares this listener and reaches the iv_back case, which finishes the
        // activity.
        baseTitle.getIvBack().setOnClickListener(this);

        TextView tv01 = (TextView) findViewById(R.id.setting_01);
        TextView tv02 = (TextView) findViewById(R.id.setting_02);
        TextView tv03 = (TextView) findViewById(R.id.setting_03);
        TextView tv04 = (TextView) findViewById(R.id.setting_04);
        TextView tv06 = (TextView) findViewById(R.id.setting_06);

        tv01.setOnClickListener(this);
        tv02.setOnClickListener(this);
        tv03.setOnClickListener(this);
        tv04.setOnClickListener(this);
        tv06.setOnClickListener(this);

        findViewById(R.id.logout).setOnClickListener(this);
    }

    /**
     * Opens the detail screen with key in the extra; the key strings used here must match the ones
     * compared in SettingsDetailActivity.initData, otherwise no panel is selected there.
     */
    private void newMyIntent(String key) {
        Intent intent = new Intent(this, SettingsDetailActivity.class);
        intent.putExtra(SETTINGS_DETAIL_KEY, key);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_01:
                // The saved index, default 0, preselects an item, and a tap reports the chosen
                // index to onSelection.
                new MaterialDialog.Builder(this)
                        .title("拨打方式")
                        .titleColor(getResources().getColor(R.color.theme_color))
                        .items(R.array.md_single_choice)
                        .itemsCallbackSingleChoice(MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0), this)
                        .positiveText("确定")
                        .show();
                break;
            case R.id.setting_02:
                newMyIntent("settings_ldxs");
                break;
            case R.id.setting_03:
                newMyIntent("settings_bdqh");
                break;
            case R.id.setting_04:
                newMyIntent("settings_sysz");
                break;
            case R.id.setting_06:
                // onExecute dismisses the progress dialog first, so every outcome, including an
                // unknown return code, leaves no spinner on screen.
                ApiResponseTask mTaskCheckUpdate = new ApiResponseTask(this) {

                    @Override
                    public void onDoTask(String response) {

                    }

                    @Override
                    public void onExecute(String response) {
                        hideProgressDialog();
                        // Return code 0 means the installed build is current, and 1 means a newer
                        // build whose download address is in the Url element; any other code only
                        // hides the progress dialog.
                        switch (XmlUtil.getRetXML(response)) {
                            case 0:
                                DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                dialog.dismiss();
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builderAdJustFinish = new AlertDialog.Builder(SettingsActivity.this);
                                builderAdJustFinish.setTitle("提示");
                                builderAdJustFinish.setMessage("已经是最新版本，无需更新");
                                builderAdJustFinish.setPositiveButton("确认", dialogOnclicListener);
                                AlertDialog alertDialogAdJustFinish = builderAdJustFinish.create();
                                alertDialogAdJustFinish.show();
                                break;
                            case 1:
                                // Read into a final local before the listener is built so the
                                // anonymous class can capture it.
                                final String url = XmlUtil.parserFilterXML(response, "Url");
                                DialogInterface.OnClickListener dialogNeedUpdate = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // The manager receives the extracted address and
                                                // checkUpdateInfo starts its flow; the confirmation
                                                // dialog is dismissed afterwards.
                                                UpdateManager Update = new UpdateManager(SettingsActivity.this, url);
                                                Update.checkUpdateInfo();
                                                dialog.dismiss();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                dialog.dismiss();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builderSHOULDUPDATE = new AlertDialog.Builder(SettingsActivity.this);
                                // isNetworkUrl accepts only http or https addresses, so an empty
                                // or malformed Url value leads to the failure message instead of
                                // offering an update.
                                if (URLUtil.isNetworkUrl(url)) {
                                    builderSHOULDUPDATE.setTitle("提示");
                                    builderSHOULDUPDATE.setMessage("检测到新版本，是否更新？");
                                    builderSHOULDUPDATE.setPositiveButton("确认", dialogNeedUpdate);
                                    builderSHOULDUPDATE.setNegativeButton("取消", dialogNeedUpdate);
                                    AlertDialog alertDialogUpdate = builderSHOULDUPDATE.create();
                                    alertDialogUpdate.show();
                                    break;
                                } else {
                                    builderSHOULDUPDATE.setTitle("提示");
                                    builderSHOULDUPDATE.setMessage("更新失败，请稍后重试...");
                                    // The failure dialog has only a negative button, which the
                                    // shared listener handles by dismissing.
                                    builderSHOULDUPDATE.setNegativeButton("确定", dialogNeedUpdate);
                                    AlertDialog alertDialogFAIL = builderSHOULDUPDATE.create();
                                    alertDialogFAIL.show();
                                    break;
                                }

                            default:
                                break;
                        }
                    }
                };

                // Shown before execute so the spinner is up while the request runs; it is
                // non-cancelable, so only onExecute closes it.
                showProgressDialog("提示", "正在检查更新..");
                // The request carries MyConstant.VERSIONID and the platform as query parameters,
                // letting the server compare against the installed version.
                mTaskCheckUpdate.execute("http://update.example:1733/api/update.php?ver=" + MyConstant.VERSIONID + "&system=android");
                break;

            case R.id.logout:
                logout();
                break;
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * TargetApi covers FLAG_ACTIVITY_CLEAR_TASK, which needs API 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void logout() {
        List<String> effects = new ArrayList<>();
        String name = MyApplication.mSpInformation.getString("agentname", "");
        effects.add(name);
        // The login flag is written false before the login screen is started, so it is already
        // cleared when that screen runs.
        PreferenceUtil.setValue("sp_login_state", false);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK together with NEW_TASK discards the whole existing task, including this
        // screen, so Back from login cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Stores item indices 0 to 3 directly as the saved value and ignores any other index. For
     * example, choosing the third item stores 2, and the next time the dialog opens the third item
     * is preselected.
     */
    @Override
    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        switch (i) {
            case 0:
                PreferenceUtil.setValue("sp_settings_bdfs", 0);
                break;
            case 1:
                PreferenceUtil.setValue("sp_settings_bdfs", 1);
                break;
            case 2:
                PreferenceUtil.setValue("sp_settings_bdfs", 2);
                break;
            case 3:
                PreferenceUtil.setValue("sp_settings_bdfs", 3);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * On the first call this creates the dialog as indeterminate and non-cancelable. On later
     * calls a visible dialog gets the new title and message, and show is called either way.
     */
    public void showProgressDialog(String title, String content) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, content, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(content);
        }
        progressDialog.show();
    }

    /**
     * Does nothing when no check has run yet or when the dialog is already hidden.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
