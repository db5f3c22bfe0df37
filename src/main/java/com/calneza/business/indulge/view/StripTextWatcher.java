/*
 * Keeps an EditText's text free of matches of a regex, and of leading or trailing whitespace, by
 * rewriting it after every edit.
 */
package com.calneza.business.indulge.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/*
 * 功能描述：限制输入
 */
public class StripTextWatcher implements TextWatcher {

    private EditText editText = null;
    private String previousText = "";
    private String pattern;

    public StripTextWatcher(EditText editText) {
        this.editText = editText;
        this.pattern = "";
    }

    private String removeMatches(String pattern, String origin) {
        return origin.replaceAll(pattern, "");
    }

    @Override
    public void afterTextChanged(Editable s) {
        String eString = s.toString();
        String newString = removeMatches(this.pattern, eString);
        // Detached while replacing, since replace would fire this watcher again and recurse; it is
        // re-attached right after.
        editText.removeTextChangedListener(this);
        // Replaces the whole content, so trimming also strips a space just typed at either end.
        s.replace(0, s.length(), newString.trim());
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
