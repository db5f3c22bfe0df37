/*
 * Stand-in for the xinmeng ads UI kit's animated image (com.xinmeng.shadow.branch.widgets
 * .AnimationImageView). The app shows it as the buy-VIP tip over ad screens and calls
 * playAnimation(); the stand-in starts the background or image drawable when it is animatable
 * (an AnimationDrawable, for instance) and otherwise leaves the image still.
 */
package com.xinmeng.shadow.branch.widgets;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class AnimationImageView extends ImageView {

    public AnimationImageView(Context context) {
        super(context);
    }

    public void playAnimation() {
        start(getBackground());
        start(getDrawable());
    }

    private static void start(Drawable drawable) {
        if (drawable instanceof Animatable && !((Animatable) drawable).isRunning()) {
            ((Animatable) drawable).start();
        }
    }
}
