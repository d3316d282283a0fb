package com.bridelix.lite2.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bridelix.lite2.R;

/**
 * A settings row: a label on the left and a switch on the right.
 */
public class ToggleItem extends LinearLayout {
    private TextView tvText;
    private ToggleButton toggleButton;

    public ToggleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_toggle_item, this, true);
        tvText = (TextView) findViewById(R.id.tv_toggle_item);
        toggleButton = (ToggleButton) findViewById(R.id.tb_toggle_item);
    }

    public ToggleButton getToggleButton() {
        return toggleButton;
    }

    public void setText(String text) {
        tvText.setText(text);
    }
}
