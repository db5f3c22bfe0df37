/*
 * Connects MallAct's five view fields to views looked up by id in the inflated layout. bind
 * requires every view to be present and casts each one to its field's type. unbind sets the fields
 * back to null so the activity no longer holds its views.
 */
package com.calneza.bss.content.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;

public class MallAct$$ViewBinder<T extends MallAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup's description string names the field, so a missing view can be reported against
    // the field it was meant for.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'");
    target.swiperefreshlayout = finder.castView(view, R.id.swiperefreshlayout, "field 'swiperefreshlayout'");
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tv_left'");
    target.tv_left = finder.castView(view, R.id.tv_left, "field 'tv_left'");
    view = finder.findRequiredView(source, R.id.tv_middle, "field 'tv_middle'");
    target.tv_middle = finder.castView(view, R.id.tv_middle, "field 'tv_middle'");
    view = finder.findRequiredView(source, R.id.fl_title, "field 'fl_title'");
    target.fl_title = finder.castView(view, R.id.fl_title, "field 'fl_title'");
  }

  /**
   * Only the field references are cleared here; the views themselves are left alone.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.swiperefreshlayout = null;
    target.tv_left = null;
    target.tv_middle = null;
    target.fl_title = null;
  }
}
