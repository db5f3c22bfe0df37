/*
 * A screen that can show the loading overlay and tell its activity and whether it is destroyed;
 * BaseActivity and the game screen are the ones, and share tasks reach the top one through it.
 */
package com.calneza.business.app.base;

import android.app.Activity;

import com.calneza.business.antiaddiction.LoadingView;

public interface BaseView extends LoadingView {

    Activity getActivity();

    boolean isDestroy();
}
