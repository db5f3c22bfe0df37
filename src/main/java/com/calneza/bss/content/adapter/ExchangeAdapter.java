/*
 * Shows exchange order history in a RecyclerView, where each OrderBean's viewType selects either
 * an order row or an empty-state row. An order row shows the goods name and bonus, a status text
 * derived from the status code and order type, one or two times, the goods image and up to two
 * buttons. The logistics button opens a web page for that order through Navigator. Row views are
 * attached to the holders by ButterKnife using the ItemHolder and ItemEmptyHolder binders.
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
import com.calneza.core.web.route.Navigator;
import com.calneza.bss.content.bean.ExchangeGDTHistoryBean;
import com.calneza.business.ApiEndpoints;
import com.calneza.lib.common.util.CodeParser;
import com.calneza.lib.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Each order carries its own viewType, which decides whether it shows as an order row or as
     * the empty-state row.
     */
    private List<ExchangeGDTHistoryBean.DataBean.OrderBean> orders = new ArrayList<>();

    public ExchangeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every old order with the given ones and redraws all rows.
     */
    public void setData(List<ExchangeGDTHistoryBean.DataBean.OrderBean> list) {
        orders.clear();
        orders.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // viewType 0 is an order row. Any other value inflates the empty-state layout.
        if (viewType == 0) {
            itemView = LayoutInflater.from(context).inflate(R.layout.exchange_item, parent, false);
            return new ItemHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.exchange_item_empty, parent, false);
            return new ItemEmptyHolder(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return orders.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ExchangeGDTHistoryBean.DataBean.OrderBean model = orders.get(position);
        if (holder instanceof ItemHolder) {
            // Type "1" selects a mode that never shows the address or logistics buttons. getType
            // must not be null, because equals is called on it.
            boolean isGDTFansMode = model.getType().equals("1");
            ItemHolder itemHolder = (ItemHolder) holder;
            // The goods name and bonus go into the HTML unescaped on two colored lines, with 猪币
            // appended after the bonus.
            String html = "<font color='#914E00'>" + model.getGoods_name() + "</font><br><font color='#FA6D01'>" + model.getBonus() + "猪币" + "</font>";
            itemHolder.tvTitle.setText(Html.fromHtml(html));
            String status = model.getStatus();
            // Each status code from "0" to "6" sets its own status text. In type "1" mode only the
            // text matters, because both buttons are hidden after this chain.
            if (status.equals("0")) {
                itemHolder.tvStatus.setText("审核中");
                if (!isGDTFansMode) {
                    itemHolder.btnLogistics.setVisibility(View.GONE);
                    // An is_edit value of 1 lets the address be changed, both while the order is
                    // under review and when its information is wrong.
                    if (model.getIs_edit() == 1) {
                        itemHolder.btnAdress.setVisibility(View.VISIBLE);
                        itemHolder.btnAdress.setText("修改地址");
                    } else {
                        itemHolder.btnAdress.setVisibility(View.GONE);
                    }
                }
            } else if (status.equals("1")) {
                if (isGDTFansMode) {
                    itemHolder.tvStatus.setText("充值中");
                } else {
                    itemHolder.tvStatus.setText("发货中");
                    // While the order is shipping, the address button is relabeled to confirm
                    // delivery and the logistics button is shown.
                    itemHolder.btnAdress.setVisibility(View.VISIBLE);
                    itemHolder.btnAdress.setText("确认送达");
                    itemHolder.btnLogistics.setVisibility(View.VISIBLE);
                }
            } else if (status.equals("2")) {
                itemHolder.tvStatus.setText("账号被锁定");
                if (!isGDTFansMode) {
                    itemHolder.btnAdress.setVisibility(View.GONE);
                    itemHolder.btnLogistics.setVisibility(View.GONE);
                }
            } else if (status.equals("3")) {
                itemHolder.tvStatus.setText("已拒绝");
                itemHolder.btnLogistics.setVisibility(View.GONE);
                itemHolder.btnAdress.setVisibility(View.GONE);
            } else if (status.equals("4")) {
                itemHolder.tvStatus.setText("信息有误");
                itemHolder.btnLogistics.setVisibility(View.GONE);
                if (model.getIs_edit() == 1) {
                    itemHolder.btnAdress.setVisibility(View.VISIBLE);
                    itemHolder.btnAdress.setText("修改地址");
                } else {
                    itemHolder.btnAdress.setVisibility(View.GONE);
                }
            } else if (status.equals("5")) {
                itemHolder.tvStatus.setText("兑换成功");
                if (!isGDTFansMode) {
                    itemHolder.btnAdress.setVisibility(View.GONE);
                    itemHolder.btnLogistics.setVisibility(View.GONE);
                }
            } else if (status.equals("6")) {
                itemHolder.tvStatus.setText("兑换失败");
                if (!isGDTFansMode) {
                    itemHolder.btnAdress.setVisibility(View.GONE);
                    itemHolder.btnLogistics.setVisibility(View.GONE);
                }
            }

            // Runs after the status chain, so type "1" orders always end with both buttons hidden
            // whatever their status.
            if (isGDTFansMode) {
                itemHolder.btnAdress.setVisibility(View.GONE);
                itemHolder.btnLogistics.setVisibility(View.GONE);
            }

            // Times arrive in seconds and are multiplied by 1000 for millisecond formatting. For
            // example, 1000 seconds becomes 1,000,000 ms.
            long startTime = CodeParser.toLong(model.getAddtime());
            String startTimeStr = com.calneza.lib.tools.base.DateFormatter.format(startTime * 1000L, "yyyy-MM-dd HH:mm:ss");
            long endTime = CodeParser.toLong(model.getDelivery_time());
            // A delivery time of 0 or less shows only the order time. Otherwise the order time and
            // delivery time appear on separate lines.
            if (endTime > 0) {
                String endTimeStr = com.calneza.lib.tools.base.DateFormatter.format(endTime * 1000L, "yyyy-MM-dd HH:mm:ss");
                itemHolder.tvTime.setText(startTimeStr + "\n" + endTimeStr);
            } else {
                itemHolder.tvTime.setText(startTimeStr);
            }
            // Context is cast to Activity for the image loader, so this adapter must be created
            // with an Activity.
            ImageLoader.load((Activity) context, itemHolder.ivIcon, model.getGoods_img());

            itemHolder.btnAdress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The listener is set again on every bind, so a recycled row always opens the order it
            // currently shows.
            itemHolder.btnLogistics.setOnClickListener(v -> {
                openOrderDetail(model, v);
            });
        }
    }

    private void openOrderDetail(ExchangeGDTHistoryBean.DataBean.OrderBean model, View view){
        // Builds the page URL from logisticsInfoHtmlUrl, the order id and the fixed type
        // gold_mall, then opens it with Navigator.
        Navigator.open(context, ApiEndpoints.logisticsInfoHtmlUrl + "?id=" + model.getId() + "&type=gold_mall");
    }

    /**
     * Field names and types must match what ExchangeAdapter$ItemHolder$$ViewBinder assigns when
     * ButterKnife.bind runs in the constructor.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_icon)
        ImageView ivIcon;
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_status)
        TextView tvStatus;
        @Bind(R.id.tv_time)
        TextView tvTime;
        @Bind(R.id.btn_adress)
        Button btnAdress;
        @Bind(R.id.btn_logistics)
        Button btnLogistics;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ItemEmptyHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;

        public ItemEmptyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
