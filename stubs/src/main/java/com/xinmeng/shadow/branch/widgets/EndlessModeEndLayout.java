/*
 * Stand-in for the xinmeng ads UI kit's feed-ad container used at the end of an endless-mode game
 * (com.xinmeng.shadow.branch.widgets.EndlessModeEndLayout). The app always builds this kind for its
 * feed/banner overlay; here it is a plain AdToScreenLayout.
 */
package com.xinmeng.shadow.branch.widgets;

import android.content.Context;

public class EndlessModeEndLayout extends AdToScreenLayout {

    public EndlessModeEndLayout(Context context) {
        super(context);
    }
}
