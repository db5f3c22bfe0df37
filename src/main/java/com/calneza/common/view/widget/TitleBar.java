/*
 * The title bar above the app's web pages (CommonWebActivity, CommonH5Fragment), placed in their
 * layouts as <com.calneza.common.view.widget.TitleBar android:id="@+id/titleBar">. It inflates
 * view_title_bar: a status-bar spacer, then a back arrow, a "close" word, a centred title and a
 * right image button that starts hidden. The spacer takes the status bar's height while the host
 * window draws under a translucent status bar, so the bar itself starts below it. Without
 * listeners, back and close both finish the host activity.
 */
package com.calneza.common.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hnmp.snakeol.mi.R;

public class TitleBar extends LinearLayout {

    /**
     * The back button's listener. Callers implement it under either name, so each default method
     * calls the other and the bar invokes onLeftBtnClick(); an implementer overrides exactly one.
     */
    public interface OnLeftButtonClickListener {
        default void onLeftBtnClick() {
            onLeftButtonClick();
        }

        default void onLeftButtonClick() {
            onLeftBtnClick();
        }
    }

    /**
     * The close button's listener.
     */
    public interface OnLeftSecondButtonClickListener {
        void onLeftSecondBtnClick();
    }

    private View statusSpace;
    private View content;
    private View divider;
    private ImageView backButton;
    private TextView closeButton;
    private TextView titleText;
    private ImageView rightImageButton;

    private OnLeftButtonClickListener leftListener;
    private OnLeftSecondButtonClickListener leftSecondListener;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        statusSpace = findViewById(R.id.title_bar_status_space);
        content = findViewById(R.id.title_bar_content);
        divider = findViewById(R.id.title_bar_divider);
        backButton = findViewById(R.id.title_bar_back);
        closeButton = findViewById(R.id.title_bar_close);
        titleText = findViewById(R.id.title_bar_title);
        rightImageButton = findViewById(R.id.title_bar_right_img);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onLeftBtnClick();
                } else {
                    finishHost();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftSecondListener != null) {
                    leftSecondListener.onLeftSecondBtnClick();
                } else {
                    finishHost();
                }
            }
        });
        updateStatusSpace();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The host may change its window flags after inflating the layout.
        updateStatusSpace();
    }

    private void updateStatusSpace() {
        int height = drawsUnderStatusBar() ? statusBarHeight() : 0;
        ViewGroup.LayoutParams lp = statusSpace.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            statusSpace.setLayoutParams(lp);
        }
    }

    private boolean drawsUnderStatusBar() {
        Activity activity = findActivity();
        Window window = activity != null ? activity.getWindow() : null;
        if (window == null) {
            return false;
        }
        int flags = window.getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return false;
        }
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return true;
        }
        int ui = window.getDecorView().getSystemUiVisibility();
        return (ui & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private Activity findActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private void finishHost() {
        Activity activity = findActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftBtnVisible(boolean visible) {
        setBackButtonVisible(visible);
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitelText(String text) {
        titleText.setText(text);
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public void setRightImgBtnVisibility(int visibility) {
        rightImageButton.setVisibility(visibility);
    }

    public void setLeftBtnOnClickListener(OnLeftButtonClickListener listener) {
        this.leftListener = listener;
    }

    public void setLeftSecondBtnOnClickListener(OnLeftSecondButtonClickListener listener) {
        this.leftSecondListener = listener;
    }

    /**
     * Colours only the status-bar spacer, from a colour resource id.
     */
    public void setCustomStatusBarColor(int colorRes) {
        statusSpace.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Keeps only the status-bar spacer: the bar row and its divider are hidden.
     */
    public void showStatusBarOnly() {
        content.setVisibility(GONE);
        divider.setVisibility(GONE);
        statusSpace.setVisibility(VISIBLE);
    }

    /**
     * A see-through bar (touming=1) loses its divider line too.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (divider != null) {
            divider.setVisibility(Color.alpha(color) == 0 ? GONE : VISIBLE);
        }
    }
}
