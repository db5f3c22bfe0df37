/*
 * Draws outlined text by pairing this view with a second TextView that holds the same text but
 * paints its glyphs in stroke style with the stroke color. onDraw paints that overlay first and
 * this view's fill on top. Layout params, measure specs and bounds are mirrored onto the overlay,
 * and onMeasure copies the text across whenever it differs.
 */
package com.calneza.business.indulge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.calneza.business.R;

public class StrokeTextView extends AppCompatTextView {

    private TextView overlayView = null;
    private float strokeWidth;
    private int strokeColor;


    public StrokeTextView(Context context) {
        super(context);
        // The overlay must exist before applyAttributes runs, because that method configures the
        // overlay's paint.
        overlayView = new TextView(context);
        applyAttributes(context, null);

    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayView = new TextView(context, attrs);
        applyAttributes(context, attrs);
    }

    public void applyAttributes(Context context, AttributeSet attrs) {
        // 获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.StrokeTextView);
        // Falls back to 10 px of stroke width when the attribute is absent.
        strokeWidth = typedArray.getDimension(
                R.styleable.StrokeTextView_stroke_width, 10);
        strokeColor = typedArray.getColor(
                R.styleable.StrokeTextView_stroke_color, Color.parseColor("#0D74AA"));
        typedArray.recycle();

        // 设置描边效果的覆盖的TextView
        TextPaint overlayPaint = overlayView.getPaint();
        overlayPaint.setStrokeWidth(strokeWidth);
        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayView.setTextColor(strokeColor);
        // Gravity is copied once here; later gravity changes on this view do not reach the
        // overlay.
        overlayView.setGravity(getGravity());

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The overlay is drawn first, so the fill drawn by super covers the stroke's inner half
        // and only the outer rim shows.
        overlayView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        overlayView.layout(l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = overlayView.getText();
        // 检查当前控件中的文本与描边文本是否相同
        if (text == null || !text.equals(getText())) {
            overlayView.setText(getText());
            // A text change found at measure time triggers a redraw so that the outline matches
            // the text.
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        overlayView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        overlayView.setLayoutParams(params);
    }

    public void setShaderColor(int color) {
        overlayView.setTextColor(color);
    }
}
