/*
 * A tab strip bound to a ViewPager. After inflation it adds a layout that holds the pager and the
 * tab row, and it keeps the tab text colors in step with the selected page. Swiping to a page
 * calls setSelector and then the optional OnTabChangeListener. A tab click calls setSelector with
 * the clicked view's id, which moves the pager. setTexts supplies the tab labels.
 */
package com.calneza.bss.content.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hnmp.snakeol.mi.R;

import java.util.ArrayList;

public class TabScrollView extends LinearLayout implements View.OnClickListener {

    private Context context;
    OnTabChangeListener tabChangeListener;

    /**
     * The display width is divided by this to get tabWidth, one third of the screen per tab.
     */
    private static int columnCount = 3;
    private String[] texts;
    private ViewPager viewPager;
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    private LinearLayout contentLayout;
    int selectedColor = Color.parseColor("#ffffff");
    /**
     * The same white with 0x90 alpha, so unselected tabs look dimmed.
     */
    int unselectedColor = Color.parseColor("#90ffffff");
    private int tabWidth;

    public TabScrollView(Context context) {
        super(context, null);
    }


    /**
     * Only this constructor stores the context and runs init. init casts the context to Activity
     * to read the display width.
     */
    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private LinearLayout rootLayout;
    private LayoutInflater inflater;
    private void init() {
        inflater = LayoutInflater.from(getContext());
        tabWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / columnCount;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is used directly as the tab index, so tab views must carry the ids
        // 0, 1, 2 and so on.
        setSelector(v.getId());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated with attachToRoot false and added below, so the pager and the tab
        // row sit inside this LinearLayout as one child.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.tab_view_theme, this, false);
        viewPager = (ViewPager) rootLayout.findViewById(R.id.pager);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_main);
        viewPager.clearAnimation();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @SuppressLint("NewApi")
            @Override
            public void onPageSelected(int position) {       // 界面切换响应
                setSelector(position);
                if (tabChangeListener != null) {
                    tabChangeListener.onTabSelected(position);
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
        addView(rootLayout);
        super.onFinishInflate();
    }
    @SuppressLint("ResourceAsColor")
    protected void setSelector(int select_position) {
        // Until setTexts supplies labels, this does nothing. Otherwise the matching tab gets
        // selectedColor and the pager moves to it, and every other tab gets unselectedColor.
        if (texts != null) {
            for (int i = 0; i < texts.length && i < tabViews.size(); i++) {
                if (select_position == i) {
                    tabViews.get(i).setTextColor(selectedColor);
                    viewPager.setCurrentItem(i);
                } else {
                    tabViews.get(i).setTextColor(unselectedColor);
                }
            }
        }
    }

    public void setTabChangeListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    public void setTexts(String[] values) {
        texts = values;
        for (int i = 0; i < texts.length; i++) {
            // Labels beyond the number of tab views are not displayed.
            if (i < tabViews.size()) {
                tabViews.get(i).setText(texts[i]);
            }
        }
    }

    public interface OnTabChangeListener {

        void onTabSelected(int position);
    }


}
