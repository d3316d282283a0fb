/*
 * Shows the signed-in user's account header and a three-page pager of sales statistics, commission
 * totals and a news web page, and refreshes them from the network each time the fragment resumes.
 * onViewCreated looks up all views once, and onResume calls initData, which reloads the header and
 * then only the page whose index is in currIndex. Network results are written through
 * PreferenceUtil and read back through MyApplication.mSpInformation, so cached values show until a
 * response arrives. The sales and commission responses also store the activation flag that gates
 * the QR code, share and copy actions in onClick. Tab clicks and swipes both go through
 * MyOnPageChangeListener, which slides the underline, recolours the tab labels and loads the newly
 * selected page.
 */
package com.welnoro.messagehome.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.more.QrCodeActivity;
import com.bridelix.lite2.app.util.ApiResponseTask;
import com.bridelix.lite2.app.util.NetworkUtil;
import com.bridelix.lite2.app.util.PreferenceUtil;
import com.bridelix.lite2.app.util.XmlUtil;
import com.bridelix.lite2.app.util.consts.MyConstant;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.activity.AccChildActivity;
import com.welnoro.messagehome.activity.BankCardActivity;
import com.welnoro.messagehome.activity.ConvertMoneyActivity;
import com.welnoro.messagehome.activity.RenameActivity;
import com.welnoro.messagehome.activity.SalesChildActivity;
import com.bridelix.lite2.app.adapter.ViewPagerAdapter;
import com.welnoro.messagehome.headupload.CircleImg;
import com.welnoro.messagehome.tools.WebServiceUtil;
import com.welnoro.messagehome.widget.AutoScrollTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view in the header, the tab bar and the first two pages,
 * switching on the view id.
 */
