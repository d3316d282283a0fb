package com.bridelix.lite2.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridelix.lite2.R;

/**
 * Title bar: back arrow (iv_back), centred title (tv_base_title), right button (tv_title_right,
 * hidden until it is given text) and a divider line under the bar.
 */
public class BaseTitle extends LinearLayout {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRight;
    private View vDivider;

    public BaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_base_title, this, true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_base_title);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        vDivider = findViewById(R.id.v_title_divider);
        // Callers only set text on the right button, so the text decides whether it shows.
        tvRight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvRight.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setText(String text) {
        tvTitle.setText(text);
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    /**
     * Shows or hides the divider line under the bar.
     */
    public void setDLVisibility(boolean visible) {
        vDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
