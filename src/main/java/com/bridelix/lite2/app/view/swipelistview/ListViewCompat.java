package com.bridelix.lite2.app.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The call-log list of CallsFragment; its rows are SlideViews.
 */
public class ListViewCompat extends ListView {

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
