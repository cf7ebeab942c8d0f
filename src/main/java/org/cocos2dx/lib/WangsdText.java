/*
 * EditText subclass whose three constructors all install one shared input filter that refuses any
 * typed or pasted text containing emoji or symbol characters.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WangsdText extends EditText{
	private static InputFilter emojiFilter = new InputFilter() {
		// The two surrogate-pair ranges cover U+1F000 to U+1F7FF, and the last range covers U+2600
		// to U+27FF.
		Pattern emoji = Pattern
				.compile(
						"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		// Returning an empty string drops the whole inserted chunk, not only the matching
		// character, so pasting "ok" followed by U+2600 inserts nothing; returning null keeps the
		// input as typed.
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			Matcher emojiMatcher = emoji.matcher(source);

			if (emojiMatcher.find()) {
				System.err.println("\ufffd\u04b5\ufffd\ufffd\ufffd emoji\ufffd\ufffd\ufffd\ufffd");
				return "";
			}else {
				System.err.println("\u03b4\ufffd\u04b5\ufffd emoji\ufffd\ufffd\ufffd\ufffd");
			}
			return null;
		}
	};
	
	public static InputFilter[] emojiFilters = { emojiFilter };

	public WangsdText(Context context) {
		super(context);
		this.setFilters(emojiFilters);
	}

	public WangsdText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFilters(emojiFilters);
	}

	public WangsdText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setFilters(emojiFilters);
	} 
}
