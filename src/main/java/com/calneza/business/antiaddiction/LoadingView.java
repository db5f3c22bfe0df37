/*
 * Contract for a screen that can show and dismiss a loading dialog.
 */
package com.calneza.business.antiaddiction;

public interface LoadingView {

    void showLoadingDialog(boolean hideLoginButton);

    void dismissLoadingDialog();
}
