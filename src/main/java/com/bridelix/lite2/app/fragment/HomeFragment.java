/*
 * Home screen fragment that shows a banner carousel, a scrolling text line and eight menu tiles,
 * all filled from an XML document stored in the app-private file "file_login". Views are bound
 * only when that file exists at view creation. On each resume with a network connection, an
 * ApiResponseTask posts the stored account to the login endpoint; a response whose ret is 0
 * overwrites the file and the tile captions are re-read from it. The carousel advances every three
 * seconds through a Handler runnable that onResume posts and onPause removes. Tile clicks open the
 * web view activity with a title and URL taken from the stored XML, or open the balance or
 * settings screens.
 */
package com.bridelix.lite2.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.MyWebViewActivity;
import com.bridelix.lite2.app.activity.more.BalanceActivity;
import com.bridelix.lite2.app.activity.more.MoreOptActivity;
import com.bridelix.lite2.app.adapter.ViewPagerAdapter;
import com.bridelix.lite2.app.util.ApiResponseTask;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.util.HttpUtils;
import com.bridelix.lite2.app.util.MD5EncodeUtil;
import com.bridelix.lite2.app.util.NetworkUtil;
import com.bridelix.lite2.app.util.XmlUtil;
import com.bridelix.lite2.app.view.ScrollTextView;
import com.bridelix.lite2.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends Fragment {
    /**
     * Handler tied to the thread that creates the fragment; it only carries the carousel runnable.
     */
    private final Handler handler = new Handler();
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Moves one page forward and wraps to the first page after the last dot, so with 3
            // dots page 2 becomes 3, then 3 - 3 = 0. The dot count stands in for the page count
            // because initDots adds one dot per banner.
            int current = mViewPager.getCurrentItem() + 1;
            if (current >= mIndicator.getChildCount()) {
                current -= mIndicator.getChildCount();
            }
            mViewPager.setCurrentItem(current, true);
            // Re-posts itself so the loop keeps running until onPause removes it.
            handler.postDelayed(this, 3 * 1000);
        }
    };
    /**
     * One listener serves all eight tiles and tells them apart by view id.
     */
    private final OperationClickListener mListener = new OperationClickListener();
    private TextView tvHomeOpt01, tvHomeOpt02, tvHomeOpt03, tvHomeOpt04, tvHomeOpt05;
    private ScrollTextView marquee;
    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    /**
     * Rebuilt by setUrlParam; the task is handed the map object that exists when the task is
     * constructed.
     */
    private Map<String, String> urlParams;
    private List<Map<String, String>> maps;
    /**
     * Created once in initView, so it stays null if initView never ran.
     */
    private ApiResponseTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a saved login file leads to binding views and captions; without it every view field
        // stays null.
        if (FileUtil.exists(getActivity().getFileStreamPath("file_login"))) {
            initView(view);
            initMenuText();
        }
    }

    @Override
    public void onResume() {
        // Rebuilds the request parameters from the stored account before trying the request.
        if (NetworkUtil.isConnection(getActivity())) {
            setUrlParam();
            try {
                // An AsyncTask can be started only once; a finished task is skipped, and the catch
                // absorbs any exception from execute, including one from a null task.
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.execute("http://m.service.example:1733/api/userlogin.php");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Starts the carousel one second after resume, only when the pager was bound in initView.
        if (mViewPager != null) {
            handler.postDelayed(runnable, 1000);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending login request, then stops the carousel loop so it does not keep
        // posting while paused.
        if (task != null) {
            task.cancel(true);
        }
        handler.removeCallbacks(runnable);
    }

    /**
     * 初始化组件和监听
     */
    private void initView(View view) {
        // All eight tiles share mListener; only tiles 1 to 5 have caption views whose text comes
        // from the XML.
        LinearLayout homeOpt01 = (LinearLayout) view.findViewById(R.id.home_opt_01);
        LinearLayout homeOpt02 = (LinearLayout) view.findViewById(R.id.home_opt_02);
        LinearLayout homeOpt03 = (LinearLayout) view.findViewById(R.id.home_opt_03);
        LinearLayout homeOpt04 = (LinearLayout) view.findViewById(R.id.home_opt_04);
        LinearLayout homeOpt05 = (LinearLayout) view.findViewById(R.id.home_opt_05);
        LinearLayout homeOpt06 = (LinearLayout) view.findViewById(R.id.home_opt_06);
        LinearLayout homeOpt07 = (LinearLayout) view.findViewById(R.id.home_opt_07);
        LinearLayout homeOpt08 = (LinearLayout) view.findViewById(R.id.home_opt_08);

        homeOpt01.setOnClickListener(mListener);
        homeOpt02.setOnClickListener(mListener);
        homeOpt03.setOnClickListener(mListener);
        homeOpt04.setOnClickListener(mListener);
        homeOpt05.setOnClickListener(mListener);
        homeOpt06.setOnClickListener(mListener);
        homeOpt07.setOnClickListener(mListener);
        homeOpt08.setOnClickListener(mListener);

        tvHomeOpt01 = (TextView) view.findViewById(R.id.tv_home_opt_01);
        tvHomeOpt02 = (TextView) view.findViewById(R.id.tv_home_opt_02);
        tvHomeOpt03 = (TextView) view.findViewById(R.id.tv_home_opt_03);
        tvHomeOpt04 = (TextView) view.findViewById(R.id.tv_home_opt_04);
        tvHomeOpt05 = (TextView) view.findViewById(R.id.tv_home_opt_05);

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mIndicator = (LinearLayout) view.findViewById(R.id.view_pager_indicator);
        marquee = (ScrollTextView) view.findViewById(R.id.tv_marquee);

        // Banner data, pager and marquee all read from the stored file, so they are set up only
        // when it exists.
        if (FileUtil.exists(getActivity().getFileStreamPath("file_login"))) {
            initViewPagerData();
            initViewPager();
            initMarquee();
        }

        // The task is built once per fragment instance. onDoTask does nothing; onExecute acts only
        // on ret 0 by saving the response as the new login file and refreshing the captions. Any
        // other ret value is ignored.
        if (task == null) {
            setUrlParam();
            task = new ApiResponseTask(getActivity(), urlParams) {
                @Override
                public void onDoTask(String result) {
                }

                @Override
                public void onExecute(String result) {
                    int ret = XmlUtil.getRetXML(result);
                    switch (ret) {
                        case 0:
                            FileUtil.write(getActivity(), result, "file_login");
                            initMenuText();
                            break;
                    }
                }
            };
        }
    }

    private void initMarquee() {
        // Falls back to a default advertising line when the "subtitles" node is empty or missing.
        if (!TextUtils.isEmpty(getXmlNode("subtitles"))) {
            marquee.setText(getXmlNode("subtitles"));
        } else {
            marquee.setText("欢迎发布文字滚动广告！");
        }

        marquee.computeScroll();
        marquee.startScroll();
        // Pressing pauses the scroll and lifting resumes it; returning true consumes every touch
        // event on the marquee.
        marquee.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 手指按下时停止滚动
                    case MotionEvent.ACTION_DOWN:
                        if (!marquee.isPaused())
                            marquee.pauseScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (marquee.isPaused())
                            marquee.resumeScroll();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void setUrlParam() {
        urlParams = new HashMap<>();
        // Account and password come from shared preferences with null as the default.
        urlParams.put("regnum", MyApplication.mSpInformation.getString("sp_account", null));
        urlParams.put("regpwd", MyApplication.mSpInformation.getString("sp_password", null));
        // The key is the MD5 of the account joined to a fixed suffix; if no account is stored,
        // Java concatenation turns the null into the text "null" before hashing.
        urlParams.put("key", MD5EncodeUtil.getMD5EncodeStr(MyApplication.mSpInformation.getString("sp_account", null) + "YOUR_KEY_SALT"));
    }

    /**
     * 初始化菜单上文本
     */
    private void initMenuText() {
        setMenuItem(tvHomeOpt01, "homepage_caption1");
        setMenuItem(tvHomeOpt02, "homepage_caption2");
        setMenuItem(tvHomeOpt03, "homepage_caption3");
        setMenuItem(tvHomeOpt04, "homepage_caption4");
        setMenuItem(tvHomeOpt05, "homepage_caption5");
    }

    /**
     * Leaves the layout's own text in place when the node is empty or missing.
     */
    private void setMenuItem(TextView tv, String filter) {
        if (!TextUtils.isEmpty(getXmlNode(filter)))
            tv.setText(getXmlNode(filter));
    }

    /**
     * Reads and parses the whole file on every call; for example, initViewPagerData alone does
     * this ten times.
     */
    private String getXmlNode(String filter) {
        return XmlUtil.parserFilterXML(FileUtil.read(getActivity(), "file_login"), filter);
    }

    private void initViewPagerData() {
        // Five fixed banner slots, each pairing an image URL with a click-through link.
        String[][] contents = {
                {getXmlNode("gallery_imageurl1"), getXmlNode("gallery_linkurl1")},
                {getXmlNode("gallery_imageurl2"), getXmlNode("gallery_linkurl2")},
                {getXmlNode("gallery_imageurl3"), getXmlNode("gallery_linkurl3")},
                {getXmlNode("gallery_imageurl4"), getXmlNode("gallery_linkurl4")},
                {getXmlNode("gallery_imageurl5"), getXmlNode("gallery_linkurl5")}
        };

        maps = new ArrayList<>();
        for (String[] strings : contents) {
            // Slots without an image URL are dropped, while an empty link is kept. Each map holds
            // a single entry keyed by image URL; for example, if only slots 1 and 3 have images,
            // maps has two entries and the pager gets two pages.
            if (!TextUtils.isEmpty(strings[0])) {
                Map<String, String> map = new HashMap<>();
                map.put(strings[0], strings[1]);
                maps.add(map);
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        List<View> views = new ArrayList<>();

        // Builds one page per map entry, in slot order.
        for (Map<String, String> map : maps) {
            for (String s : map.keySet()) {
                views.add(initImage(s, map.get(s)));
            }
        }

        // Dots are added only when at least one banner exists, because initDots selects child 0.
        if (!maps.isEmpty()) {
            initDots(maps.size());
        }

        mViewPager.setAdapter(new ViewPagerAdapter(views));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Marks only the dot at the selected position so the indicator follows manual
                // swipes and auto-advance alike.
                for (int i = 0; i < mIndicator.getChildCount(); i++) {
                    if (i == position) {
                        mIndicator.getChildAt(i).setSelected(true);
                    } else {
                        mIndicator.getChildAt(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initDots(int size) {
        // Runs once per view creation, so the dot count matches the number of banners.
        for (int j = 0; j < size; j++) {
            mIndicator.addView(initDot());
        }
        // The first page is shown first, so its dot starts out selected.
        mIndicator.getChildAt(0).setSelected(true);
    }

    private View initDot() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.view_pager_content_indicator, null);
    }

    private View initImage(String image_url, final String image_link) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_pager_content, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.view_pager_content);
        // The launcher icon shows while loading and on failure; RGB_565 uses two bytes per pixel
        // with no alpha, half of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(image_url, imageView, options);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner with an empty link does nothing when tapped.
                if (!TextUtils.isEmpty(image_link)) {
                    Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
                    intent.putExtra("web_url", image_link);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * 按键跳转公共方法
     *
     * @param map 传参
     */
    private void transNewActivity(Map<String, String> map) {
        Intent intent = new Intent(getActivity(), MyWebViewActivity.class);

        // Each map entry becomes a string extra; menu tiles pass "web_title" and "web_url".
        for (String s : map.keySet()) {
            intent.putExtra(s, map.get(s));
        }

        startActivity(intent);
    }

    /**
     * 主界面菜单操作监听类
     */
    private class OperationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Tiles 1 to 5 send their caption and a URL from the stored XML; tiles 1 and 2 also
            // substitute the stored account for the "[regnum]" token in their URL.
            Map<String, String> map = new HashMap<>();
            switch (view.getId()) {
                case R.id.home_opt_01:
                    map.put("web_title", tvHomeOpt01.getText().toString());
                    map.put("web_url", getXmlNode("homepage_url1")
                            .replace("[regnum]", MyApplication.mSpInformation.getString("sp_account", null)));

                    transNewActivity(map);
                    // Clearing is harmless here because the extras were already copied into the
                    // intent.
                    map.clear();
                    break;
                case R.id.home_opt_02:
                    map.put("web_title", tvHomeOpt02.getText().toString());
                    map.put("web_url", getXmlNode("homepage_url2")
                            .replace("[regnum]", MyApplication.mSpInformation.getString("sp_account", null)));

                    transNewActivity(map);
                    map.clear();
                    break;
                case R.id.home_opt_03:
                    map.put("web_title", tvHomeOpt03.getText().toString());
                    map.put("web_url", getXmlNode("homepage_url3"));

                    transNewActivity(map);
                    map.clear();
                    break;
                case R.id.home_opt_04:
                    map.put("web_title", tvHomeOpt04.getText().toString());
                    map.put("web_url", getXmlNode("homepage_url4"));

                    transNewActivity(map);
                    map.clear();
                    break;
                case R.id.home_opt_05:
                    map.put("web_title", tvHomeOpt05.getText().toString());
                    map.put("web_url", getXmlNode("homepage_url5"));

                    transNewActivity(map);
                    map.clear();
                    break;
                case R.id.home_opt_06: // 账户充值
                    // The top-up page gets the stored account and password as query parameters
                    // built by HttpUtils.getFullUrl.
                    Map<String, String> urlParams = new HashMap<>();
                    urlParams.put("regnum", MyApplication.mSpInformation.getString("sp_account", null));
                    urlParams.put("newpwd", MyApplication.mSpInformation.getString("sp_password", null));

                    Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
                    intent.putExtra("web_url", HttpUtils.getFullUrl("http://m.service.example:1733/pay/index.php", urlParams));
                    startActivity(intent);
                    break;
                case R.id.home_opt_07: // 余额查询
                    // Balance and settings screens open directly, with no extras.
                    startActivity(new Intent(getActivity(), BalanceActivity.class));
                    break;
                case R.id.home_opt_08: // 设置
                    startActivity(new Intent(getActivity(), MoreOptActivity.class));
                    break;
            }
        }
    }
}
