/*
 * Shows a swipeable row of banner images, each opening its link when tapped, with one indicator
 * dot per image. setViewData builds each image and its dot in the same loop, so dot i belongs to
 * page i. The page-change listener set in the constructor and setViewData both go through
 * selectDot. Auto-scrolling is a runnable on a main-thread Handler. It moves one page every three
 * seconds and posts itself again until stopAutoScroll removes it.
 */
package com.welnoro.messagehome.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.adapter.ViewPagerAdapter;
import com.welnoro.messagehome.dao.BannerInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager显示banner图片，点击打开其链接，下方一排圆点指示当前页，可自动翻页
 */
public class ViewPagerScrollImage extends FrameLayout {

    private static final int SCROLL_DELAY = 3 * 1000;

    private ViewPager mViewPager;
    private LinearLayout mIndicator;

    private final Handler mHandler = new Handler();
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With no adapter or only one page nothing moves, but the runnable still posts itself
            // again. The modulo wraps the last page to 0: with count 3, page 2 goes to 0.
            int count = mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            mHandler.postDelayed(this, SCROLL_DELAY);
        }
    };

    public ViewPagerScrollImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_pager_scroll_image, this, true);
        mViewPager = (ViewPager) findViewById(R.id.scroll_image_pager);
        mIndicator = (LinearLayout) findViewById(R.id.scroll_image_indicator);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * 设置banner数据，可重复调用；空列表时不显示图片
     */
    public void setViewData(List<BannerInfo> bannerInfos) {
        List<View> views = new ArrayList<View>();
        // Dropping the old dots keeps one dot per banner when this is called again.
        mIndicator.removeAllViews();
        for (BannerInfo bannerInfo : bannerInfos) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            WebServiceUtil.setWebImage(imageView, bannerInfo.getBannerImage());
            // The link is held in a final local so that each click listener keeps its own banner's
            // link.
            final String link = bannerInfo.getBannerLink();
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebServiceUtil.transNewActivity(getContext(), link);
                }
            });
            views.add(imageView);

            // The dot is inflated with attachToRoot false and then added here, so its layout
            // params are made for the indicator.
            View dot = LayoutInflater.from(getContext()).inflate(R.layout.view_pager_content_indicator, mIndicator, false);
            mIndicator.addView(dot);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(views));
        // A new adapter starts at page 0, so the first dot is marked here. With an empty list
        // there are no dots, and nothing is selected.
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            mIndicator.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * 开始自动翻页（主线程）
     */
    public void startAutoScroll() {
        // Removing the runnable first stops a second start call from queuing a second runnable,
        // which would double the pace.
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mScrollRunnable);
    }
}
