/*
 * Shows a list of SettingInfo.SettingBean rows in a RecyclerView and picks one of five row layouts
 * from each bean's SettingLayoutStyle value. getItemViewType passes that integer to
 * onCreateViewHolder, which builds the matching holder. onBindViewHolder fills Normal and Top rows
 * and stores the row position as the item view's tag. Every created row sends its clicks to this
 * adapter's onClick, which reads that tag back and forwards it to the optional
 * OnItemClickListener, so a row must be bound before a click can be reported. setData replaces the
 * whole list and redraws every row.
 */
package com.calneza.bss.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hnmp.snakeol.mi.R;
import com.calneza.bridge.util.CjkLengthFilter;
import com.calneza.bridge.util.SizeTagHandler;
import com.calneza.bss.content.bean.SettingInfo;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.lib.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommonSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used to build spacer views. In Top rows it is cast to Activity for image loading, so it must
     * be an Activity whenever a Top row is shown.
     */
    private Context context;
    /**
     * The adapter's own list of rows. setData clears and refills it rather than keeping the
     * caller's list.
     */
    private List<SettingInfo.SettingBean> settingBeans = new ArrayList<>();

    private OnItemClickListener listener = null;
    /**
     * Height in pixels of Blank spacer rows. It is read once from the dp_4 dimension, so it scales
     * with screen density.
     */
    private int spacing;

    public CommonSettingAdapter(Context context) {
        this.context = context;
        spacing = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
    }

    /**
     * Builds a full-width view of the given height with a background resource. Only Blank rows use
     * it, because they have no layout file.
     */
    private View createSpacerView(int height, int colorResId) {
        View spacerView = new View(context);
        spacerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        spacerView.setBackgroundResource(colorResId);
        return spacerView;
    }

    /**
     * Replaces every old bean with the given ones and redraws all rows. A null list makes addAll
     * throw.
     */
    public void setData(List<SettingInfo.SettingBean> list){
        settingBeans.clear();
        settingBeans.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The position must be in 0..getItemCount()-1, or the list throws IndexOutOfBoundsException.
     */
    public SettingInfo.SettingBean getItem(int position){
        return settingBeans.get(position);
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
        // The enum's integer value doubles as the view type. Each SettingLayoutStyle must
        // therefore return a distinct value, or onCreateViewHolder picks the wrong layout.
        return settingBeans.get(position).getSettingLayoutStyle().getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only Normal and Top rows get content here. Blank, Divider and Edit rows receive just the
        // position tag at the end.
        SettingInfo.SettingBean settingBean = settingBeans.get(position);
        if (settingBean.getSettingLayoutStyle() == SettingInfo.SettingLayoutStyle.Normal){
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            // A null title or tips becomes an empty string before HTML parsing. Beans can
            // therefore carry markup such as colors or line breaks.
            normalViewHolder.titleView.setText(Html.fromHtml(settingBean.getTitle() == null ? "" : settingBean.getTitle()));
            normalViewHolder.tipsView.setText(Html.fromHtml(settingBean.getTips() == null ? "" : settingBean.getTips()));
            //右边图标
            if (settingBean.getRightRes() != 0){
                // A zero resource id means there is no right icon, and the view is removed from
                // the layout with GONE.
                normalViewHolder.rightIcon.setVisibility(View.VISIBLE);
                // The standard arrow drawable is swapped for a selector so the icon can follow the
                // row's state. Any other id is shown as given.
                if (settingBean.getRightRes() == R.drawable.ic_item_setting_right_normal){
                    normalViewHolder.rightIcon.setImageResource(R.drawable.selector_setting_item_right);
                }else {
                    normalViewHolder.rightIcon.setImageResource(settingBean.getRightRes());
                }
            }else {
                normalViewHolder.rightIcon.setVisibility(View.GONE);
            }
            //左边图标
            if(settingBean.getLeftRes() != 0){
                normalViewHolder.leftIcon.setImageResource(settingBean.getLeftRes());
            }else {
                normalViewHolder.leftIcon.setImageDrawable(null);
            }
            // A zero color counts as unset and falls back to white. As a result, a bean cannot ask
            // for ARGB value 0 (fully transparent).
            if (settingBean.getTitleColor() != 0){
                normalViewHolder.titleView.setTextColor(settingBean.getTitleColor());
            }else {
                normalViewHolder.titleView.setTextColor(Color.WHITE);
            }

            if (settingBean.getTitleTipsColor() != 0){
                normalViewHolder.tipsView.setTextColor(settingBean.getTitleTipsColor());
            }else {
                normalViewHolder.tipsView.setTextColor(Color.WHITE);
            }

            // The red dot is always set explicitly, either visible or GONE, so a recycled holder
            // never keeps the previous row's dot.
            if (settingBean.getShowRedPoint()){
                normalViewHolder.redPoint.setVisibility(View.VISIBLE);
            }else {
                normalViewHolder.redPoint.setVisibility(View.GONE);
            }
        }else if (settingBean.getSettingLayoutStyle() == SettingInfo.SettingLayoutStyle.Top){
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            // The Top row shows the signed-in user's avatar and nickname from AccountManager
            // rather than data from the bean.
            AccountManager userManager = AccountManager.getInstance(context);
            // Casts context to Activity and passes the default head drawable as the placeholder
            // for the avatar URL.
            ImageLoader.loadWithPlaceholder((Activity) context, topViewHolder.avatarView, userManager.getAvatarUrl(), R.drawable.ic_default_head);

            // The grade is read from shared preferences under KEY_GRADE and is 0 if it was never
            // stored.
            int grade = SharedPrefs.getInt("KEY_GRADE", 0);
            // The nickname is escaped and inserted into the HTML, followed by a line break and a
            // colored level line inside a custom size tag. For example, grade 3 renders as
            // 等级：Lv.3.
            String html = Html.escapeHtml(String.valueOf(userManager.getNickname())) + "<br><font color='#FF9D01'><size>等级：Lv." + grade + "</size></font>";

            // SizeTagHandler(14) handles the custom size tag, which Html.fromHtml does not know on
            // its own.
            topViewHolder.titleView.setText(Html.fromHtml(html, null ,new SizeTagHandler(14)));
        }
        // The position is rewritten on every bind, so a recycled view always reports the row it
        // currently shows.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // Clicks with no listener are dropped. The tag is unboxed to int, so a view must have been
        // bound before it is clicked.
        if (listener != null) {
            //注意这里使用getTag方法获取数据
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Each branch compares viewType against a SettingLayoutStyle value, matching what
        // getItemViewType returned.
        if (viewType == SettingInfo.SettingLayoutStyle.Blank.getValue()){
            // Blank rows are built in code: spacing pixels tall with a white background.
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
        }else if (viewType == SettingInfo.SettingLayoutStyle.Top.getValue()){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_setting_top, parent, false);
            holder = new TopViewHolder(view);
        }else if (viewType == SettingInfo.SettingLayoutStyle.Edit.getValue()){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_setting_edit, parent, false);
            holder = new EditViewHolder(view);
            // Keeps the row root so the touch handler below reports the row, whose tag holds the
            // position, and not the EditText.
            final View clickedView = view;
            //按下输入框时同样触发该条目的点击
            ((EditViewHolder) holder).editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Reports a row click on finger down. Returning false still lets the EditText
                    // handle the touch and take focus.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        onClick(clickedView);
                    }
                    return false;
                }
            });
        }
        // Every row, including spacers and dividers, sends its clicks to onClick.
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
     * Holds the item_setting_normal views, looked up once per holder so that binding never repeats
     * findViewById.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView tipsView;
        public ImageView leftIcon;
        public ImageView rightIcon;
        public ImageView redPoint;
        public NormalViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            tipsView = itemView.findViewById(R.id.tv_tips);
            leftIcon = itemView.findViewById(R.id.iv_left_icon);
            rightIcon = itemView.findViewById(R.id.iv_right_icon);
            redPoint = itemView.findViewById(R.id.iv_right_red_point);
        }
    }

    public class EditViewHolder extends RecyclerView.ViewHolder{
        public EditText editText;

        public EditViewHolder(View itemView) {
            super(itemView);
            editText = itemView.findViewById(R.id.et_content);
            // CjkLengthFilter(200) limits the length of text typed into the edit row. setFilters
            // replaces any filters declared in the layout.
            InputFilter[] filters = {
                    new CjkLengthFilter(200)
            };
            editText.setFilters(filters);
        }
    }

    /**
     * Holds the avatar image and the title text of item_setting_top, which onBindViewHolder fills
     * from the account data.
     */
    public class TopViewHolder extends RecyclerView.ViewHolder{
        public ImageView avatarView;
        public TextView titleView;
        public TopViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            avatarView = itemView.findViewById(R.id.iv_personal_portrait);
        }
    }

}
