/*
 * A vertical ticker: two stacked TextViews cycle through a list of MsgInfo items. setTextContent
 * puts item count into tv1 and item count+1 into tv2, wrapping by list size, then advances count.
 * startAutoScroll schedules a background task every five seconds that posts to mHandler, which
 * starts tAnimation1 on the handler's looper. tAnimation1's end starts tAnimation2, and
 * tAnimation2's end refills both texts and clears the animations, so each tick moves the ticker on
 * by one item. setTextContent must have been given a non-null list before the first tick finishes.
 * A tap opens the link of the tapped item.
 */
package com.welnoro.messagehome.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.welnoro.messagehome.dao.MsgInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VerticalTextScroll extends FrameLayout implements View.OnClickListener {

	private Context context;
	private TextView tv1,tv2;
	/**
	 * Static, so every instance shares one position; startAutoScroll resets it to 0.
	 */
	private static int count = 0;
	private TranslateAnimation tAnimation1, tAnimation2;
	private ScheduledExecutorService scheduledExecutorService;
	private List<MsgInfo> msgInfos;
	
	public VerticalTextScroll(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalTextScroll(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.text_scroll_vertical, this, true);
		tv1 = (TextView) findViewById(R.id.text1);
		tv2 = (TextView) findViewById(R.id.text2);
		
		//tv1从当前位置移动到当前位置的上一个位置
		tAnimation1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, 
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, 
				Animation.RELATIVE_TO_SELF, -1f);
		// Fill-after keeps tv1 at its shifted position until tAnimation2's end clears it.
		tAnimation1.setDuration(500);
		tAnimation1.setFillAfter(true);
		
		//tv2从当前位置的下一个位置移动到当前位置
		tAnimation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, 
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, 
				Animation.RELATIVE_TO_SELF, -1f);
		tAnimation2.setDuration(500);
		tAnimation2.setFillAfter(true);
		
		tAnimation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the second slide so the two animations run back to back.
				tv2.startAnimation(tAnimation2);
			}
		});
		
		tAnimation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Example with three items and count 1: tv1 gets item 1 and tv2 gets item 2, then
				// count becomes 2. Clearing afterwards snaps both views back to their laid-out
				// positions.
				setTextContent(msgInfos);
				tv1.clearAnimation();
				tv2.clearAnimation();
			}
		});
	}
	
	private void startAnim(){
		tv1.startAnimation(tAnimation1);
	}

	public void setTextContent(List<MsgInfo> msgInfos){
		this.msgInfos = msgInfos;
		// An empty list leaves the texts, tags and listeners unchanged and does not advance count.
		if (msgInfos.size() != 0) {
			tv1.setText(msgInfos.get(count%msgInfos.size()).getMsgContent());
			tv2.setText(msgInfos.get((count+1)%msgInfos.size()).getMsgContent());
			tv1.setTag(msgInfos.get(count%msgInfos.size()));
			tv2.setTag(msgInfos.get((count+1)%msgInfos.size()));
			tv1.setOnClickListener(this);
			tv2.setOnClickListener(this);
			count++;
		}
	}
	
	public void startAutoScroll(){
		count = 0;
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after five seconds, and each later one five seconds after the
		// previous run finishes.
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 5, 5, TimeUnit.SECONDS);
	}
	
	public void stopAutoScroll() {
		if (scheduledExecutorService != null) {
			// Stops further ticks; a message already posted to mHandler still starts one more
			// animation.
			scheduledExecutorService.shutdownNow();
		}
	}
	
    /**
     * Created with the looper of the thread that builds the view, so startAnim runs there rather
     * than on the executor thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	startAnim();
        };
    };
    
    private class ViewPageTask implements Runnable{

		@Override
		public void run() {
			// Only posts a message, because animations must be started on the handler's thread.
			mHandler.sendEmptyMessage(0);
		}
    }

	/**
	 * Listeners are registered only by a non-empty setTextContent call, which also sets each
	 * view's tag, so the cast reads a MsgInfo.
	 */
	@Override
	public void onClick(View v) {
		// Each view opens the link of the item it shows.
		WebServiceUtil.transNewActivity(context, ((MsgInfo) v.getTag()).getMsgLink());
	}
}
