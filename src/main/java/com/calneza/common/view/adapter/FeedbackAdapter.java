/*
 * Shows a fixed list of eight feedback categories as toggleable items. The constructor builds one
 * FeedbackBean per title. Each tap flips that bean's isSelected, reports the click and redraws the
 * list. getFeedbacks exposes the same list, so a caller can read which entries are selected.
 */
package com.calneza.common.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.common.bean.FeedbackBean;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {
    private Context context;
    private List<FeedbackBean> feedbacks;


    public FeedbackAdapter(Context ctx){
        this.context=ctx;
        feedbacks=new ArrayList<>();
        // The order of these titles sets the positions that are reported on click.
        String[] titles=new String[]{"游戏闪退","无法进入游戏","广告无法观看","卡顿","界面加载慢","界面错位重叠","黑屏白屏","其他问题"};

        for(String title:titles){
            FeedbackBean bean=new FeedbackBean();
            bean.text=title;
            feedbacks.add(bean);
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_feedback_layout,parent,false);
        return new ViewHolder(view);
    }

    public List<FeedbackBean> getFeedbacks() {
        return feedbacks;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FeedbackBean feedback=feedbacks.get(position);
        holder.tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedback.isSelected=!feedback.isSelected;
                //上报点击行为
                ActivityLogger.reportActivity("1000033","page","tanchishezx","","" + (holder.getAdapterPosition() + 1) ,"click");

                // Rebinds every row so setSelected below picks up the flipped flag.
                notifyDataSetChanged();
            }
        });
        holder.tv_text.setText(""+feedback.text);
        holder.tv_text.setSelected(feedback.isSelected);
    }

    @Override
    public int getItemCount() {
        return feedbacks!=null?feedbacks.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.tv_text)
        TextView tv_text;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);


        }

    }

}
