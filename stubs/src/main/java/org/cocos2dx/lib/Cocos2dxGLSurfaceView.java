/*
 * Stand-in for the Cocos2d-x engine's game view (org.cocos2dx.lib). The real view is the OpenGL
 * surface the Lua game draws on. No engine renders here, so it is a plain black view that fills
 * the game activity and keeps the multi-touch setting the game asks for.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    /** Kept as the game set it; no engine reads pointers here. */
    private boolean multipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Whether the game receives more than one pointer at a time.
     */
    public void setMultipleTouchEnabled(boolean enabled) {
        multipleTouchEnabled = enabled;
    }
}
