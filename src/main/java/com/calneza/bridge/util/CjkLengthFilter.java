/*
 * Limits an EditText's content to a budget in which characters from the CJK, general punctuation
 * and fullwidth blocks cost two units and all other characters cost one. filter subtracts the cost
 * of the text that stays from MAX_EN. It accepts the whole insertion when it fits, rejects it when
 * nothing is left, and otherwise keeps a leading part of it.
 */
package com.calneza.bridge.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * EditText输入过滤器，中文等字符按两个字符计算长度
 */
public class CjkLengthFilter implements InputFilter {

    /**
     * Total unit budget, where a CJK-block char uses two units and any other char uses one.
     */
    int MAX_EN;

    public CjkLengthFilter(int mAX_EN) {
        MAX_EN = mAX_EN;
    }

    /**
     * @param source 新输入的字符串
     * @param start  新输入的字符串起始下标，一般为0
     * @param end    新输入的字符串终点下标（不含）
     * @param dest   输入之前文本框内容
     * @param dstart 被替换内容的起始坐标
     * @param dend   被替换内容的终点坐标（不含）
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        int sourceCneseLen = countCjkChars(source.toString());
        int destCneseLen = countCjkChars(dest.toString()) - countCjkChars(dest.subSequence(dstart, dend).toString());

        int theLen = dest.length() - (dend - dstart);
        // Units left once the kept text is paid for. For example, MAX_EN 10 with dest "ab中" and
        // nothing replaced gives 10 - 1 - 3 = 6.
        int nDstCount = MAX_EN - destCneseLen - theLen;
        if (nDstCount <= 0) {
            return "";
        }

        // The insertion costs its length plus one extra unit per CJK char. Returning null keeps it
        // unchanged.
        if (nDstCount - sourceCneseLen >= end - start) {
            return null;
        } else {
            char[] sourceChars = source.toString().toCharArray();
            int newSourceCount = 0;
            // With 6 units left, "你好世界" spends 2 per char and stops after three chars at 0, so
            // "你好世" is kept.
            for (int i = 0; i < sourceChars.length; i++) {
                if (isCjkChar(sourceChars[i])) {
                    nDstCount = nDstCount - 2;
                } else {
                    nDstCount--;
                }
                if (nDstCount >= 0) newSourceCount++;
                if (nDstCount <= 0) {
                    break;
                }
            }

            return source.subSequence(start, newSourceCount + start);
        }
    }

    private static final boolean isCjkChar(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    int countCjkChars(String str) {
        int i = 0;
        char[] src = str.toCharArray();
        for (char c : src) {
            if (isCjkChar(c)) {
                i++;
            }
        }
        return i;
    }
}