@SuppressLint("InflateParams")
public class RecommendFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and outlives the fragment; initViewPager resets it
     * to 0 and MyOnPageChangeListener updates it on each page change.
     */
    private static int currIndex = 0; // 当前页卡编号

    private LinearLayout rec_change_name_ll, account_sales_record_ll,
            account_convert_record_ll, account_bank_card_ll,
            account_convert_money_ll, tab_bar_sales_ll, tab_bar_account_ll,
            tab_bar_msg_ll;
    private TextView rec_acct_tv, rec_name_tv, rec_balance_expiry_tv,
            rec_balance_time_tv, rec_balance_money_tv, tab_bar_sales_tv,
            tab_bar_account_tv, tab_bar_msg_tv, charge_link_tv,
            charge_referrer_tv, tvNetwork;

    private ViewPager mPager;
    private AutoScrollTextView autoScrollTextView;
    private List<View> listViews; // Tab页面列表
    private WebView webView;
    private TextView acc_level_1_tv, acc_level_2_tv, acc_level_3_tv,
            charge_level_1_tv, charge_level_2_tv, charge_level_3_tv,
            account_money_tv, account_freeze_money_tv, account_get_money_tv,
            acc_sales_details_tv, charge_share_tv, charge_copy_tv;
    /**
     * Underline under the selected tab, sized to a third of the screen width and moved only by
     * translate animations.
     */
    private View tab_bar_subScript;
    private LayoutInflater mInflater;
    private CircleImg rec_head;//头像
    private ImageView rec_qr_code_iv;
    /**
     * Set in initTabBar and read when MyOnPageChangeListener is built, so it must be filled in
     * before the pager is set up.
     */
    private int screenW = 0;

    /**
     * Keeps the inflater so initViewPager can inflate the three page layouts after this method
     * returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_recommend, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only looks up views and wires listeners; nothing is loaded until onResume calls
        // initData.
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a child activity such as RenameActivity
        // reloads the header and the current page.
        initData();
    }

    /**
     * The order matters: initTabBar sets screenW before initViewPager creates the listener, which
     * computes its offsets from screenW when it is built; with the order swapped both offsets
     * would be 0.
     */
    private void initView(View view) {
        initPersonalView(view);
        initTabBar(view);
        initViewPager(view);
    }

    /**
     * The header loads every time; of the three pages, only the one at currIndex loads, and the
     * others load when MyOnPageChangeListener selects them.
     */
    private void initData() {
        initPersonalData();
        if (currIndex == 0)
            initSalesData();
        if (currIndex == 1)
            initAccData();
        if (currIndex == 2)
            initMsgData();
    }

    private void initPersonalView(View view) {
        rec_change_name_ll = (LinearLayout) view
                .findViewById(R.id.change_name_ll);
        rec_qr_code_iv = (ImageView) view.findViewById(R.id.rec_qr_code);
        rec_head = (CircleImg) view.findViewById(R.id.rec_head);

        // Both land in onClick: the name row opens RenameActivity, and the QR image is gated by
        // the activation flag.
        rec_change_name_ll.setOnClickListener(this);
        rec_qr_code_iv.setOnClickListener(this);

        rec_acct_tv = (TextView) view.findViewById(R.id.rec_acct);
        rec_name_tv = (TextView) view.findViewById(R.id.rec_name);
        rec_balance_money_tv = (TextView) view
                .findViewById(R.id.tv_balance_money);
        rec_balance_time_tv = (TextView) view.findViewById(R.id.tv_balance_time);
        rec_balance_expiry_tv = (TextView) view
                .findViewById(R.id.tv_balance_expiry);
        autoScrollTextView = (AutoScrollTextView) view
                .findViewById(R.id.scroll_textView_notification);
    }

    private void initTabBar(View view) {
        tab_bar_sales_ll = (LinearLayout) view
                .findViewById(R.id.tab_bar_sales_ll);
        tab_bar_account_ll = (LinearLayout) view
                .findViewById(R.id.tab_bar_account_ll);
        tab_bar_msg_ll = (LinearLayout) view.findViewById(R.id.tab_bar_msg_ll);

        tab_bar_sales_ll.setOnClickListener(this);
        tab_bar_account_ll.setOnClickListener(this);
        tab_bar_msg_ll.setOnClickListener(this);

        tab_bar_sales_tv = (TextView) view.findViewById(R.id.tab_bar_sales_tv);
        tab_bar_account_tv = (TextView) view
                .findViewById(R.id.tab_bar_account_tv);
        tab_bar_msg_tv = (TextView) view.findViewById(R.id.tab_bar_msg_tv);

        tab_bar_subScript = view.findViewById(R.id.tab_bar_subScript);
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the full display width in pixels, which drives both the underline width and the
        // animation offsets.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenW = dm.widthPixels;
        ViewGroup.LayoutParams params = tab_bar_subScript.getLayoutParams();
        // Each tab takes a third of the width; for example a 1080 px screen gives a 360 px
        // underline.
        params.width = screenW / 3;
        tab_bar_subScript.setLayoutParams(params);

    }


    /**
     * Pages are added in tab order, so list index 0, 1, 2 matches pager position and tab index for
     * sales, account and messages.
     */
    private void initViewPager(View view) {
        mPager = (ViewPager) view.findViewById(R.id.recommend_viewPager);
        listViews = new ArrayList<View>();

        listViews.add(mInflater.inflate(R.layout.view_recommend_sales, null));
        listViews.add(mInflater.inflate(R.layout.view_recommend_account, null));
        listViews.add(mInflater.inflate(R.layout.view_recommend_message, null));

        mPager.setAdapter(new ViewPagerAdapter(listViews));
        // Called before the listener is attached, so onPageSelected does not fire here; currIndex
        // and the tab colours are set by hand instead.
        mPager.setCurrentItem(0);
        currIndex = 0;
        setTabBarText(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // The page views are already inflated into the list, so their child views can be looked up
        // now, before the pager shows them.
        initViewSales(listViews.get(0));
        initViewAccount(listViews.get(1));
        initViewMsg(listViews.get(2));
    }

    /**
     * 頁卡1視圖初始化
     */
    private void initViewSales(View view) {
        // The three level rows show registration counts and, beside them, recharge counts, filled
        // in by initSalesData.
        acc_level_1_tv = (TextView) view.findViewById(R.id.acc_first_level);
        acc_level_2_tv = (TextView) view.findViewById(R.id.acc_second_level);
        acc_level_3_tv = (TextView) view.findViewById(R.id.acc_third_level);
        charge_level_1_tv = (TextView) view.findViewById(R.id.charge_first_level);
        charge_level_2_tv = (TextView) view.findViewById(R.id.charge_second_level);
        charge_level_3_tv = (TextView) view.findViewById(R.id.charge_third_level);
        acc_sales_details_tv = (TextView) view.findViewById(R.id.acc_details);

        charge_share_tv = (TextView) view.findViewById(R.id.charge_share);
        charge_copy_tv = (TextView) view.findViewById(R.id.charge_copy);
        // Holds the share link from the sales response; charge_copy and charge_share read their
        // text from this view rather than from the cache.
        charge_link_tv = (TextView) view.findViewById(R.id.link_value);
        charge_referrer_tv = (TextView) view.findViewById(R.id.referrer_people);

        acc_sales_details_tv.setOnClickListener(this);
        charge_copy_tv.setOnClickListener(this);
        charge_share_tv.setOnClickListener(this);
    }

    /**
     * 頁卡2視圖初始化
     */
    private void initViewAccount(View view) {
        account_money_tv = (TextView) view.findViewById(R.id.account_money);
        account_freeze_money_tv = (TextView) view
                .findViewById(R.id.account_freeze_money);
        account_get_money_tv = (TextView) view
                .findViewById(R.id.account_get_money);

        // The two record rows open the same SalesChildActivity and differ only by the "type" extra
        // that onClick puts in the intent.
        account_sales_record_ll = (LinearLayout) view
                .findViewById(R.id.account_sales_record);
        account_convert_record_ll = (LinearLayout) view
                .findViewById(R.id.account_convert_record);
        account_bank_card_ll = (LinearLayout) view
                .findViewById(R.id.account_bank_card);
        account_convert_money_ll = (LinearLayout) view
                .findViewById(R.id.account_convert_money);

        account_sales_record_ll.setOnClickListener(this);
        account_convert_record_ll.setOnClickListener(this);
        account_bank_card_ll.setOnClickListener(this);
        account_convert_money_ll.setOnClickListener(this);
    }

    /**
     * 頁卡3視圖初始化
     */
    private void initViewMsg(View view) {
        // The page shows either the web view or the text view, never both; initMsgData picks
        // which.
        webView = (WebView) view.findViewById(R.id.web_view);
        tvNetwork = (TextView) view.findViewById(R.id.tv_network);
    }


    /**
     * Reapplies the WebView settings on each call, then decides what the message page shows from
     * the cached news value, which initPersonalData stores.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initMsgData() {
        // With a WebViewClient set, links on the page load inside this WebView rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setUseWideViewPort(true);//设定支持view port，让比例合适
        webView.getSettings().setLoadWithOverviewMode(true);//设定显示比例
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);

        // The value may be a URL or plain text; it is null when the personal request has never
        // stored it.
        String content = MyApplication.mSpInformation.getString("sp_news_url", null);
        // A valid URL loads only when the device has a connection; otherwise the text view shows a
        // no-network message in its place.
        if (URLUtil.isValidUrl(content)) {// 是網址
            if (NetworkUtil.isConnection(getActivity())) {
                webView.setVisibility(View.VISIBLE);
                tvNetwork.setVisibility(View.GONE);
                webView.loadUrl(content);
            } else {
                webView.setVisibility(View.GONE);
                tvNetwork.setVisibility(View.VISIBLE);
                tvNetwork.setText("网络不通，请检查网络是否通畅。");
            }
        } else {
            // Anything that is not a URL is shown as plain text, so the server can send a notice
            // instead of a page.
            webView.setVisibility(View.GONE);
            tvNetwork.setVisibility(View.VISIBLE);
            tvNetwork.setText(content);
        }
    }

    /**
     * 加载个人信息
     */
    private void initPersonalData() {
        // Cached account and name show at once, before the request below returns.
        rec_acct_tv.setText(MyApplication.mSpInformation.getString("sp_account", null));
        rec_name_tv.setText(MyApplication.mSpInformation.getString("sp_name", null));

        // Phone and password go as query parameters, and the password is URL-encoded so characters
        // such as '&' or '=' cannot break the query string.
        WebServiceUtil.getJsonData(NetURL.PERSONAL_URL + "&phone=" +
                        MyApplication.mSpInformation.getString("sp_account", null) +
                        "&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // All five keys are read before anything is saved, so if one key is
                            // missing the JSONException skips every write and the cached values
                            // stay as they were.
                            if (response.getInt("status") == 1) {
                                JSONObject jsonObject = response.getJSONObject("list");
                                String name = jsonObject.getString("name");
                                String parent_name = jsonObject.getString("parentName");
                                String parent_phone = jsonObject.getString("parentPhone");
                                String news_url = jsonObject.getString("newsUrl");
                                String head_url = jsonObject.getString("head");

                                // Parent name and phone are shown later by initSalesData, and the
                                // news value is used by initMsgData.
                                PreferenceUtil.setValue("sp_name", name);
                                PreferenceUtil.setValue("sp_head", head_url);
                                PreferenceUtil.setValue("sp_parent_name", parent_name);
                                PreferenceUtil.setValue("sp_parent_phone", parent_phone);
                                PreferenceUtil.setValue("sp_news_url", news_url);

                                WebServiceUtil.setWebImage(rec_head, head_url);
                                // Shows the name read back from the preference store, not the
                                // parsed local variable.
                                rec_name_tv.setText(MyApplication.mSpInformation.getString("sp_name", null));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network error the avatar comes from the cached head URL; a response
                        // whose status is not 1 leaves the avatar untouched.
                        WebServiceUtil.setWebImage(rec_head,
                                MyApplication.mSpInformation.getString("sp_head", null));
                    }
                }
        );
        // These two start at once and do not wait for the personal request, so the three requests
        // run side by side.
        setBalance();
        setNotiData();
    }

    /**
     * 设置账户余额
     */
    private void setBalance() {
        // Cached values with an empty default; for example Val "12.5" shows as "12.5" followed by
        // the balance unit string.
        rec_balance_money_tv.setText(MyApplication.mSpInformation.getString("Val", "") + getString(R.string.balance_unit));
        rec_balance_time_tv.setText(MyApplication.mSpInformation.getString("TimeLong", "") + getString(R.string.balance_unit_1));
        rec_balance_expiry_tv.setText(MyApplication.mSpInformation.getString("Date", ""));

        // The balance query is keyed only by the account number stored as sp_account.
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("regnum", MyApplication.mSpInformation.getString("sp_account", null));
        new ApiResponseTask(getActivity(), urlParams) {

            @Override
            public void onDoTask(String resultDataStr) {

            }

            @Override
            public void onExecute(String resultDataStr) {
                // Only ret 0 updates anything; any other result keeps the cached balance already
                // on screen.
                int ret = XmlUtil.getRetXML(resultDataStr);
                switch (ret) {
                    case 0:
                        PreferenceUtil.setValue("Val", XmlUtil.parserFilterXML(resultDataStr, "Val"));
                        PreferenceUtil.setValue("TimeLong", XmlUtil.parserFilterXML(resultDataStr, "TimeLong"));
                        PreferenceUtil.setValue("Date", XmlUtil.parserFilterXML(resultDataStr, "Date"));

                        // The views are refreshed only while the fragment is attached, since
                        // getString needs its resources; the cache is still updated when it is
                        // detached.
                        if (isAdded()) {
                            rec_balance_money_tv.setText(MyApplication.mSpInformation.getString("Val", null) + getString(R.string.balance_unit));
                            rec_balance_time_tv.setText(MyApplication.mSpInformation.getString("TimeLong", null) + getString(R.string.balance_unit_1));
                            rec_balance_expiry_tv.setText(MyApplication.mSpInformation.getString("Date", null));
                        }
                        break;
                    default:
                        break;
                }
            }
        }.execute("http://m.service.example:1733/api/queryaccount.php");
    }

    /**
     * 设置滚动消息
     */
    private void setNotiData() {
        // Fills the scrolling notice; an error, a status other than 1 or an empty list leaves the
        // current text and scrolling as they were.
        WebServiceUtil.getJsonData(NetURL.GET_NOTIFY_MSG, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray.length() > 0) {
                            StringBuffer tmpStr = new StringBuffer();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each entry is followed by seven spaces as a gap; for example
                                // ["A","B"] becomes "A       B       ".
                                tmpStr.append(jsonArray.get(i) + "       ");
                                Log.d("setNotiData", "" + tmpStr);
                            }

                            // Scrolling starts only after the text is set, at a speed of 1.0.
                            autoScrollTextView.setText("" + tmpStr);
                            autoScrollTextView.setSpeed(1.0f);
                            autoScrollTextView.startScroll();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * 加载推广数据
     */
    private void initSalesData() {
        // Same phone and encoded password parameters as the personal request.
        WebServiceUtil.getJsonData(NetURL.SALES_URL + "&phone=" +
                        MyApplication.mSpInformation.getString("sp_account", null) +
                        "&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                // Status 1 marks the account as active and -1 as not active; any
                                // other status leaves the stored flag unchanged.
                                PreferenceUtil.setValue(MyConstant.ACTIVETAG, 1);
                                jsonObject = jsonObject.getJSONObject("list");
                                acc_level_1_tv.setText(jsonObject.getString("count1"));
                                charge_level_1_tv.setText(jsonObject.getString("rechargeCount1"));
                                acc_level_2_tv.setText(jsonObject.getString("count2"));
                                charge_level_2_tv.setText(jsonObject.getString("rechargeCount2"));
                                acc_level_3_tv.setText(jsonObject.getString("count3"));
                                charge_level_3_tv.setText(jsonObject.getString("rechargeCount3"));
                                // The link is shown on screen and also cached under sp_wz_share.
                                charge_link_tv.setText(jsonObject.getString("shareLink"));

                                PreferenceUtil.setValue("sp_wz_share", jsonObject.getString("shareLink"));
                            } else if (jsonObject.getInt("status") == -1) {
                                PreferenceUtil.setValue(MyConstant.ACTIVETAG, 0);
                            }

                            // Runs for every parsed status, and uses parent data cached by an
                            // earlier personal response, because the personal request started
                            // alongside this one may not have returned yet; for example name "A"
                            // and phone "123" show as "A(123)".
                            if (!"".equals(MyApplication.mSpInformation.getString("sp_parent_phone", "")))
                                charge_referrer_tv.setText(MyApplication.mSpInformation.getString("sp_parent_name", "") + "(" +
                                        MyApplication.mSpInformation.getString("sp_parent_phone", "") + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    /**
     * 加载账户佣金数据
     */
    private void initAccData() {
        // Fills the account page; like initSalesData it updates the activation flag from the
        // status.
        WebServiceUtil.getJsonData(NetURL.COMMSISSION_URL + "&phone=" +
                        MyApplication.mSpInformation.getString("sp_account", null) +
                        "&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                PreferenceUtil.setValue(MyConstant.ACTIVETAG, 1);
                                jsonObject = jsonObject.getJSONObject("list");
                                // The text is built with getString, so the views are set only
                                // while the fragment is attached.
                                if (isAdded()) {
                                    account_money_tv.setText(jsonObject.getString("commission") +
                                            getString(R.string.brokerage));
                                    account_freeze_money_tv.setText(jsonObject.getString("allCommission") +
                                            getString(R.string.brokerage));
                                    account_get_money_tv.setText(jsonObject.getString("useCommission") +
                                            getString(R.string.brokerage));
                                }
                            } else if (jsonObject.getInt("status") == -1) {
                                PreferenceUtil.setValue(MyConstant.ACTIVETAG, 0);
                                if (isAdded()) {
                                    account_money_tv.setText(getString(R.string.not_active));
                                    account_freeze_money_tv.setText(getString(R.string.not_active));
                                    account_get_money_tv.setText(getString(R.string.not_active));
                                }
                            } else {
                                if (isAdded()) {
                                    account_money_tv.setText(getString(R.string.unknown_erro));
                                    account_freeze_money_tv.setText(getString(R.string.unknown_erro));
                                    account_get_money_tv.setText(getString(R.string.unknown_erro));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    /**
     * Get current Pager
     *
     * @return current pager index
     */
    public static int getCurrentPagerIdx() {
        // Holds the last page set by initViewPager or onPageSelected, even after the fragment's
        // view is gone.
        return currIndex;
    }

    /**
     * 设定TabBar上面的文字颜色
     */
    private void setTabBarText(int position) {
        // The selected tab gets theme_color and the other two get text_color; a position outside 0
        // to 2 changes nothing.
        switch (position) {
            case 0:
                tab_bar_sales_tv
                        .setTextColor(getResources().getColor(
                                R.color.theme_color));
                tab_bar_account_tv
                        .setTextColor(getResources().getColor(R.color.text_color));
                tab_bar_msg_tv
                        .setTextColor(getResources().getColor(R.color.text_color));
                break;
            case 1:
                tab_bar_sales_tv
                        .setTextColor(getResources().getColor(R.color.text_color));
                tab_bar_account_tv
                        .setTextColor(getResources().getColor(
                                R.color.theme_color));
                tab_bar_msg_tv
                        .setTextColor(getResources().getColor(R.color.text_color));
                break;
            case 2:
                tab_bar_sales_tv
                        .setTextColor(getResources().getColor(R.color.text_color));
                tab_bar_account_tv
                        .setTextColor(getResources().getColor(R.color.text_color));
                tab_bar_msg_tv
                        .setTextColor(getResources().getColor(
                                R.color.theme_color));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A single intent object serves every case; each case sets its target class before
        // starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.change_name_ll:
                intent.setClass(getActivity(), RenameActivity.class);
                startActivity(intent);
                break;
            case R.id.rec_qr_code:
                // The flag defaults to 0, so until a sales or account response has stored status
                // 1, the QR code, share and copy actions only show a toast.
                if (MyApplication.mSpInformation.getInt(MyConstant.ACTIVETAG, 0) == 0) {
                    Toast.makeText(getActivity(), "账号未激活", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), QrCodeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tab_bar_sales_ll:
                // Changing the page makes the pager call onPageSelected, which animates and loads
                // that page; the tab colour is also set here directly.
                mPager.setCurrentItem(0);
                setTabBarText(0);
                mPager.getAdapter().notifyDataSetChanged();
                break;
            case R.id.tab_bar_account_ll:
                mPager.setCurrentItem(1);
                setTabBarText(1);
                mPager.getAdapter().notifyDataSetChanged();
                break;
            case R.id.tab_bar_msg_ll:
                mPager.setCurrentItem(2);
                setTabBarText(2);
                mPager.getAdapter().notifyDataSetChanged();
                break;
            case R.id.account_sales_record:
                // Type 1 and type 2 open the same SalesChildActivity, for sales records and for
                // conversion records.
                intent.putExtra("type", 1);
                intent.setClass(getActivity(), SalesChildActivity.class);
                startActivity(intent);
                break;
            case R.id.account_convert_record:
                intent.putExtra("type", 2);
                intent.setClass(getActivity(), SalesChildActivity.class);
                startActivity(intent);
                break;
            case R.id.account_bank_card:
                intent.setClass(getActivity(), BankCardActivity.class);
                startActivity(intent);
                break;
            case R.id.account_convert_money:
                intent.setClass(getActivity(), ConvertMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.acc_details:
                intent.setClass(getActivity(), AccChildActivity.class);
                startActivity(intent);
                break;
            case R.id.charge_share:
                // Sharing uses the link shown in charge_link_tv, so it carries whatever
                // initSalesData last wrote there.
                if (MyApplication.mSpInformation.getInt(MyConstant.ACTIVETAG, 0) == 0) {
                    Toast.makeText(getActivity(), "账号未激活", Toast.LENGTH_SHORT).show();
                } else {
                    showShare(getActivity());
                }
                break;
            case R.id.charge_copy:
                if (MyApplication.mSpInformation.getInt(MyConstant.ACTIVETAG, 0) == 0) {
                    Toast.makeText(getActivity(), "账号未激活", Toast.LENGTH_SHORT).show();
                } else {
                    // Copies the text currently shown in the link view, not the cached sp_wz_share
                    // value.
                    ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(charge_link_tv.getText());
                    Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 分享
     */
    private void showShare(Context context) {
        // Prepares the share SDK, then builds a one-key share dialog whose title, text and image
        // are fixed and whose links all come from the link view.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.share_title));
        // The same link is used as the title link, the main URL and the site URL.
        oks.setTitleUrl((String) charge_link_tv.getText());
        oks.setText(getString(R.string.share_content));
        oks.setImageUrl(NetURL.SHARE_IMG_URL);
        oks.setUrl((String) charge_link_tv.getText());
        oks.setSiteUrl((String) charge_link_tv.getText());

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 页卡切换监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Worked out once, when the listener is built in initViewPager; for a 1080 px screen, one
         * is 360 and two is 720.
         */
        int one = screenW / 3;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The animation goes from the old tab's x offset, still held in currIndex, to the new
            // one; it stays null if the position equals currIndex.
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        // Back to the first tab from the second: the underline slides from x = one
                        // to x = 0.
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, one, 0, 0);
                    } else if (currIndex == 2) {
                        // From the third tab to the second: for example from 720 px back to 360 px
                        // on a 1080 px screen.
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    break;
            }

            // Updated before the reload below, so initData and getCurrentPagerIdx see the new page
            // from now on.
            currIndex = position;
            if (animation != null) {
                // The translation only moves how the underline is drawn, so fill-after keeps it at
                // the new tab after the 300 ms run.
                animation.setFillAfter(true);// True:圖片停在動畫結束位置
                animation.setDuration(300);
                tab_bar_subScript.startAnimation(animation);
                // Only a real page change gets here, so reselecting the current page neither
                // recolours the tabs nor reloads data.
                setTabBarText(position);

                // Only the newly selected page is reloaded, and the adapter is told its data
                // changed after each reload.
                if (position == 0) {
                    initSalesData();
                    mPager.getAdapter().notifyDataSetChanged();
                }
                if (position == 1) {
                    initAccData();
                    mPager.getAdapter().notifyDataSetChanged();
                }
                if (position == 2) {
                    initMsgData();
                    mPager.getAdapter().notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
