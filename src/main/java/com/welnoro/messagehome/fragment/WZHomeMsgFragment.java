/*
 * Shows the message-site home screen: an image banner carousel and six entry buttons that open
 * recharge, account, password, website, settings and about screens. On each resume, two
 * asynchronous requests go out through WebServiceUtil.getJsonData, one for banner data and one for
 * about-us info. A successful response is written through FileUtil under a fixed name, and the
 * error path reads that name back when it exists. The about response fills aboutWeb, which the
 * website button later hands to MyWebViewActivity through transNewActivity. Banner auto-scroll
 * starts only after a non-empty network banner response and is stopped in onPause.
 */
package com.welnoro.messagehome.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.MyWebViewActivity;
import com.bridelix.lite2.app.activity.more.ChangePasswordActivity;
import com.bridelix.lite2.app.activity.more.SettingsActivity;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.util.XmlUtil;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.activity.AboutActivity;
import com.welnoro.messagehome.activity.RechargeActivity;
import com.welnoro.messagehome.activity.WZMyAccountActivity;
import com.welnoro.messagehome.dao.BannerInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;
import com.welnoro.messagehome.widget.ViewPagerScrollImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信微站的主界面
 */

public class WZHomeMsgFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onAttach. The banner and about callbacks use it for their cache file
     * access.
     */
    private Context context;
    /**
     * Bound in initView, which onViewCreated calls, so it is set before onResume starts the
     * requests whose callbacks use it.
     */
    ViewPagerScrollImage viewPagerScroll;
    /**
     * Stays empty until the about response or its cached copy supplies a website; while empty, the
     * website button shows a toast instead of opening a page.
     */
    private String aboutWeb = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wzmessage_home, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both requests are refetched on every resume and complete independently, in either order.
        setBannerData();

        getAboutWeb();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll restarts only when a later resume gets a non-empty banner response from the
        // network, not when the carousel is filled from the cached copy.
        viewPagerScroll.stopAutoScroll();
    }

    /**
     * Every entry routes to this fragment's onClick, which picks the target by view id.
     */
    private void initView(View view) {
        viewPagerScroll = (ViewPagerScrollImage) view.findViewById(R.id.imagescroll);

        view.findViewById(R.id.wzmsg_home_charge).setOnClickListener(this);
        view.findViewById(R.id.wzmsg_home_account).setOnClickListener(this);
        view.findViewById(R.id.wzmsg_home_password).setOnClickListener(this);
        view.findViewById(R.id.wzmsg_home_wap).setOnClickListener(this);
        view.findViewById(R.id.wzmsg_home_setting).setOnClickListener(this);
        view.findViewById(R.id.wzmsg_home_about).setOnClickListener(this);
    }

    private void setBannerData() {
        //获取首页模块配置数据
        WebServiceUtil.getJsonData(NetURL.BANNER_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("BANNER_URL", response.toString());
                List<BannerInfo> bannerInfos = BannerInfo.parseJsonToBanner(response);
                // A non-empty list is shown, cached and auto-scrolled. An empty list is shown but
                // not cached, so an earlier cached banner survives for offline use.
                if (bannerInfos.size() != 0) {
                    viewPagerScroll.setViewData(bannerInfos);
                    FileUtil.write(context, response.toString(), "home_message_banner");
                    viewPagerScroll.startAutoScroll();
                } else {
                    viewPagerScroll.setViewData(bannerInfos);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only NoConnectionError falls back to the cache; timeouts and server errors leave
                // the carousel as it already was.
                if (volleyError instanceof NoConnectionError) {
                    if (FileUtil.exists(context
                            .getFileStreamPath("home_message_banner"))) { // 缓存文件存在
                        try {
                            // A cached file that is not valid JSON throws JSONException, which is
                            // only printed, leaving the carousel unchanged.
                            JSONObject noNetResponse = new JSONObject(FileUtil
                                    .read(context, "home_message_banner"));
                            List<BannerInfo> bannerInfos = BannerInfo
                                    .parseJsonToBanner(noNetResponse);
                            if (bannerInfos.size() != 0) {
                                viewPagerScroll.setViewData(bannerInfos);
                            } else {
                                viewPagerScroll.setViewData(bannerInfos);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the website case fills this map; its entries become Intent extras in
        // transNewActivity.
        Map<String, String> map = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.wzmsg_home_charge:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.wzmsg_home_account:
                startActivity(new Intent(getActivity(), WZMyAccountActivity.class));
                break;
            case R.id.wzmsg_home_password:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;

            case R.id.wzmsg_home_wap:
                if ("".equals(aboutWeb)) {
                    Toast.makeText(getActivity(), "暂无官网", Toast.LENGTH_SHORT).show();
                    return;
                }
                // MyWebViewActivity receives an empty title and the stored website as its URL.
                map.put("web_title", "");
                map.put("web_url", aboutWeb);
                transNewActivity(map);
                map.clear();
                break;
            case R.id.wzmsg_home_setting:
                Intent settingIntent = new Intent(getActivity(), SettingsActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if SettingsActivity is already in the task, the
                // activities above it are finished instead of a second copy being stacked.
                settingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingIntent);
                break;
            case R.id.wzmsg_home_about:
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reads "status" and, for status 1, the "website" string inside "list" into aboutWeb.
     */
    private void getAboutWeb() {
        WebServiceUtil.getJsonData(NetURL.ABOUT_US_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    // Any other status leaves both aboutWeb and the cache untouched. The response
                    // is cached before "list" is read, so a status-1 reply without "list" is still
                    // cached but throws JSONException here.
                    if (status == 1) {
                        FileUtil.write(context, jsonObject.toString(), "about_info");
                        JSONObject list = jsonObject.getJSONObject("list");
                        aboutWeb = list.getString("website");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Unlike the banner, every error type falls back to the cache. A missing or null
                // "list" leaves aboutWeb as it was.
                if (FileUtil.exists(context.getFileStreamPath("about_info"))) {
                    try {
                        JSONObject noNetResponse = new JSONObject(FileUtil
                                .read(context, "about_info"));
                        if (!noNetResponse.isNull("list")) {
                            JSONObject list = noNetResponse.getJSONObject("list");
                            aboutWeb = list.getString("website");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Copies each map entry into the Intent as a String extra under the same key.
     */
    private void transNewActivity(Map<String, String> map) {
        Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            intent.putExtra(key, map.get(key));
        }
        startActivity(intent);
    }

    /**
     * Reads the "file_login" content through FileUtil and returns whatever XmlUtil.parserFilterXML
     * extracts for the given node name.
     */
    private String getXmlNode(String nodeName) {
        return XmlUtil.parserFilterXML(FileUtil.read(getActivity(), "file_login"), nodeName);
    }
}
