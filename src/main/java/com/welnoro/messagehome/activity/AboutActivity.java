/*
 * Shows the company's contact details (website, phone, QQ and company name) on an about screen.
 * onCreate binds the views once, and onResume requests ABOUT_US_URL each time the screen becomes
 * visible. A response with status 1 is saved whole to the private file "about_info" before its
 * "list" object fills the four text views. On a network error, the saved copy fills the views
 * instead, if the file exists. The back arrow closes the screen.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.AppUtils;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.tools.WebServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity implements View.OnClickListener {

    private TextView aboutWeb;
    private TextView aboutPhone;
    private TextView aboutQQ;
    private TextView aboutCompany;

    /**
     * Views are bound here, before onResume starts the request, so the fields are set when the
     * response callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initView();
    }

    /**
     * onResume also runs each time the user returns to this screen, so the details are fetched
     * again each time, not only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView(){
        BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
        activityTitle.setText(getString(R.string.abouteus));
        activityTitle.getIvBack().setOnClickListener(this);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // The text joins the app name and the version code with no space before "v", for example
        // "For Name" + "v" + "12" gives "For Namev12".
        tvVersion.setText("For "+getResources().getText(R.string.app_name)+"v"
                +AppUtils.getVersionCode(this));

        aboutWeb = (TextView) findViewById(R.id.about_web);
        aboutPhone = (TextView) findViewById(R.id.about_phone);
        aboutQQ = (TextView) findViewById(R.id.about_QQ);
        aboutCompany = (TextView) findViewById(R.id.about_company);

    }
    /**
     * 公司信息
     */
    private void initData(){

        // The call returns at once; one of the two listeners below runs later with the result.
        WebServiceUtil.getJsonData(NetURL.ABOUT_US_URL,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Any other status leaves the views and the saved file unchanged.
                    if(response.getInt("status") == 1) {
                        // The whole response is saved before "list" is read, so the file keeps the
                        // same shape that the error path parses.
                        FileUtil.write(getApplicationContext(), response.toString(), "about_info");
                        JSONObject subObject = response.getJSONObject("list");
                        aboutWeb.setText(subObject.getString("website"));
                        aboutPhone.setText(subObject.getString("consumer_phone"));
                        aboutQQ.setText(subObject.getString("consumer_qq"));
                        aboutCompany.setText(subObject.getString("company_name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If no earlier successful response was saved, a network error leaves the views as
                // the layout defines them.
                if (FileUtil.exists(getApplicationContext().getFileStreamPath("about_info"))) {
                    try {
                        JSONObject mainJsonRecord = new JSONObject(FileUtil.read(getApplicationContext(), "about_info"));
                        if (!mainJsonRecord.isNull("list")) {
                            JSONObject subObject = mainJsonRecord.getJSONObject("list");
                            aboutWeb.setText(subObject.getString("website"));
                            aboutPhone.setText(subObject.getString("consumer_phone"));
                            aboutQQ.setText(subObject.getString("consumer_qq"));
                            aboutCompany.setText(subObject.getString("company_name"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only the back arrow is registered with this listener, so it is the only id handled.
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
