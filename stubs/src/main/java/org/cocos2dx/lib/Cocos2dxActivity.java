/*
 * Stand-in for the Cocos2d-x engine's game activity (org.cocos2dx.lib, Cocos2d-x 3.x with Lua).
 * The real base class starts the native engine, which runs the game's Lua scripts on a GL thread.
 * Neither the engine nor the Lua game is here, so this activity shows a plain game view as its
 * content, registers itself with Cocos2dxHelper while it lives, and runs "GL thread" work on the
 * main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    private final Handler glHandler = new Handler(Looper.getMainLooper());
    private Cocos2dxGLSurfaceView glSurfaceView;
    private boolean enableVirtualButton = true;

    /**
     * Chooses whether the navigation buttons stay visible over the game. Takes effect in onCreate,
     * so it is called before super.onCreate.
     */
    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.setActivity(this);
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(glSurfaceView);
        if (!enableVirtualButton) {
            hideVirtualButton();
        }
    }

    @Override
    protected void onDestroy() {
        Cocos2dxHelper.clearActivity(this);
        super.onDestroy();
    }

    /**
     * Queues the task for the game thread. Here the game thread is the main looper: the task is
     * posted (never run inline), so tasks run one at a time in the order they were queued.
     */
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    /**
     * The game view, or null before onCreate has run.
     */
    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    /**
     * Gives the game view the input focus again.
     */
    public void gainFocus() {
        if (glSurfaceView != null) {
            glSurfaceView.requestFocus();
        }
    }

    private void hideVirtualButton() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
