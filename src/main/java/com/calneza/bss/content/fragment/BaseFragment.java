/*
 * Base for fragments that inflate their layout only once and keep that view when the view is
 * recreated, binding ButterKnife fields and calling the subclass hooks in a fixed order. The
 * optional presenter is handed this fragment each time a view is returned and is told onFailure
 * when the fragment is destroyed. Host activity and visibility state are kept in protected fields
 * for subclasses.
 */
package com.calneza.bss.content.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.calneza.mall.data.callback.ResultCallback;

public abstract class BaseFragment<T extends ResultCallback> extends Fragment {
    protected Context context;
    protected View rootView;
    protected LayoutInflater inflater;
    protected FragmentActivity activity;

    /**
     * Mirrors the last setUserVisibleHint value and stays false until the framework calls that
     * method.
     */
    protected boolean userVisible;

    /**
     * Null unless a subclass assigns it; it must be assigned before onCreateView to receive
     * onSuccess.
     */
    protected T presenter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onFailure();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public FragmentActivity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host is a FragmentActivity; the field is cleared again in onDetach.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are bound before initViews, the presenter is attached before
        // loadData, and listeners are set last. A reused view skips all of this, so its data is
        // not reloaded.
        if (rootView == null) {
            activity = getHostActivity();
            context = activity;
            this.inflater = inflater;
            rootView = inflater.inflate(getLayoutId(), container, false);

            ButterKnife.bind(this, rootView);

            initViews();

            if (presenter != null) presenter.onSuccess(this);

            loadData();

            setListeners();
        } else {
            // The cached view is reused, so detach it from its previous parent first
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
            if (presenter != null)  presenter.onSuccess(this);
        }
        return rootView;
    }

    public abstract void loadData();

    public abstract void initViews();

    public abstract void setListeners();

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
