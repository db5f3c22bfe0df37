/*
 * Binds the six views of the gold and ticket reward layout into the Builder and attaches the
 * confirm button's click to onViewClicked. bind() runs when the Builder is bound to an inflated
 * view, and unbind() runs when ButterKnife.unbind is called for that Builder.
 */
package com.calneza.common.view.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hnmp.snakeol.mi.R;

public class GetTicketGoldDialog$Builder$$ViewBinder<T extends GetTicketGoldDialog.Builder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: if the layout is missing any of these ids, or holds a view of a
    // different type there, bind() throws before the click listener is set.
    target.lay_congratulations_gold = (ConstraintLayout) finder.castView((View) finder.findRequiredView(source, R.id.lay_congratulations_gold, "field 'lay_congratulations_gold'"), R.id.lay_congratulations_gold, "field 'lay_congratulations_gold'");
    target.lay_congratulations_ticket = (ConstraintLayout) finder.castView((View) finder.findRequiredView(source, R.id.lay_congratulations_ticket, "field 'lay_congratulations_ticket'"), R.id.lay_congratulations_ticket, "field 'lay_congratulations_ticket'");
    target.tv_gold = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.gold, "field 'tv_gold'"), R.id.gold, "field 'tv_gold'");
    target.tv_ticket = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ticket, "field 'tv_ticket'"), R.id.ticket, "field 'tv_ticket'");
    // The two ImageViews hold the burst animations that dismissDialog() stops through their
    // backgrounds.
    target.blowout_gold = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.blowout_gold, "field 'blowout_gold'"), R.id.blowout_gold, "field 'blowout_gold'");
    target.blowout_ticket = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.blowout_ticket, "field 'blowout_ticket'"), R.id.blowout_ticket, "field 'blowout_ticket'");
    view = (View) finder.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    // Debounced so that a fast second tap does not reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls every bound field so the Builder stops holding the views; dismissDialog() checks each
   * one for null, so it tolerates running after this.
   */
  @Override
  public void unbind(T target) {
    target.lay_congratulations_gold = null;
    target.lay_congratulations_ticket = null;
    target.tv_gold = null;
    target.tv_ticket = null;
    target.blowout_gold = null;
    target.blowout_ticket = null;
  }
}
