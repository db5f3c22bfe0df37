/*
 * Html.TagHandler that applies an absolute text size, converted from dp to pixels, to text inside
 * custom <size> tags while Html.fromHtml builds the Editable. The opening tag records where the
 * text starts, and the closing tag sets the span up to the current end.
 */
package com.calneza.business.antiaddiction;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.calneza.business.AppGlobals;

import org.xml.sax.XMLReader;

public class SizeTagHandler implements Html.TagHandler {
    /**
     * Only one start index is kept, so a nested <size> opening overwrites the outer one's start.
     */
    private int startIndex = 0;
    private int endIndex = 0;

    private int fontSize;

    public SizeTagHandler(int fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        //判断标签是否是我们自定义的<size></size>
        if (tag.toLowerCase().equals("size")) {
            //如果解析到标签头部时，记录下当前文本的长度，也就是标签内文字的起始位置
            if (opening) {
                startIndex = output.length();
            } else {
                 //解析到标签尾部时，记录下当前文本的长度，也就是标签内文字的终止位置
                endIndex = output.length();
                 //根据dp大小设置AbsoluteSizeSpan
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(dpToPx(AppGlobals.getContext(), fontSize));
                  //将标签内的文字修改字体大小
                output.setSpan(sizeSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 18 dp at density 2.75 gives 49.5 + 0.5 = 50 px.
        return (int) (dp * scale + 0.5f);
    }
}
