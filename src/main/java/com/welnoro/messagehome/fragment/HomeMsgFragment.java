/*
 * Drives a message home screen with a banner carousel, a scrolling notice line, a menu grid, three
 * featured slots and a paged list, all inside a pull-to-refresh scroll view. Each section first
 * draws from a JSON copy cached in the app's private files, then requests fresh JSON through
 * WebServiceUtil.getJsonData with the stored account appended as regnum. A successful response is
 * drawn and, under rules that differ per section, written back over the cached copy. onViewCreated
 * binds the views once, every onResume reloads all five sections, and onPause stops both
 * auto-scrolling widgets. Pulling down reloads list page 1; pulling up appends the next page while
 * currentPage is below countPage.
 */
package com.welnoro.messagehome.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.more.MoreOptActivity;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.adapter.MessageListAdapter;
import com.welnoro.messagehome.adapter.MyGridViewAdapter;
import com.welnoro.messagehome.dao.BannerInfo;
import com.welnoro.messagehome.dao.ChoicInfo;
import com.welnoro.messagehome.dao.FavorInfo;
import com.welnoro.messagehome.dao.MenuInfo;
import com.welnoro.messagehome.dao.MsgInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;
import com.welnoro.messagehome.widget.VerticalTextScroll;
import com.welnoro.messagehome.widget.ViewPagerScrollImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in initView and reused afterwards. Their contents are replaced each
 * time initData runs from onResume, so returning to this screen always repeats the cache read and
 * the network requests.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomeMsgFragment extends Fragment {

    private Context context;
    private ImageButton title_right_ib;
    private TextView title_tv;
    private GridView gridView;
    ViewPagerScrollImage viewPagerScroll;
    private VerticalTextScroll autoScrollTextView;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private ListView listView;
    private MessageListAdapter messageListAdapter;

    /**
     * Holds whichever notice list was set last: the cached one, a one-item placeholder, or the
     * network result. It can be left holding an empty list while the scroller keeps showing older
     * text.
     */
    private List<MsgInfo> msgInfos;

    /**
     * The three featured slots are filled by index in initFavorData, so favor1, favor2 and favor3
     * take items 0, 1 and 2 of the list.
     */
    private LinearLayout favor1;
    private LinearLayout favor2;
    private LinearLayout favor3;

    private ImageView favor1_iv;
    private ImageView favor2_iv;
    private ImageView favor3_iv;

    private TextView favor1_title;
    private TextView favor2_title;
    private TextView favor3_title;

    private TextView favor1_description;
    private TextView favor2_description;
    private TextView favor3_description;

    /**
     * Paging state copied from the first item of the most recently loaded list page. Both start at
     * 0, so a pull-up before any list has loaded tests 0 < 0, which is false, and shows the
     * last-page message instead of making a request.
     */
    private int currentPage=0;
    private int countPage=0;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored once here and used for cache file access, adapters, toasts and click listeners in
        // all later callbacks.
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_message_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here, before onResume, ensures every view field is set when initData first
        // touches them.
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both widgets are restarted only in the network success callbacks of setBannerData and
        // setMsgData. The cached path never restarts them, so after an offline resume they stay
        // stopped.
        viewPagerScroll.stopAutoScroll();
        autoScrollTextView.stopAutoScroll();
    }

    private void initView(View view){
        title_tv = (TextView) view.findViewById(R.id.tv_title);
        title_tv.setText("消息页面");
        title_right_ib=(ImageButton)view.findViewById(R.id.tv_title_right);
        title_right_ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(getActivity(),MoreOptActivity.class);
                // With CLEAR_TOP, if MoreOptActivity is already on the back stack, the activities
                // above it are finished rather than another copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        initScrollView(view);

        viewPagerScroll=(ViewPagerScrollImage)view.findViewById(R.id.imagescroll);
        autoScrollTextView=(VerticalTextScroll)view.findViewById(R.id.scroll_textView_notification);

        gridView=(GridView)view.findViewById(R.id.tableLayout);

        initFavorView(view);
        listView=(ListView)view.findViewById(R.id.message_list);
    }

    /**
     * The five loaders are independent. Each draws its cache synchronously, and their network
     * callbacks may arrive in any order.
     */
    private void initData(){
        setBannerData();
        setMsgData();
        setMenuData();
        setFavorData();
        setChoicData();

    }

    private void initScrollView(View view){
        pullToRefreshScrollView=(PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_view);
        // BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
        // onPullUpToRefresh. The proxy arguments (false, true) apply the custom labels only to the
        // end, pull-up, loading layout.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setChoicData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                addChoicData();
            }
        });
    }

    private void initFavorView(View view){
        favor1=(LinearLayout)view.findViewById(R.id.favor1);
        favor2=(LinearLayout)view.findViewById(R.id.favor2);
        favor3=(LinearLayout)view.findViewById(R.id.favor3);

        favor1_iv=(ImageView)view.findViewById(R.id.favor1_iv);
        favor2_iv=(ImageView)view.findViewById(R.id.favor2_iv);
        favor3_iv=(ImageView)view.findViewById(R.id.favor3_iv);

        favor1_title=(TextView)view.findViewById(R.id.favor1_title);
        favor2_title=(TextView)view.findViewById(R.id.favor2_title);
        favor3_title=(TextView)view.findViewById(R.id.favor3_title);

        favor1_description=(TextView)view.findViewById(R.id.favor1_description);
        favor2_description=(TextView)view.findViewById(R.id.favor2_description);
        favor3_description=(TextView)view.findViewById(R.id.favor3_description);
    }

    private void setBannerData(){
        // getFileStreamPath resolves the name inside the app's private files directory. A parse
        // failure only prints the stack trace, and the network request below is still sent.
        if(FileUtil.exists(context.getFileStreamPath("home_message_banner"))){
            try {
                JSONObject noNetResponse=new JSONObject(FileUtil.read(context,"home_message_banner"));
                List<BannerInfo> bannerInfos=BannerInfo.parseJsonToBanner(noNetResponse);
                if(bannerInfos.size()!=0){
                    viewPagerScroll.setViewData(bannerInfos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If no account is stored, getString returns null and string concatenation appends the
        // literal text null to the URL.
        WebServiceUtil.getJsonData(NetURL.BANNER_URL + "&regnum=" + MyApplication.mSpInformation.getString("sp_account", null), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<BannerInfo> bannerInfos = BannerInfo.parseJsonToBanner(response);
                // The cache is overwritten only for a non-empty list, so an empty response leaves
                // the last good banner cache in place. Auto-scroll starts only on this path.
                if (bannerInfos.size() != 0) {
                    viewPagerScroll.setViewData(bannerInfos);
                    FileUtil.write(context, response.toString(), "home_message_banner");
                    viewPagerScroll.startAutoScroll();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof NoConnectionError){

                }
            }
        });
    }

    /**
     * Without a cache, a single item with empty content and link is set, so the scroller always
     * receives at least one entry before the network result arrives.
     */
    private void setMsgData(){
        if(FileUtil.exists(context.getFileStreamPath("home_message_notification"))){
            try {
                JSONObject noNetResponse=new JSONObject(FileUtil.read(context,"home_message_notification"));
                msgInfos=MsgInfo.parseJsonToMsg(noNetResponse);
                if(msgInfos.size()!=0){
                    autoScrollTextView.setTextContent(msgInfos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            MsgInfo msgInfo=new MsgInfo();
            msgInfo.setMsgContent("");
            msgInfo.setMsgLink("");
            msgInfos=new ArrayList<MsgInfo>();
            msgInfos.add(msgInfo);
            autoScrollTextView.setTextContent(msgInfos);
        }


        WebServiceUtil.getJsonData(NetURL.NOTIFICATION_URL + "&regnum=" + MyApplication.mSpInformation.getString("sp_account", null), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // msgInfos is replaced even when the response parses to an empty list. The
                // scroller and the cache are updated only when it is not empty.
                msgInfos = MsgInfo.parseJsonToMsg(response);
                if (msgInfos.size() != 0) {
                    autoScrollTextView.setTextContent(msgInfos);
                    FileUtil.write(context, response.toString(), "home_message_notification");
                    autoScrollTextView.startAutoScroll();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof NoConnectionError){

                }
            }
        });
    }

    private void setMenuData(){
        if(FileUtil.exists(context.getFileStreamPath("home_message_menu"))){
            try {
                JSONObject noNetResponse=new JSONObject(FileUtil.read(context,"home_message_menu"));
                List<MenuInfo> menuInfos=MenuInfo.parseJsonToMenu(noNetResponse);
                if(menuInfos.size()!=0){
                    // A new adapter and a new GridItemListener are built from the same menuInfos
                    // list, so a clicked position indexes the item the grid displays.
                    MyGridViewAdapter myGridViewAdapter=new MyGridViewAdapter(context,menuInfos);
                    gridView.setAdapter(myGridViewAdapter);
                    myGridViewAdapter.setListViewHeightBasedOnChildren(gridView);
                    gridView.setOnItemClickListener(new GridItemListener(menuInfos));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WebServiceUtil.getJsonData(NetURL.MENU_URL + "&regnum=" +MyApplication.mSpInformation.getString("sp_account", null) , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<MenuInfo> menuInfos = MenuInfo.parseJsonToMenu(response);
                if (menuInfos.size() != 0) {
                    MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(context, menuInfos);
                    gridView.setAdapter(myGridViewAdapter);
                    myGridViewAdapter.setListViewHeightBasedOnChildren(gridView);
                    gridView.setOnItemClickListener(new GridItemListener(menuInfos));
                }
                // Unlike the banner and notice paths, the menu cache is written even when the
                // parsed list is empty. A later cached load then draws nothing and keeps the
                // current grid.
                FileUtil.write(context,response.toString(),"home_message_menu");
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof NoConnectionError){

                }
            }
        });
    }

    private void setFavorData(){
        if(FileUtil.exists(context.getFileStreamPath("home_message_favor"))){
            try {
                JSONObject noNetResponse=new JSONObject(FileUtil.read(context,"home_message_favor"));
                List<FavorInfo> favorInfos=FavorInfo.parseJsonToFavor(noNetResponse);
                if(favorInfos.size()!=0){
                    initFavorData(favorInfos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        WebServiceUtil.getJsonData(NetURL.FAVOR_URL + "&regnum=" + MyApplication.mSpInformation.getString("sp_account", null), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The favor cache is written before parsing, so it is replaced by any successful
                // response, including one with no items.
                FileUtil.write(context, response.toString(), "home_message_favor");

                final List<FavorInfo> favorInfos = FavorInfo.parseJsonToFavor(response);
                if (favorInfos.size() != 0) {
                    initFavorData(favorInfos);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof NoConnectionError){

                }
            }
        });
    }

    /**
     * Always loads page 1 and rebuilds the adapter, discarding pages appended by addChoicData.
     * Only this method writes the list cache, so the cache holds page 1 only.
     */
    private void setChoicData(){
        if(FileUtil.exists(context.getFileStreamPath("home_message_choic"))){
            try {
                JSONObject noNetResponse=new JSONObject(FileUtil.read(context,"home_message_choic"));
                List<ChoicInfo> choicInfos=ChoicInfo.parseJsonToChoic(noNetResponse);
                if(choicInfos.size()!=0){
                    messageListAdapter=new MessageListAdapter(context,choicInfos);
                    listView.setAdapter(messageListAdapter);
                    MessageListAdapter.setListViewHeightBasedOnChildren(listView);
                    // Page counters come from the first item. For example, a first page reporting
                    // count 5 and current 1 allows four further pull-up loads.
                    countPage=choicInfos.get(0).getChoicCountPage();
                    currentPage=choicInfos.get(0).getChoicCurrentPage();
                    listView.setOnItemClickListener(new ListItemListener(choicInfos));
                }
                // This is also called when no refresh is in progress, such as the onResume path.
                // During a pull-down it releases the indicator as soon as the cache is drawn,
                // before the network answer.
                pullToRefreshScrollView.onRefreshComplete();
                // A single space overwrites the last-page label that addChoicData may have set,
                // clearing it after a reload.
                pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(" ");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // "&p="+1 concatenates to "&p=1", so this request always targets the first page.
        WebServiceUtil.getJsonData(NetURL.CHOICE_URL + "&regnum=" + MyApplication.mSpInformation.getString("sp_account", null)+"&p="+1, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The raw response is cached before it is checked, so an empty page 1
                        // still replaces the cached list.
                        FileUtil.write(context, response.toString(), "home_message_choic");

                        final List<ChoicInfo> choicInfos = ChoicInfo.parseJsonToChoic(response);
                        if (choicInfos.size() != 0) {
                            messageListAdapter = new MessageListAdapter(context, choicInfos);
                            listView.setAdapter(messageListAdapter);
                            MessageListAdapter.setListViewHeightBasedOnChildren(listView);
                            countPage = choicInfos.get(0).getChoicCountPage();
                            currentPage = choicInfos.get(0).getChoicCurrentPage();
                            listView.setOnItemClickListener(new ListItemListener(choicInfos));
                        }
                        pullToRefreshScrollView.onRefreshComplete();
                        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(" ");
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // NoConnectionError falls back to the cache. Other error types only release
                        // the refresh indicator.
                        if (volleyError instanceof NoConnectionError) {
                            // Offline: fall back to the cached first page
                            if(FileUtil.exists(context.getFileStreamPath("home_message_choic"))){
                                try {
                                    // The cached page was already drawn near the start of this
                                    // call. This redraws it and resets the page counters from it
                                    // after the failed request.
                                    JSONObject noNetResponse=new JSONObject(FileUtil.read(context,"home_message_choic"));
                                    List<ChoicInfo> choicInfos=ChoicInfo.parseJsonToChoic(noNetResponse);
                                    if(choicInfos.size()!=0){
                                        messageListAdapter=new MessageListAdapter(context,choicInfos);
                                        listView.setAdapter(messageListAdapter);
                                        MessageListAdapter.setListViewHeightBasedOnChildren(listView);
                                        countPage=choicInfos.get(0).getChoicCountPage();
                                        currentPage=choicInfos.get(0).getChoicCurrentPage();
                                        listView.setOnItemClickListener(new ListItemListener(choicInfos));
                                    }
                                    pullToRefreshScrollView.onRefreshComplete();
                                    pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(" ");
                                    Toast.makeText(context,"无网络链接",Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // Without a cache there is nothing to draw, so only the indicator
                                // is released and a notice is shown.
                                pullToRefreshScrollView.onRefreshComplete();
                                Toast.makeText(context,"链接超时",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Every other error type leaves the list as it is and only releases
                            // the pull-to-refresh indicator.
                            pullToRefreshScrollView.onRefreshComplete();
                        }
                    }
                });
    }

    private void addChoicData(){
        // Example: with currentPage 2 and countPage 5, this requests p=3. The response's first
        // item then sets currentPage to 3. The counters change only where an adapter is created or
        // appended to, so messageListAdapter is set whenever this branch runs.
        if(currentPage<countPage){
            WebServiceUtil.getJsonData(NetURL.CHOICE_URL + "&regnum=" + MyApplication.mSpInformation.getString("sp_account", null)+"&p="+(currentPage+1), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            List<ChoicInfo> choicInfos= ChoicInfo.parseJsonToChoic(response);
                            // If the page comes back empty, the counters stay unchanged, and the
                            // next pull-up asks for the same page again.
                            if (choicInfos!=null&&choicInfos.size()!=0) {
                                for(int i=0;i<choicInfos.size();i++){
                                    // Items are appended to the adapter built by setChoicData. The
                                    // existing ListItemListener is not replaced here.
                                    messageListAdapter.addItem(choicInfos.get(i));
                                }
                                messageListAdapter.notifyDataSetChanged();
                                // The list height is recomputed after notifyDataSetChanged so it
                                // includes the appended rows.
                                MessageListAdapter.setListViewHeightBasedOnChildren(listView);
                                countPage=choicInfos.get(0).getChoicCountPage();
                                currentPage=choicInfos.get(0).getChoicCurrentPage();
                            }
                            pullToRefreshScrollView.onRefreshComplete();
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The indicator is released before the error type is checked, so it
                            // stops for every failure and not only offline ones.
                            pullToRefreshScrollView.onRefreshComplete();
                            if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(context,"无网络链接",Toast.LENGTH_SHORT).show();
                }
                        }
                    });
        }else{
            // Reached when currentPage has caught up with countPage, including the 0/0 state
            // before any list page has loaded.
            pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("已经是最后一页");
            pullToRefreshScrollView.onRefreshComplete();
            Toast.makeText(context,"已经是最后一页",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call rebuilds the four per-slot lists, so slot i always pairs the i-th image, title,
     * description and container.
     */
    private void initFavorData( List<FavorInfo> favorInfos){
        final List<ImageView> ivs = new ArrayList<>();
        ivs.add(favor1_iv);
        ivs.add(favor2_iv);
        ivs.add(favor3_iv);
        final List<TextView> titles = new ArrayList<>();
        titles.add(favor1_title);
        titles.add(favor2_title);
        titles.add(favor3_title);
        final List<TextView> descriptions = new ArrayList<>();
        descriptions.add(favor1_description);
        descriptions.add(favor2_description);
        descriptions.add(favor3_description);
        final List<LinearLayout> favors = new ArrayList<>();
        favors.add(favor1);
        favors.add(favor2);
        favors.add(favor3);
        if(favorInfos.size()>0){
            // The count is capped at three slots. For example, 5 items fill slots 0 to 2 and
            // ignore the rest, while 2 items fill slots 0 and 1 and leave slot 2 showing its
            // earlier contents and click target.
            int count = favorInfos.size();
            if (count > 3) count = 3;
            for (int i = 0; i < count; i++) {
                // Loads the item's image address into the slot's ImageView through WebServiceUtil.
                WebServiceUtil.setWebImage(ivs.get(i), favorInfos.get(i).getFavorImg());
                titles.get(i).setText(favorInfos.get(i).getFavorTitle());
                descriptions.get(i).setText(favorInfos.get(i).getFavorDescription());
                // A new listener replaces any earlier one on the container, so a click opens the
                // link of the latest data.
                favors.get(i).setOnClickListener(new ViewListener(context, favorInfos.get(i).getFavorLink()));
            }
        }
    }

    /**
     * Captures the list used to build the grid adapter, so the clicked position indexes the same
     * item order that is displayed.
     */
    class GridItemListener implements AdapterView.OnItemClickListener {
        private List<MenuInfo> menuInfos;
        public GridItemListener(List<MenuInfo> menuInfos){
            this.menuInfos=menuInfos;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The menu item's link is handed to WebServiceUtil.transNewActivity, which opens the
            // target.
            WebServiceUtil.transNewActivity(context, menuInfos.get(position).getMenuLink());
        }
    }

    /**
     * Holds the page list given at creation. Rows appended later by addChoicData still use this
     * same listener.
     */
    class ListItemListener implements AdapterView.OnItemClickListener {
        private List<ChoicInfo> choicInfos;
        public ListItemListener(List<ChoicInfo> choicInfos){
            this.choicInfos=choicInfos;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WebServiceUtil.transNewActivity(context,choicInfos.get(position).getChoicLink());
        }

    }

    /**
     * Keeps its own context field, which hides the fragment's field. initFavorData passes the
     * fragment's context into it.
     */
    class ViewListener implements View.OnClickListener{
        private String link;
        private Context context;
        public ViewListener( Context context,String link){
            this.context=context;
            this.link=link;
        }
        @Override
        public void onClick(View view) {
            WebServiceUtil.transNewActivity(context, link);
        }
    }
}
