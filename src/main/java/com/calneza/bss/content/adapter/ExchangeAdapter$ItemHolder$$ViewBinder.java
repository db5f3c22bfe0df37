/*
 * Fills the six view fields of ExchangeAdapter.ItemHolder from the exchange row when
 * ButterKnife.bind runs in the holder's constructor, and sets them back to null on unbind. Each
 * field is found by id as a required view, then cast to the field's declared type.
 */
package com.calneza.bss.content.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;

public class ExchangeAdapter$ItemHolder$$ViewBinder<T extends ExchangeAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id makes findRequiredView fail with the field's name in the message, so the
        // row layout must contain all six views.
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
        // castView converts the found view to the field's declared type, which is ImageView for
        // ivIcon.
        target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
        target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.btn_adress, "field 'btnAdress'");
        target.btnAdress = finder.castView(view, R.id.btn_adress, "field 'btnAdress'");
        view = finder.findRequiredView(source, R.id.btn_logistics, "field 'btnLogistics'");
        target.btnLogistics = finder.castView(view, R.id.btn_logistics, "field 'btnLogistics'");
    }

    /**
     * Nulling every field drops the holder's references to the row's views.
     */
    @Override public void unbind(T target) {
        target.ivIcon = null;
        target.tvTitle = null;
        target.tvStatus = null;
        target.tvTime = null;
        target.btnAdress = null;
        target.btnLogistics = null;
    }
}
