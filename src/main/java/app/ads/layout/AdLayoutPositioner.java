/*
 * Places the feed/banner ad layout horizontally: it keeps the asked-for left edge but moves the
 * layout left when it would run past the screen's right edge, so the whole ad stays visible.
 */
package app.ads.layout;

import android.view.ViewGroup;

import com.xinmeng.shadow.branch.widgets.AdToScreenLayout;

public class AdLayoutPositioner {

    public static void position(AdToScreenLayout layout, int width, int screenWidth, int x) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) params).leftMargin = Math.max(0, Math.min(x, screenWidth - width));
        layout.setLayoutParams(params);
    }
}
