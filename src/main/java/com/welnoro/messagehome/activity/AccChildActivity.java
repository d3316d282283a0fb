/*
 * Shows a list of sub-accounts under the signed-in account in a ListView. The "level" intent extra
 * picks the request. Level 0, the default, loads the user's own list through initData. Any other
 * level loads the list for the "agentId" extra through initChildData. Both requests send the
 * stored phone and password from MyApplication.mSpInformation. Both build an AccListAdpter from
 * SalesChildInfo.parseJsonToChildInfo and the "level" value returned by the server. Only the
 * level-0 path caches responses in "acc_child" and updates the MyConstant.ACTIVETAG preference.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.util.PreferenceUtil;
import com.bridelix.lite2.app.util.consts.MyConstant;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.adapter.AccListAdpter;
import com.welnoro.messagehome.dao.SalesChildInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccChildActivity extends Activity implements View.OnClickListener {
    /**
     * initView runs before either request, so listView and no_data_tv are set when the callbacks
     * use them. The level and agentId extras are read after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity_accomplishment);
        initView();
        // With no "level" extra this is 0, so a plain launch shows the user's own list.
        level = getIntent().getIntExtra("level", 0);
        agentId = getIntent().getStringExtra("agentId");
        if (level == 0)
            initData();
        else
            initChildData(agentId);
    }

    private ListView listView;
    private TextView no_data_tv;

    /**
     * First holds the extra that picks the request, then is overwritten by the "level" value from
     * a successful response.
     */
    private int level;
    private String agentId;

    private void initView() {
        BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
        activityTitle.getIvBack().setOnClickListener(this);
        activityTitle.setText(getString(R.string.details));
        this.listView = (ListView) this.findViewById(R.id.acc_list);
        this.no_data_tv = (TextView) this.findViewById(R.id.acc_no_data);
    }

    private void initData() {
        // The phone value is added as stored, while the password goes through Uri.encode. If
        // "sp_account" is absent, the default null is concatenated as the text "null".
        WebServiceUtil.getJsonData(NetURL.CHILD_LIST_URL + "&phone="
                        + MyApplication.mSpInformation.getString("sp_account", null)
                        + "&passwd="
                        + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Status 1 marks the account active (ACTIVETAG 1). Status -1 marks it
                            // inactive and shows not_active. Any other status shows unknown_erro.
                            if (response.getInt("status") == 1) {

                                PreferenceUtil.setValue(MyConstant.ACTIVETAG, 1);

                                // Both "list" and "level" must be non-null. Only then is the
                                // response cached, so the file always holds a response that the
                                // error path can fully display.
                                if (!response.isNull("list") && !response.isNull("level")) {
                                    FileUtil.write(getApplicationContext(), response.toString(), "acc_child");
                                    no_data_tv.setVisibility(View.GONE);
                                    List<SalesChildInfo> subInfos = SalesChildInfo.parseJsonToChildInfo(response);
                                    // The level arrives as a string and is parsed, for example "2"
                                    // becomes 2. The result is passed to the adapter and kept in
                                    // the field.
                                    level = Integer.parseInt(response.getString("level"));
                                    AccListAdpter listAdpter = new AccListAdpter(getApplicationContext(), subInfos, level);
                                    listView.setAdapter(listAdpter);
                                } else {
                                    no_data_tv.setText(getString(R.string.no_data));
                                    no_data_tv.setVisibility(View.VISIBLE);
                                }

                            } else if (response.getInt("status") == -1) {
                                // Clears the active flag that status 1 sets.
                                PreferenceUtil.setValue(MyConstant.ACTIVETAG, 0);
                                no_data_tv.setText(getString(R.string.not_active));
                                no_data_tv.setVisibility(View.VISIBLE);
                            } else {
                                no_data_tv.setText(getString(R.string.unknown_erro));
                                no_data_tv.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Without a cached file, a network error leaves the screen as it was and
                        // shows no message.
                        if (FileUtil.exists(getApplicationContext().getFileStreamPath("acc_child"))) {
                            JSONObject mainJsonRecord = null;

                            try {
                                mainJsonRecord = new JSONObject(FileUtil.read(getApplicationContext(), "acc_child"));
                                if (!mainJsonRecord.isNull("list") && !mainJsonRecord.isNull("level")) {
                                    List<SalesChildInfo> subInfos = SalesChildInfo.parseJsonToChildInfo(mainJsonRecord);
                                    // Here level comes from getInt on the cached JSON, which also
                                    // accepts a numeric string. The level field is not updated on
                                    // this path.
                                    AccListAdpter listAdpter = new AccListAdpter(getApplicationContext(), subInfos, mainJsonRecord.getInt("level"));
                                    listView.setAdapter(listAdpter);
                                } else {
                                    no_data_tv.setText(getString(R.string.no_data));
                                    no_data_tv.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Same request as initData with "&agentId=" added. Responses are neither cached nor used to
     * change ACTIVETAG, and a status other than 1 shows nothing.
     */
    private void initChildData(String agentId) {
        WebServiceUtil.getJsonData(NetURL.CHILD_LIST_URL + "&phone="
                        + MyApplication.mSpInformation.getString("sp_account", null)
                        + "&passwd="
                        + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null))
                        + "&agentId=" + agentId,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("status") == 1) {
                                if (!response.isNull("list") && !response.isNull("level")) {
                                    List<SalesChildInfo> subInfos = SalesChildInfo.parseJsonToChildInfo(response);
                                    level = Integer.parseInt(response.getString("level"));
                                    AccListAdpter listAdpter = new AccListAdpter(getApplicationContext(), subInfos,level);
                                    listView.setAdapter(listAdpter);
                                } else {
                                    // The view is shown without calling setText, so it displays
                                    // the layout's text or any text set earlier.
                                    no_data_tv.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // There is no cached fallback for this request, so a network error only
                        // shows net_error.
                        no_data_tv.setText(getString(R.string.net_error));
                        no_data_tv.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Only the back arrow is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

}
