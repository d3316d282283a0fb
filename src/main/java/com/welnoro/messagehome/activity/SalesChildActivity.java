/*
 * Shows a paged list of either sales records or convert records, chosen by the int "type" extra (1
 * or 2). onCreate wires the pull-to-refresh list for that kind. onResume and pull-down fetch page
 * 1 from the server and replace the adapter, while pull-up fetches page currentPage + 1 and
 * appends it to the existing adapter. The fields currentPage and countPage are shared by the
 * first-page and next-page handlers, so paging depends on a first-page response having set them.
 * In every handler a status of 1 marks the account active in preferences, -1 marks it inactive,
 * and any other value shows an unknown-error text in no_data_tv.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.PreferenceUtil;
import com.bridelix.lite2.app.util.consts.MyConstant;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.adapter.ConvertRecordAdapter;
import com.welnoro.messagehome.adapter.SalesRecordAdpter;
import com.welnoro.messagehome.dao.ConvertRecordInfo;
import com.welnoro.messagehome.dao.SalesRecordInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesChildActivity extends Activity implements View.OnClickListener {

    /**
     * Single list view used by both record kinds; both init methods look it up by the same id and
     * replace its refresh listener.
     */
    private PullToRefreshListView listView;

    private SalesRecordAdpter salesRecordAdpter;
    private ConvertRecordAdapter convertRecordAdapter;

    private TextView no_data_tv;

    /**
     * Page number last reported by the server in "curPage"; pull-up requests this value plus one.
     */
    private int currentPage = 1;
    /**
     * Total pages reported in "countPage". It starts at 0, so before any page-1 response has
     * filled it, currentPage < countPage is false (1 < 0) and pull-up only shows the last-page
     * message.
     */
    private int countPage;

    /**
     * Record kind from the intent: 1 means sales, 2 means convert. Any other value, including the
     * default 0 when the extra is absent, leaves the list unwired and loads nothing.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity_sales_child);

        tag = getIntent().getIntExtra("type", 0);

        // Only views are set up here; data loading is left to onResume so it runs both on first
        // show and on every return to the screen.
        if (tag == 1) {
            initSalesView();
        } else if (tag == 2) {
            initConvertView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading page 1 on each resume builds a new adapter, so any pages appended by pull-up
        // are dropped and paging restarts from the server's curPage.
        if (tag == 1) {
            initSalesRecordData();
        } else if (tag == 2) {
            initConvertRecordData();
        }

    }

    /**
     * 初始化
     */
    private void initSalesView() {
        listView = (PullToRefreshListView) findViewById(R.id.sales_list);
        BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
        activityTitle.getIvBack().setOnClickListener(this);
        activityTitle.setText(getString(R.string.sales_record));

        no_data_tv = (TextView)findViewById(R.id.sales_no_data);

        // The (false, true) arguments select only the end loading layout, so these labels apply to
        // the pull-up "load more" gesture, not to pull-down refresh.
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        // BOTH enables both gestures: pulling down reloads page 1 and pulling up appends the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initSalesRecordData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                addSalesRecordData();
            }
        });

    }

    /**
     * Same setup as initSalesView, but with the convert title and with refresh callbacks routed to
     * the convert loaders.
     */
    private void initConvertView() {
        listView = (PullToRefreshListView) findViewById(R.id.sales_list);
        BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
        activityTitle.getIvBack().setOnClickListener(this);
        activityTitle.setText(getString(R.string.convert_record));

        no_data_tv = (TextView)findViewById(R.id.sales_no_data);

        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initConvertRecordData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                addConvertRecordData();
            }
        });
    }

    /**
     * 从服务端获取和显示销售记录列表
     */
    private void initSalesRecordData() {
        //获取销售数据
        WebServiceUtil.getJsonData(NetURL.SALES_RECORD_LIST_URL + "&phone="
                        + MyApplication.mSpInformation.getString("sp_account", null) + "&passwd="
                        + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)) + "&p=1",
                new Response.Listener<JSONObject>() {
                    // Handles the page-1 sales response; the request carries the stored account,
                    // the stored password passed through Uri.encode so characters such as & or =
                    // stay inside the query value, and p=1.
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Status 1 means the account is active, and the list is shown or
                            // cleared. Status -1 means not active. Anything else is treated as an
                            // unknown error.
                            if (jsonObject.getInt("status") == 1) {
                                PreferenceUtil.setValue(MyConstant.ACTIVETAG, 1);//已激活
                                // A missing list and an empty array are both shown as no data.
                                // Setting a null adapter removes rows from any earlier load so
                                // they don't stay under the message.
                                if (jsonObject.isNull("list") || jsonObject.getJSONArray("list").length() == 0) {
                                    no_data_tv.setText(getString(R.string.no_data));
                                    no_data_tv.setVisibility(View.VISIBLE);
                                    listView.setAdapter(null);
                                } else {
                                    no_data_tv.setVisibility(View.GONE);

                                    // Paging state comes from the response rather than being
                                    // counted locally. For example, curPage 1 and countPage 3 let
                                    // two later pull-ups request p=2 and p=3.
                                    currentPage = jsonObject.getInt("curPage");
                                    countPage = jsonObject.getInt("countPage");
                                    List<SalesRecordInfo> salesRecordInfos = SalesRecordInfo.parseJsonToSalesRecordInfo(jsonObject);

                                    // A fresh adapter replaces the previous one;
                                    // addSalesRecordData later appends to this instance.
                                    salesRecordAdpter = new SalesRecordAdpter(getApplicationContext(), salesRecordInfos);
                                    listView.setAdapter(salesRecordAdpter);
                                }
                            } else if (jsonObject.getInt("status") == -1) {
                                PreferenceUtil.setValue(MyConstant.ACTIVETAG, 0);
                                no_data_tv.setText(getString(R.string.not_active));
                                no_data_tv.setVisibility(View.VISIBLE);
                            } else {
                                no_data_tv.setText(getString(R.string.unknown_erro));
                                no_data_tv.setVisibility(View.VISIBLE);
                            }

                            // Runs after every status branch, so the pull-down indicator is
                            // dismissed whether rows, no data or an error text are shown.
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.onRefreshComplete();
                                }
                            }, 500);

                            // Blanks the end-layout label, clearing the last-page text that
                            // addSalesRecordData sets once paging reaches the end.
                            listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(" ");

                        } catch (JSONException e) {
                            // A JSON parsing error is only logged; the onRefreshComplete above is
                            // skipped in that case.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network error the refresh indicator ends at once and a toast
                        // appears; the list and no_data_tv keep whatever they showed before.
                        listView.onRefreshComplete();
                        Toast.makeText(SalesChildActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();

                    }
                }
        );

    }

    /**
     * 添加更多
     */
    private void addSalesRecordData() {
        // More pages exist only while the reported current page is below the total. With
        // currentPage 2 and countPage 2 the else branch runs and no request is made.
        if (currentPage < countPage) {
            // Same query as the first page except p, which is currentPage + 1. currentPage itself
            // is only updated from the response.
            WebServiceUtil.getJsonData(NetURL.SALES_RECORD_LIST_URL + "&phone="
                            + MyApplication.mSpInformation.getString("sp_account", null) + "&passwd="
                            + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)) + "&p=" + (currentPage + 1),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getInt("status") == 1) {
                                    PreferenceUtil.setValue(MyConstant.ACTIVETAG, 1);
                                    // Unlike the page-1 handler, only a null list counts as no
                                    // data here; an empty array is parsed and simply appends
                                    // nothing.
                                    if (jsonObject.isNull("list")) {
                                        no_data_tv.setText(getString(R.string.no_data));
                                        no_data_tv.setVisibility(View.VISIBLE);
                                        listView.onRefreshComplete();
                                    } else {
                                        // Takes the new page number from the server's curPage, so
                                        // a later pull-up asks for the page after the one actually
                                        // returned.
                                        currentPage = jsonObject.getInt("curPage");
                                        countPage = jsonObject.getInt("countPage");
                                        List<SalesRecordInfo> salesRecordInfos = SalesRecordInfo.parseJsonToSalesRecordInfo(jsonObject);

                                        // Appends to the adapter created by initSalesRecordData,
                                        // keeping earlier pages above the new rows.
                                        for (int i = 0; i < salesRecordInfos.size(); i++) {
                                            salesRecordAdpter.addItem(salesRecordInfos.get(i));
                                        }

                                        // Needed so the list redraws with the items just added
                                        // through addItem.
                                        salesRecordAdpter.notifyDataSetChanged();
                                        listView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.onRefreshComplete();
                                            }
                                        }, 500);
                                    }
                                } else if (jsonObject.getInt("status") == -1) {
                                    // The account is reported as not active; the flag is cleared
                                    // and the message shown, while rows already listed stay in
                                    // place.
                                    PreferenceUtil.setValue(MyConstant.ACTIVETAG, 0);
                                    no_data_tv.setText(getString(R.string.not_active));
                                    no_data_tv.setVisibility(View.VISIBLE);
                                    listView.onRefreshComplete();
                                } else {
                                    no_data_tv.setText(getString(R.string.unknown_erro));
                                    no_data_tv.setVisibility(View.VISIBLE);
                                    listView.onRefreshComplete();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            listView.onRefreshComplete();
                            Toast.makeText(SalesChildActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();

                        }
                    }
            );
        } else {
            // Marks the end on the pull-up layout; initSalesRecordData blanks this label on the
            // next page-1 load.
            listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("已经是最后一页");
            // The indicator is still ended after the same 500 ms delay used on the success paths,
            // even though no request was sent.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 500);

            Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 从服务端获取和显示兑换记录列表
     */
    private void initConvertRecordData() {

        // Mirrors initSalesRecordData for convert records: same account and encoded password, p=1,
        // but CONVERT_RECORD_LIST_URL, ConvertRecordInfo parsing and convertRecordAdapter.
        WebServiceUtil.getJsonData(NetURL.CONVERT_RECORD_LIST_URL + "&phone="
                        + MyApplication.mSpInformation.getString("sp_account", null) + "&passwd="
                        + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)) + "&p=1",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                PreferenceUtil.setValue(MyConstant.ACTIVETAG, 1);//已激活
                                // An absent or zero-length list shows the no-data text and removes
                                // any earlier rows.
                                if (jsonObject.isNull("list") || jsonObject.getJSONArray("list").length() == 0) {
                                    no_data_tv.setText(getString(R.string.no_data));
                                    no_data_tv.setVisibility(View.VISIBLE);
                                    listView.setAdapter(null);
                                } else {
                                    no_data_tv.setVisibility(View.GONE);
                                    // Stores the paging values that addConvertRecordData compares
                                    // and increments.
                                    currentPage = jsonObject.getInt("curPage");
                                    countPage = jsonObject.getInt("countPage");
                                    List<ConvertRecordInfo> convertRecordInfos = ConvertRecordInfo.parseJsonToConvertRecordInfo(jsonObject);

                                    convertRecordAdapter = new ConvertRecordAdapter(getApplicationContext(), convertRecordInfos);
                                    listView.setAdapter(convertRecordAdapter);
                                }
                            } else if (jsonObject.getInt("status") == -1) {
                                PreferenceUtil.setValue(MyConstant.ACTIVETAG, 0);
                                no_data_tv.setText(getString(R.string.not_active));
                                no_data_tv.setVisibility(View.VISIBLE);
                            } else {
                                no_data_tv.setText(getString(R.string.unknown_erro));
                                no_data_tv.setVisibility(View.VISIBLE);
                            }

                            // Ends the pull-down indicator after 500 ms for every status.
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.onRefreshComplete();
                                }
                            }, 500);

                            // Clears the last-page label that addConvertRecordData may have set on
                            // the end layout.
                            listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(" ");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network failure the indicator ends immediately and the earlier list
                        // content stays.
                        listView.onRefreshComplete();
                        Toast.makeText(SalesChildActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 添加更多
     */
    private void addConvertRecordData() {
        // Same guard as the sales pager: request only while currentPage < countPage, otherwise
        // report the last page.
        if (currentPage < countPage) {
            WebServiceUtil.getJsonData(NetURL.CONVERT_RECORD_LIST_URL + "&phone="
                            + MyApplication.mSpInformation.getString("sp_account", null) + "&passwd="
                            + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)) + "&p=" + (currentPage + 1),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getInt("status") == 1) {
                                    PreferenceUtil.setValue(MyConstant.ACTIVETAG, 1);//已激活
                                    // Only a null list shows no data; a present but empty array
                                    // appends nothing.
                                    if (jsonObject.isNull("list")) {
                                        no_data_tv.setText(getString(R.string.no_data));
                                        no_data_tv.setVisibility(View.VISIBLE);
                                        listView.onRefreshComplete();
                                    } else {
                                        // Paging values again come from the response, e.g. curPage
                                        // 2 and countPage 2 make the next pull-up take the
                                        // last-page branch.
                                        currentPage = jsonObject.getInt("curPage");
                                        countPage = jsonObject.getInt("countPage");
                                        List<ConvertRecordInfo> convertRecordInfos = ConvertRecordInfo.parseJsonToConvertRecordInfo(jsonObject);

                                        for (int i = 0; i < convertRecordInfos.size(); i++) {
                                            // Adds each new record to the adapter from the last
                                            // page-1 load, then refreshes the view below.
                                            convertRecordAdapter.addItem(convertRecordInfos.get(i));
                                        }

                                        convertRecordAdapter.notifyDataSetChanged();
                                        listView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.onRefreshComplete();
                                            }
                                        }, 500);
                                    }
                                } else if (jsonObject.getInt("status") == -1) {
                                    // Status -1 clears the active flag and shows the not-active
                                    // text without removing rows already loaded.
                                    PreferenceUtil.setValue(MyConstant.ACTIVETAG, 0);
                                    no_data_tv.setText(getString(R.string.not_active));
                                    no_data_tv.setVisibility(View.VISIBLE);
                                    listView.onRefreshComplete();
                                } else {
                                    no_data_tv.setText(getString(R.string.unknown_erro));
                                    no_data_tv.setVisibility(View.VISIBLE);
                                    listView.onRefreshComplete();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            listView.onRefreshComplete();
                            Toast.makeText(SalesChildActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        } else {
            // End of data: sets the label and toast; the next page-1 load resets the label to a
            // blank.
            listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("已经是最后一页");
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 500);

            Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
