/*
 * Feeds a RecyclerView from one flat list of mall entries, where each entry's type field picks one
 * of five row layouts: a top banner, a product card, a section title, a spacer, or an empty title
 * row. Callers fill the list through setData. The framework asks getItemViewType for each row's
 * type, onCreateViewHolder inflates the matching layout into a holder whose views ButterKnife
 * binds, and onBindViewHolder fills that holder from the same entry. Product card icon sizes come
 * from three pixel dimensions read once in the constructor.
 */
package com.calneza.bss.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;
import com.calneza.bridge.util.SizeTagHandler;
import com.calneza.bss.content.bean.MallBean;
import com.calneza.lib.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list used by every adapter method. It is changed in place and never replaced, so the
     * reference returned by getItems stays current.
     */
    private List<MallBean.DataBean.InfoBean.ListBean> items = new ArrayList<>();

    /**
     * The flag decides between replacing and appending. With notify true the list is cleared
     * first; otherwise data goes after the existing entries. For example, 3 entries plus 2 new
     * ones gives 2 with true and 5 with false. A full notifyDataSetChanged follows either way, and
     * a null data list makes addAll throw.
     */
    public void setData(List<MallBean.DataBean.InfoBean.ListBean> data, boolean notify) {
        if (notify) {
            items.clear();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the RecyclerView only
     * after the adapter is notified.
     */
    public List<MallBean.DataBean.InfoBean.ListBean> getItems() {
        return items;
    }

    private Context context;
    private int iconWidth;
    private int shortIconHeight;
    private int tallIconHeight;

    /**
     * Converts the three dimension resources to pixels once so that binding does not query
     * resources for every row. The context is also used for inflation and is later cast to
     * Activity for image loading.
     */
    public MallAdapter(Context context) {
        this.context = context;
        iconWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_121);
        shortIconHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_66);
        tallIconHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_92);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type is used directly as the view type, so only the values 0 to 4 have a
        // layout in onCreateViewHolder.
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.mall_top, parent, false);
            return new TopHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.mall_item, parent, false);
            return new ItemHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(context).inflate(R.layout.mall_title, parent, false);
            return new ItemTitleHolder(view);
        } else if (viewType == 3) {//滑动间隔
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_line, parent, false);
            return new DividerViewHolder(view);
        } else if (viewType == 2) {//虚拟标题
            View view = LayoutInflater.from(context).inflate(R.layout.mall_title_empty, parent, false);
            // Shares ItemTitleHolder with type 4, so this layout must also contain a tv_title view
            // or binding fails.
            return new ItemTitleHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MallBean.DataBean.InfoBean.ListBean bean = items.get(position);

        if (holder instanceof TopHolder) {
            TopHolder topHolder = (TopHolder) holder;
            // The name is read as HTML; SizeTagHandler receives the custom size tag, which
            // Html.fromHtml does not handle itself.
            topHolder.tv_title.setText(Html.fromHtml(bean.getName(), null, new SizeTagHandler(26)));

            topHolder.btn_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // Builds two lines of markup: the name in a fixed color wrapped in the size tag, then
            // a line break and the price with a currency suffix.
            String title = "<font color='#683800'><size>" + bean.getName() + "</size></font>" + "<br>" + bean.getPrice() + "猪币";
            itemHolder.tv_title.setText(Html.fromHtml(title, null, new SizeTagHandler(14)));
            // The icon gets a fixed width and a height chosen by goods type: "1" gives the short
            // height, and any other value, including null, gives the tall one. Setting the
            // holder's own LayoutParams back on the view makes the new size apply to recycled
            // views.
            ViewGroup.LayoutParams params = itemHolder.iv_icon.getLayoutParams();
            params.width = iconWidth;
            if ("1".equals(bean.getGoods_type())) {
                params.height = shortIconHeight;
            } else {
                params.height = tallIconHeight;
            }
            itemHolder.iv_icon.setLayoutParams(params);
            // Requires the adapter context to be an Activity; any other Context throws
            // ClassCastException here.
            ImageLoader.load((Activity) context, itemHolder.iv_icon, bean.getImg());
            // Listeners are set on every bind, replacing those left by whichever entry last used
            // this recycled view.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            itemHolder.btn_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (holder instanceof ItemTitleHolder) {
            ItemTitleHolder titleHolder = (ItemTitleHolder) holder;
            // Set as plain text, unlike the top and product rows, so any markup in a section name
            // is shown literally.
            titleHolder.tv_title.setText(bean.getName());
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_icon)
        ImageView iv_icon;
        @Bind(R.id.tv_title)
        TextView tv_title;
        @Bind(R.id.btn_go)
        Button btn_go;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class TopHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        TextView tv_title;
        @Bind(R.id.btn_go)
        Button btn_go;

        public TopHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    class ItemTitleHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        TextView tv_title;

        public ItemTitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Spacer row with no bound views. onBindViewHolder matches none of its branches, so it is left
     * untouched.
     */
    public class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
