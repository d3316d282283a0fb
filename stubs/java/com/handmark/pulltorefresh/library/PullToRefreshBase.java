/*
 * Stand-in for the pull-to-refresh library: a vertical LinearLayout holding a label at the top,
 * the refreshable view T and a label at the bottom. Dragging down while T is at its top, or up
 * while T is at its bottom, by more than a threshold and letting go starts a refresh: the label of
 * that end shows its refreshing text and the OnRefreshListener2 is called until onRefreshComplete().
 * Written from this app's callers.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text-only imitation: where the library moves the whole view with the finger and shows arrow
 * and progress images in its loading layouts, this stub only shows or hides a grey text label
 * above or below the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode has more values, among them DISABLED and PULL_FROM_END; this stub keeps
     * only the two this app sets.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;
    private static final int LAST_UPDATED = 3;

    /** Pulling direction: 1 from the start (down), -1 from the end (up), 0 none. */
    private int pulling;
    private int labelState;
    private boolean refreshing;
    private float downY;

    private final CharSequence[] startLabels = {"下拉刷新", "放开以刷新", "正在刷新...", ""};
    private final CharSequence[] endLabels = {"上拉加载", "放开以加载", "加载中...", ""};
    private final TextView startLabel;
    private final TextView endLabel;
    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;

    /**
     * The attrs reach only LinearLayout here, while the library also reads its own XML attributes,
     * such as the mode, from them.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (48 * getResources().getDisplayMetrics().density);
        startLabel = createLabel(context);
        endLabel = createLabel(context);
        refreshableView = createRefreshableView(context);
        super.addView(startLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(endLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context);

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(14);
        label.setTextColor(Color.GRAY);
        label.setVisibility(GONE);
        return label;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Children declared inside this view in XML go into the refreshable view when it can hold them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // When the refreshable view is not a ViewGroup the library throws, while this stub adds
        // the child to itself instead.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                setLabel(PULL, label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                setLabel(RELEASE, label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                setLabel(REFRESHING, label);
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                setLabel(LAST_UPDATED, label);
            }

            private void setLabel(int which, CharSequence label) {
                if (includeStart) {
                    startLabels[which] = label;
                }
                if (includeEnd) {
                    endLabels[which] = label;
                }
                showLabels();
            }
        };
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        showLabels();
    }

    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            return startPull(ev.getY() - downY);
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    startPull(dy);
                } else {
                    labelState = pulling * dy >= threshold ? RELEASE : PULL;
                    showLabels();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling != 0 && pulling * dy >= threshold) {
                    refresh();
                } else {
                    pulling = 0;
                    showLabels();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                showLabels();
                break;
            default:
                break;
        }
        return true;
    }

    /** Starts a pull when the drag dy is past the touch slop toward an end that may be pulled. */
    private boolean startPull(float dy) {
        if (dy > touchSlop && isReadyForPullStart()) {
            pulling = 1;
        } else if (-dy > touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
            pulling = -1;
        } else {
            return false;
        }
        labelState = pulling * dy >= threshold ? RELEASE : PULL;
        showLabels();
        return true;
    }

    private void refresh() {
        refreshing = true;
        labelState = REFRESHING;
        showLabels();
        if (onRefreshListener != null) {
            if (pulling == 1) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void showLabels() {
        showLabel(startLabel, pulling == 1, startLabels);
        showLabel(endLabel, pulling == -1, endLabels);
    }

    private void showLabel(TextView label, boolean shown, CharSequence[] texts) {
        label.setVisibility(shown ? VISIBLE : GONE);
        if (shown) {
            CharSequence lastUpdated = texts[LAST_UPDATED];
            if (lastUpdated == null || lastUpdated.toString().trim().length() == 0) {
                label.setText(texts[labelState]);
            } else {
                label.setText(texts[labelState] + "\n" + lastUpdated);
            }
        }
    }
}
