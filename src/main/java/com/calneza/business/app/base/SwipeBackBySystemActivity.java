/*
 * Adds swipe-to-go-back to activities that override isSwipeBackEnabled to return true. When
 * enabled, setContentView(int) inflates the layout and places it as the sliding pane of a
 * CustomSlidingPaneLayout, with an empty transparent view behind it. Once the pane slides past a
 * third of its range, the activity finishes with a slide-out animation. The activity itself is the
 * lock listener, and it reports unlocked by default. Only the layout-id overload of setContentView
 * is wrapped.
 */
package com.calneza.business.app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.calneza.business.R;

import java.lang.reflect.Field;

/**
 * 依赖于系统方法 SlidingPaneLayout 实现的手势返回
 */
public class SwipeBackBySystemActivity extends FragmentActivity implements SlidingPaneLayout.PanelSlideListener, CustomSlidingPaneLayout.SwipeLockListener {

    private View wrapWithSwipeLayout(View main) {
        CustomSlidingPaneLayout slidingPaneLayout = new CustomSlidingPaneLayout(this);
        slidingPaneLayout.setListener(this);

        try {
            // Sets the base class's private overhang size to 0 through reflection. If the field
            // cannot be found or set, the error is printed and the default overhang stays.
            Field overhang = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            overhang.setAccessible(true);
            overhang.set(slidingPaneLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        slidingPaneLayout.setPanelSlideListener(this);
        // Transparent fade color means the area behind the sliding content is not tinted as it
        // moves.
        slidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));

        // add a spacer on the left
        View spacer = new View(this);
        spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 is the view left in place behind the sliding content.
        slidingPaneLayout.addView(spacer, 0);

        // give the content a white background
        main.setBackgroundColor(getResources().getColor(android.R.color.white));
        slidingPaneLayout.addView(main, 1);

        return slidingPaneLayout;
    }

    @Override
    public void onPanelOpened(View panel) {
        // The exit animation is set right after finish() so it applies to this close.
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
        // Example: an offset of 0.4 is greater than 0.333, so the activity finishes without
        // waiting for a full open.
        if (slideOffset > 1 / 3f) {
            onPanelOpened(view);
        }
    }

    @Override
    public void onPanelClosed(View panel) {

    }

    @Override
    public void setContentView(int layoutResId) {
        if (isSwipeBackEnabled()) {
            // Inflating with a null root means the layout_* attributes on the XML root element are
            // ignored.
            super.setContentView(wrapWithSwipeLayout(LayoutInflater.from(this).inflate(layoutResId, null)));
        } else {
            super.setContentView(layoutResId);
        }
    }

    @Override
    public boolean isSwipeLocked() {
        return false;
    }

    protected boolean isTransparentStatusBar() {
        // BaseActivity.onCreate reads this to decide whether to make the status bar translucent.
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        // Disabled unless a subclass overrides it.
        return false;
    }
}
