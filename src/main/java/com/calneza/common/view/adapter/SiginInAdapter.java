/*
 * Renders daily sign-in rewards, one item_sign_in row per day. Each day is compared with
 * currentDay to choose the draw button image and to write a signType code into the InfoBean. The
 * draw button hands that bean to the SignInClickListener, so the listener can branch on signType
 * instead of recomputing the state. Every bind also starts slideAnimation on the row's back view
 * and records that view once in animatedViews.
 */
package com.calneza.common.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.content.bean.SignInfo;
import com.calneza.bss.content.view.StrokeTextView;

import java.util.List;

public class SiginInAdapter extends RecyclerView.Adapter<SiginInAdapter.ViewHolder> {

    private List<SignInfo.DataBean.InfoBean> signInList;
    private Context context;
    /**
     * Day number the rows are compared with: earlier days are past, an equal day is today, and
     * later days are future.
     */
    private int currentDay;
    private Animation slideAnimation;
    private List<View> animatedViews;
    private SignInClickListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign_in,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(signInList==null)
            return;
        final SignInfo.DataBean.InfoBean info= signInList.get(position);
        holder.title.setText(String.format(context.getString(R.string.day),""+info.getDay()));
        // signined is hidden first and shown again only for a past day already signed, so a
        // recycled row does not keep it.
        holder.signined.setVisibility(View.GONE);

        // The signType codes set below are: 1 past unsigned, 2 today signed without double, 3
        // today unsigned, 4 today signed with double, 5 future, 6 past signed. With currentDay 3,
        // day 3 with is_sign 1 and is_double 0 gets ic_draw and type 2.
        if(info.getDay()<currentDay){//该天在签到日之前

            if(info.getIs_sign()==1){ //已领取
                holder.draw.setVisibility(View.GONE);
                holder.signined.setVisibility(View.VISIBLE);
                info.setSignType(6);
            }else{
                holder.draw.setVisibility(View.VISIBLE);
                holder.draw.setImageResource(R.drawable.ic_supply_draw);
                info.setSignType(1);
            }
        }else if(info.getDay()==currentDay){//是签到的这天
            if(info.getIs_sign()==1){//已签到，判断双倍奖励
                if(info.getIs_double()==1){
                    holder.draw.setVisibility(View.VISIBLE);
                    holder.draw.setImageResource(R.drawable.ic_drawed);

                    info.setSignType(4);
                }else {
                    holder.draw.setVisibility(View.VISIBLE);
                    holder.draw.setImageResource(R.drawable.ic_draw);

                    info.setSignType(2);
                }

            }else {
                holder.draw.setVisibility(View.VISIBLE);
                holder.draw.setImageResource(R.drawable.ic_sign);
                info.setSignType(3);
            }
        }else {//该天还没到签到日
            holder.draw.setVisibility(View.VISIBLE);
            holder.draw.setImageResource(R.drawable.ic_wait_draw);
            info.setSignType(5);
        }

        // Tickets take priority over gold, and with neither the income block is hidden. A ticket
        // shows as "+5 " with a trailing space, and gold as the bare number.
        if(info.getTicket()>0){
            holder.lay_income.setVisibility(View.VISIBLE);
            holder.income.setText("+"+info.getTicket()+" ");
        }else if(info.getGold()>0){
            holder.lay_income.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_coin);
            holder.income.setText(String.valueOf(info.getGold()));
        }else{
            holder.lay_income.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so the click carries this row's bean, whose signType
        // was written above.
        holder.draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onSignInClick(info);
                }
            }
        });
        holder.back.startAnimation(slideAnimation);
        // The contains check keeps animatedViews free of duplicates when a recycled holder is
        // bound again.
        if(!animatedViews.contains(holder.back)){
            animatedViews.add(holder.back);
        }

    }

    @Override
    public int getItemCount() {
        return signInList == null ? 0 : signInList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(com.xm.xmlog.R.id.title)
        TextView title;
        @Bind(R.id.income)
        StrokeTextView income;
        @Bind(com.xm.xmlog.R.id.icon)
        ImageView icon;
        @Bind(R.id.lay_income)
        View lay_income;
        @Bind(R.id.skin)
        ImageView skin;
        @Bind(R.id.signined)
        TextView signined;
        @Bind(R.id.draw)
        ImageView draw;
        @Bind(R.id.back)
        View back;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // The income text gets its black shader color once per holder, so binds only change
            // its text.
            income.setShaderColor(0xFF000000);
        }
    }

    public interface SignInClickListener{
        void onSignInClick(SignInfo.DataBean.InfoBean info);
    }
}
