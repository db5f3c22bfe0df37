/*
 * Binds the eight view fields of AchievementAdapter.ViewHolder. bind looks up each id in the
 * source view with findRequiredView, which fails with the given field description when the id is
 * absent, and castView casts the view to the field's declared type. unbind sets the same fields
 * back to null so the holder no longer refers to the views.
 */
package com.calneza.common.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;

public class AchievementAdapter$ViewHolder$$ViewBinder<T extends AchievementAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {


  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view; 
    view = (View)finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    // The icon id comes from the com.xm.xmlog R class, not the app's own R, matching the @Bind
    // annotation on ViewHolder.icon.
    view = (View)finder.findRequiredView(source, com.xm.xmlog.R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, com.xm.xmlog.R.id.icon, "field 'icon'");
    view = (View)finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = finder.castView(view, R.id.num, "field 'num'");
    view = (View)finder.findRequiredView(source, R.id.level, "field 'level'");
    target.level = finder.castView(view, R.id.level, "field 'level'");
    view = (View)finder.findRequiredView(source, R.id.need, "field 'need'");
    target.need = finder.castView(view, R.id.need, "field 'need'");
    view = (View)finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = (View)finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = (View)finder.findRequiredView(source, R.id.root_layout, "field 'root_layout'");
    target.root_layout = finder.castView(view, R.id.root_layout, "field 'root_layout'");
  }

  @Override
  public void unbind(final T target) {
    target.name = null;
    target.icon = null;
    target.num = null;
    target.level = null;
    target.need = null;
    target.status = null;
    target.progress = null;
    target.root_layout = null;
  }
}
