package com.bridelix.lite2.app.view.swipelistview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A call-log row: holds the row's content view.
 */
public class SlideView extends LinearLayout {

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setContentView(View view) {
        removeAllViews();
        addView(view);
    }
}
