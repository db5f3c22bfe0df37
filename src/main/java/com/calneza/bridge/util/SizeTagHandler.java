/*
 * Html.TagHandler that gives text inside size tags a fixed absolute size. The opening tag records
 * the output length. The closing tag spans from there to the current length, with textSize
 * converted from dp to pixels.
 */
package com.calneza.bridge.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import com.calneza.business.AppGlobals;

import org.xml.sax.XMLReader;

/**
 * 处理 size 标签，为其中的文字设置字号.
 */
public class SizeTagHandler implements Html.TagHandler {
    /**
     * Kept between the open and close calls, so a nested size tag overwrites it.
     */
    private int startIndex = 0;
    private int endIndex = 0;
    private int textSize;

    public SizeTagHandler(int textSize) {
        this.textSize = textSize;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 1.5 and 15 dp give 22.5 + 0.5 = 23 px.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.toLowerCase().equals("size")) {
            if (opening) {
                startIndex = output.length();
            } else {
                endIndex = output.length();
                output.setSpan(new AbsoluteSizeSpan(dpToPx(AppGlobals.getContext(), textSize)), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
