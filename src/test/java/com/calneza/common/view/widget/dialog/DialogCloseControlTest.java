/*
 * Inflates each dialog layout and lays it out at a fixed 360 by 310 dp. It then walks from the
 * close control up to the root, checking at every level that the child's frame lies inside the
 * part of its parent that is drawn. A parent that clips to its padding draws only inside the
 * padding, so the padded rectangle is the limit there; otherwise the whole parent counts.
 */
package com.calneza.common.view.widget.dialog;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calneza.lib.common.util.DensityUtil;
import com.hnmp.snakeol.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each dialog's close control lies whole inside the area its parents draw, so none of it is cut off. */
@RunWith(RobolectricTestRunner.class)
public class DialogCloseControlTest {

    @Test
    public void everyCloseControlIsDrawnWhole() {
        // layout, close id, top and bottom padding the dialog's code adds to the root
        int[][] dialogs = {
            {R.layout.dialog_gift_layout, R.id.iv_close, 30},
            {R.layout.dialog_audio_layout, R.id.iv_close, 30},
            {R.layout.dialog_login_layout, R.id.iv_close, 0},
            {R.layout.dialog_indulge_identity_layout, R.id.iv_close, 0},
            {R.layout.dialog_setting_feedback_layout, R.id.iv_close, 0},
            {R.layout.dialog_install_update_version, R.id.im_close_comment, 0},
            {R.layout.dialog_indulge_tips, R.id.iv_close, 0},
            {R.layout.dialog_setting_layout, R.id.iv_close, 0},
        };
        Context context = RuntimeEnvironment.getApplication();
        for (int[] dialog : dialogs) {
            View root = LayoutInflater.from(context).inflate(dialog[0], null);
            int padding = DensityUtil.dpToPx(context, dialog[2]);
            // Padding goes on top and bottom only, and only when the table's value is non-zero, as
            // for the 30 dp given to the gift and audio layouts.
            if (padding > 0) root.setPadding(0, padding, 0, padding);
            // EXACTLY specs force the root to 360 by 310 dp whatever the layout asks for, so every
            // layout is checked at the same size.
            root.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(context, 360), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(context, 310), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            View close = root.findViewById(dialog[1]);
            // The layout's resource name labels each failure, so a message says which dialog
            // broke.
            String name = context.getResources().getResourceEntryName(dialog[0]);
            // A zero-sized close control could fit inside every parent while showing nothing, so
            // its size is checked first.
            assertTrue(name, close.getWidth() > 0 && close.getHeight() > 0);
            // Each step compares a child's frame, in its parent's coordinates, with that parent's
            // drawn area, then moves one level up until the root is reached.
            for (View child = close; child != root; child = (View) child.getParent()) {
                ViewGroup parent = (ViewGroup) child.getParent();
                // For example, a parent 300 px high with 30 px top and bottom padding that clips
                // to padding draws rows 30 to 270, so a child spanning 10 to 60 fails.
                Rect drawn = parent.getClipToPadding()
                        ? new Rect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom())
                        : new Rect(0, 0, parent.getWidth(), parent.getHeight());
                Rect at = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                assertTrue(name + ": " + at + " outside " + drawn, drawn.contains(at));
            }
        }
    }
}
