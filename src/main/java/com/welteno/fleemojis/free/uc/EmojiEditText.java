package com.welteno.fleemojis.free.uc;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Message box: fleemoji codes inserted here show as their pictures, and after each change the
 * length is reported to the hosting activity when it is an IEmojiTextCounter.
 */
public class EmojiEditText extends EditText {

	// Parses codes into image spans, as EmojiTextView does for shown text.
	private EmojiTextView mEmojiParser;

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEmojiParser = new EmojiTextView(context);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (getContext() instanceof IEmojiTextCounter) {
					((IEmojiTextCounter) getContext()).currentPointer(s.length());
				}
			}
		});
	}

	/**
	 * The text as typed, fleemoji codes included.
	 */
	public String getEmojiText() {
		return getText().toString();
	}

	/**
	 * Inserts the code at the cursor and shows every code of the text as its picture.
	 */
	public void setAddEmojiText(String code) {
		int cursor = Math.max(getSelectionStart(), 0);
		String text = new StringBuilder(getEmojiText()).insert(cursor, code).toString();
		setText(mEmojiParser.getReplaceUnicodeImage_v2(text));
		setSelection(cursor + code.length());
	}
}
