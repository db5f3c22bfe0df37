/*
 * Lists SettingInfo.SettingBean rows in a RecyclerView using Blank, Divider or Normal layouts,
 * chosen from each bean's SettingLayoutStyle value. addData appends to the list rather than
 * replacing it, then redraws all rows. onBindViewHolder fills Normal rows and tags each item view
 * with its position, which onClick reads back to notify the optional OnItemClickListener.
 */
package com.calneza.bss.content.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.content.bean.SettingInfo;

import java.util.ArrayList;
import java.util.List;

public class EmailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Grows with each addData call. Nothing in this class removes entries.
     */
    private List<SettingInfo.SettingBean> settingBeans = new ArrayList<>();

    private OnItemClickListener listener = null;
    /**
     * Pixel height of Blank rows, taken once from the dp_4 dimension.
     */
    private int spacing;

    public EmailAdapter(Context context) {
        this.context = context;
        spacing = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
    }

    private View createSpacerView(int height, int colorResId) {
        View spacerView = new View(context);
        spacerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        spacerView.setBackgroundResource(colorResId);
        return spacerView;
    }

    /**
     * Appends rather than replaces. Passing the same three beans twice shows six rows, and
     * existing rows keep their positions.
     */
    public void addData(List<SettingInfo.SettingBean> list){
        settingBeans.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置item的监听事件的接口
     *
     */
    public interface OnItemClickListener {

        /**
         * 点击某一项时回调
         *
         * @param view 点击的item的视图
         * @param position 点击的是第几个item
         */
        public void onItemClick(View view, int position);
    }

    /**
     * 设置item的点击监听
     *
     * @param listener 点击回调，可为null
     */
    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return settingBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The style's integer value is the view type. Only Blank, Divider and Normal get a layout
        // in onCreateViewHolder.
        return settingBeans.get(position).getSettingLayoutStyle().getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingInfo.SettingBean settingBean = settingBeans.get(position);
        if (settingBean.getSettingLayoutStyle() == SettingInfo.SettingLayoutStyle.Normal){
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            normalViewHolder.titleView.setText(Html.fromHtml(settingBean.getTitle() == null ? "" : settingBean.getTitle()));
            normalViewHolder.tipsView.setText(Html.fromHtml(settingBean.getTips() == null ? "" : settingBean.getTips()));
            //右边图标
            if (settingBean.getRightRes() != 0){
                // With no right icon the view is made INVISIBLE rather than GONE, so it keeps its
                // space and the row's text does not shift.
                normalViewHolder.rightIcon.setVisibility(View.VISIBLE);
                normalViewHolder.rightIcon.setImageResource(settingBean.getRightRes());
            }else {
                normalViewHolder.rightIcon.setVisibility(View.INVISIBLE);
            }
            //左边图标
            if(settingBean.getLeftRes() != 0){
                normalViewHolder.leftIcon.setImageResource(settingBean.getLeftRes());
            }else {
                normalViewHolder.leftIcon.setImageDrawable(null);
            }
            // A zero color counts as unset. Title and tips then use the fixed opaque ARGB color
            // 0xFF914E00 instead of white.
            if (settingBean.getTitleColor() != 0){
                normalViewHolder.titleView.setTextColor(settingBean.getTitleColor());
            }else {
                normalViewHolder.titleView.setTextColor(0xFF914E00);
            }

            if (settingBean.getTitleTipsColor() != 0){
                normalViewHolder.tipsView.setTextColor(settingBean.getTitleTipsColor());
            }else {
                normalViewHolder.tipsView.setTextColor(0xFF914E00);
            }
        }

        // The tag is the adapter position that onClick passes to the listener.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer, which onBindViewHolder sets before the row can be clicked.
        if (listener != null) {
            //注意这里使用getTag方法获取数据
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Three styles are handled here, matched against the integer from getItemViewType.
        if (viewType == SettingInfo.SettingLayoutStyle.Blank.getValue()){
            // Blank rows are built in code: full width, spacing pixels tall, with a white
            // background.
            view = createSpacerView(spacing, R.color.white);
            holder = new BlankViewHolder(view);
        }else if (viewType == SettingInfo.SettingLayoutStyle.Divider.getValue()){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_line, parent, false);
            holder = new DividerViewHolder(view);
        }else if (viewType == SettingInfo.SettingLayoutStyle.Normal.getValue()){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_setting_normal, parent, false);
            holder = new NormalViewHolder(view);
        }
        // All rows, spacers and dividers included, report their clicks to onClick.
        view.setOnClickListener(this);
        return holder;
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder{
        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class DividerViewHolder extends RecyclerView.ViewHolder{
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the item_setting_normal views. Unlike the settings list, this holder looks up no red
     * dot view.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView tipsView;
        public ImageView leftIcon;
        public ImageView rightIcon;
        public NormalViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            tipsView = itemView.findViewById(R.id.tv_tips);
            leftIcon = itemView.findViewById(R.id.iv_left_icon);
            rightIcon = itemView.findViewById(R.id.iv_right_icon);
        }
    }

}
