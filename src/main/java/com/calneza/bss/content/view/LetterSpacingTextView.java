/*
 * Widens the gaps between characters by putting a non-breaking space between each pair and
 * shrinking or stretching those spaces with a ScaleXSpan. The plain text is kept in a field and
 * rebuilt into the displayed spannable whenever the text or the spacing changes. getText returns
 * the plain text, not the padded string.
 */
package com.calneza.bss.content.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calneza.walkmonkey.R;

@SuppressLint("AppCompatCustomView")
public class LetterSpacingTextView extends TextView {

	private float spacing = 0;
	/**
	 * Field initializers run after the superclass constructor returns, so anything the overridden
	 * setText stored here during super(...) is reset to the empty string.
	 */
	private CharSequence text = "";

	public float getSpacing() {
		return spacing;
	}

	private void applySpacing() {
		if (text == null)
		{
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); ++i)
		{
			builder.append(text.charAt(i));
			if (i + 1 < text.length()) {
				builder.append("\u00A0"); // non-breaking space 留空
			}
		}
		SpannableString spannableString = new SpannableString(builder.toString());
		if (builder.toString().length() > 1) {
			// Inserted spaces sit at the odd indices. With spacing 0 each is scaled to (0 + 1) /
			// 10 = 0.1 of its normal width, and spacing 9 gives full width.
			for (int i = 1; i < builder.toString().length(); i+=2) {
				spannableString.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设距离
			}
		}
		super.setText(spannableString, BufferType.SPANNABLE);
	}

	@Override
	public CharSequence getText() {
		return text;
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView);
		// Attributes are read by index, so the text attribute must come first in the styleable and
		// the spacing float second.
		text = typedAttrs.getString(0);
		float spacing = typedAttrs.getFloat(1, 0);
		setSpacing(spacing);
		typedAttrs.recycle();
	}

	public LetterSpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public LetterSpacingTextView(Context context) {
		super(context);
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
		applySpacing();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		this.text = text;
		applySpacing();
	}
}
