/*
 * Draws the text by hand once startScroll() has been called, moving it left by speed pixels each
 * frame from the right edge and starting over after it has fully left; until then the normal
 * TextView drawing is used.
 */
package com.welnoro.messagehome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 横向滚动的文字（跑马灯）：文字从右边进入，向左移出后重新开始
 */
public class AutoScrollTextView extends TextView {

    private float speed = 1.0f; // 每帧移动的像素
    private float step = 0f;    // 已移动的距离
    private boolean isStarting = false;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isStarting) {
            super.onDraw(canvas);
            return;
        }
        String text = getText().toString();
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        float textLength = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centers the baseline vertically: with height 40, ascent -12 and descent 4, y = (40 + 12
        // - 4) / 2 = 24.
        float y = (getHeight() - fm.ascent - fm.descent) / 2f;
        canvas.drawText(text, getWidth() - step, y, paint);

        step += speed;
        // Resets only after width + textLength pixels, when the text's right end has passed x = 0.
        if (step > getWidth() + textLength) {
            step = 0f;
        }
        // Requesting a redraw from onDraw keeps the animation going frame after frame.
        invalidate();
    }
}
