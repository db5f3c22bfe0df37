/*
 * Draws outlined text by keeping a second, hidden TextView with a stroke paint and drawing it
 * under this view's own fill text. Measure, layout and layout params are copied onto that helper
 * so both render in the same box. onMeasure copies the current text across whenever the two
 * differ, then invalidates so the new outline is drawn.
 */
package com.calneza.bss.content.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {
    private TextView strokeView = null;
    public StrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        applyStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        applyStyle();
    }

    /**
     * Gravity is copied only here, so a gravity change made after construction does not reach the
     * outline view.
     */
    public void applyStyle() {
        // 设置描边样式
        TextPaint paint = strokeView.getPaint();
        paint.setStrokeWidth(4.0f);
        paint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(0xFF0D74AA);
        strokeView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas c) {
        // The outline is drawn first so the normal text paints over the inner half of the stroke,
        // leaving only the outer edge visible.
        strokeView.draw(c);
        super.onDraw(c);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = strokeView.getText();

        if (text == null || !text.equals(getText()))
        {
            strokeView.setText(getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    public void setShaderColor(int color) {
        strokeView.setTextColor(color);
    }
}
