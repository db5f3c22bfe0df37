/*
 * Binds the eight view fields of SiginInAdapter.ViewHolder for an item_sign_in row. It looks each
 * id up with findRequiredView and, for typed fields, casts the view with castView. unbind sets all
 * eight back to null.
 */
package com.calneza.common.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.xm.xmlog.R;

public class SiginInAdapter$ViewHolder$$ViewBinder<T extends SiginInAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {


  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view; 
    // Here the unqualified R is the com.xm.xmlog class, used for title and icon, while the other
    // ids are qualified with the app's R.
    view = (View)finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = (View)finder.findRequiredView(source, com.hnmp.snakeol.mi.R.id.income, "field 'income'");
    target.income = finder.castView(view, com.hnmp.snakeol.mi.R.id.income, "field 'income'");
    view = (View)finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = (View)finder.findRequiredView(source, com.hnmp.snakeol.mi.R.id.lay_income, "field 'lay_income'");
    // lay_income and back are declared as plain View, so they are assigned without castView.
    target.lay_income = view;
    view = (View)finder.findRequiredView(source, com.hnmp.snakeol.mi.R.id.skin, "field 'skin'");
    target.skin = finder.castView(view, com.hnmp.snakeol.mi.R.id.skin, "field 'skin'");
    view = (View)finder.findRequiredView(source, com.hnmp.snakeol.mi.R.id.signined, "field 'signined'");
    target.signined = finder.castView(view, com.hnmp.snakeol.mi.R.id.signined, "field 'signined'");
    view = (View)finder.findRequiredView(source, com.hnmp.snakeol.mi.R.id.draw, "field 'draw'");
    target.draw = finder.castView(view, com.hnmp.snakeol.mi.R.id.draw, "field 'draw'");
    view = (View)finder.findRequiredView(source, com.hnmp.snakeol.mi.R.id.back, "field 'back'");
    target.back = view;
  }

  @Override
  public void unbind(final T target) {
    target.title = null;
    target.income = null;
    target.icon = null;
    target.lay_income = null;
    target.skin = null;
    target.signined = null;
    target.draw = null;
    target.back = null;
  }
}
