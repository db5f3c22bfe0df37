/*
 * Renders achievements in a RecyclerView, one item_achievement row each, showing name, reward,
 * finish/need progress and a status button. Only status 1 rows get a click handler, which passes
 * the achievement to the AchievementClickListener. Statuses 0 and 2 clear the handler so a
 * recycled row does not keep an old one. A null list yields zero items.
 */
package com.calneza.common.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.content.bean.AchievementInfo;
import com.calneza.business.resource.DisplayUtil;

import java.util.List;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.ViewHolder> {

    private List<AchievementInfo.DataBean.Achievement> achievements;
    private Context context;
    private AchievementClickListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Matches getItemCount, which returns 0 for a null list.
        if(achievements==null){
            return;
        }

        // Only the first row gets top padding, so the list has a 5dp gap above its first item and
        // 5dp below every item.
        if(position==0){
            holder.root_layout.setPadding(0,DisplayUtil.dp2px(5),0,DisplayUtil.dp2px(5));
        }else{
            holder.root_layout.setPadding(0,0,0,DisplayUtil.dp2px(5));
        }
        final AchievementInfo.DataBean.Achievement achievement= achievements.get(position);
        holder.name.setText(""+achievement.getName());
        // Tickets take priority over gold: with ticket 3 and gold 50 the row shows 3. ic_coin is
        // set only when ticket is 0 or less and gold is positive.
        if(achievement.getTicket()>0){
            holder.num.setText(""+achievement.getTicket());
        }else if(achievement.getGold()>0){
            holder.icon.setImageResource(R.drawable.ic_coin);
            holder.num.setText(""+achievement.getGold());
        }

        //status 状态，0-未完成，1，未领取，2-已领取
        if(achievement.getStatus()==0){
            holder.status.setText(context.getString(R.string.incomplete));
            holder.status.setTextColor(0xFFFFFFFF);
            // statusBackground is the background captured in the holder constructor, so status 0
            // restores the layout's original look after a recycled row had a drawable resource
            // set.
            holder.status.setBackground(holder.statusBackground);
            holder.status.setOnClickListener(null);
        } else if(achievement.getStatus()==1){
            holder.status.setText(context.getString(R.string.get));
            holder.status.setTextColor(0xFF9C550B);
            holder.status.setBackgroundResource(R.drawable.ic_btn_task_draw);
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onAchievementClick(achievement);
                    }
                }
            });
        }else if(achievement.getStatus()==2){
            holder.status.setText(context.getString(R.string.has_get));
            holder.status.setTextColor(0xFFFFFFFF);
            holder.status.setBackgroundResource(R.drawable.ic_btn_task_drawed);
            holder.status.setOnClickListener(null);
        }
        // Max is need and value is finish, and the labels read "3" and "/10" for finish 3 of need
        // 10.
        holder.progress.setMax(achievement.getNeed());
        holder.progress.setProgress(achievement.getFinish());

        holder.level.setText(""+achievement.getFinish());
        holder.need.setText("/"+achievement.getNeed());
    }

    @Override
    public int getItemCount() {
        return achievements!=null?achievements.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.name)
        TextView name;
        @Bind(com.xm.xmlog.R.id.icon)
        ImageView icon;
        @Bind(R.id.num)
        TextView num;
        @Bind(R.id.level)
        TextView level;
        @Bind(R.id.need)
        TextView need;
        @Bind(R.id.status)
        TextView status;
        @Bind(R.id.progress)
        ProgressBar progress;
        @Bind(R.id.root_layout)
        LinearLayout root_layout;
        Drawable statusBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Read after ButterKnife.bind, since status is null before it.
            statusBackground=status.getBackground();
        }
    }


    /**
     * Called with the achievement of a status 1 row when its status button is clicked.
     */
    public interface AchievementClickListener{
        void onAchievementClick(AchievementInfo.DataBean.Achievement achievement);
    }

}
