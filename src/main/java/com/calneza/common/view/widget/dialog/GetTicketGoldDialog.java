/*
 * Keeps the views of a reward popup that has separate gold and ticket panels, each with
 * frame-animated backgrounds, and tears the popup down. dismissDialog() stops the frame animations
 * on the four animated backgrounds before it closes the dialog. The confirm button is the only
 * bound click path into it. The dialog reference is cleared on dismissal, so later calls do
 * nothing.
 */
package com.calneza.common.view.widget.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.business.common.view.dialog.BaseDialog;

public class GetTicketGoldDialog extends BaseDialog {

    private GetTicketGoldDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private GetTicketGoldDialog(Context context) {
        super(context);
    }

    /**
     * The view fields are package-private so the generated binder can assign them.
     */
    public static class Builder {
        private Context context;
        private GetTicketGoldDialog dialog;
        @Bind(R.id.lay_congratulations_gold)
        ConstraintLayout lay_congratulations_gold;
        @Bind(R.id.lay_congratulations_ticket)
        ConstraintLayout lay_congratulations_ticket;
        @Bind(R.id.gold)
        TextView tv_gold;
        @Bind(R.id.ticket)
        TextView tv_ticket;
        @Bind(R.id.blowout_gold)
        ImageView blowout_gold;
        @Bind(R.id.blowout_ticket)
        ImageView blowout_ticket;

        public Builder(Context context) {
            this.context = context;
        }



        /**
         * Does nothing when there is no dialog; otherwise it stops each animation, then dismisses
         * the dialog and drops the reference.
         */
        public void dismissDialog() {
            try {
                if (dialog != null) {
                    if (blowout_gold != null) {
                        // Each background is cast to AnimationDrawable; a null background skips
                        // the stop, and stopping leaves the drawable on its current frame.
                        AnimationDrawable animation = (AnimationDrawable) blowout_gold.getBackground();
                        if (animation != null) {
                            animation.stop();
                            // clearAnimation also drops any view Animation set on the same view,
                            // separately from the drawable's frames.
                            blowout_gold.clearAnimation();
                        }
                    }
                    if (lay_congratulations_gold != null) {
                        AnimationDrawable animation = (AnimationDrawable) lay_congratulations_gold.getBackground();
                        if (animation != null) {
                            animation.stop();
                            lay_congratulations_gold.clearAnimation();
                        }
                    }
                    if (blowout_ticket != null) {
                        AnimationDrawable animation = (AnimationDrawable) blowout_ticket.getBackground();
                        if (animation != null) {
                            animation.stop();
                            blowout_ticket.clearAnimation();
                        }
                    }
                    if (lay_congratulations_ticket != null) {
                        AnimationDrawable animation = (AnimationDrawable) lay_congratulations_ticket.getBackground();
                        if (animation != null) {
                            animation.stop();
                            lay_congratulations_ticket.clearAnimation();
                        }
                    }
                    // The empty catch swallows any exception from the steps above, and every step
                    // after the one that threw, including this dismiss, is skipped.
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
        }


        /**
         * Only the confirm button is bound, so the switch has a single case.
         */
        @OnClick(R.id.sure)
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.sure:
                    dismissDialog();
                    break;
            }
        }
    }
}
