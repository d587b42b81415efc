/*
 * TextView that can take its font from a layout attribute and can draw emoji images inside its
 * text. The constructors that take attributes read fontName and load that file from the assets
 * fonts folder. setEmojiText passes text through getReplaceUnicodeImage_v2, which finds ':-'
 * codes, maps each through FreeEmonjiMappings to a drawable name and lays an image span over it.
 * The other two variants scan for backslash-u escapes or for character pairs instead. All three
 * find drawables by name in the app's package through the context field.
 */
package com.welteno.fleemojis.free.uc;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.welteno.fleemojis.free.R;
import com.welteno.fleemojis.free.beam.UnicodeBean;
import com.welteno.fleemojis.free.utility.FreeEmonjiMappings;
import com.welteno.fleemojis.free.utility.UtilHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EmojiTextView extends TextView {

	private static final String TAG = EmojiTextView.class.getCanonicalName();

	private Context context;

	public EmojiTextView(Context context) {
		super(context);
		this.context = context;
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Setting Custom Fonts
		setCustomFont(context, attrs);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Setting Custom Fonts
		setCustomFont(context, attrs);
	}

	private void setCustomFont(Context mContext, AttributeSet mAttrs) {

		if (mAttrs != null) {

			// The TypedArray is recycled after use, whether or not a font name was set.
			TypedArray mTypedArray = mContext.obtainStyledAttributes(mAttrs, R.styleable.FleTextView);

			String appFontsName = mTypedArray.getString(R.styleable.FleTextView_fontName);

			if (appFontsName != null && appFontsName.length() > 0) {
				setCustomFontsToView(mContext, appFontsName);
			}
			mTypedArray.recycle();
		}
	}

	private boolean setCustomFontsToView(Context mContext, String asstesFontName) {

		StringBuilder mPathBuilder = new StringBuilder("fonts/");
		mPathBuilder.append(asstesFontName);
		Log.d(TAG, "[ Fonts Asstes Path ] " + mPathBuilder + "[ selected Fonts Name ] " + asstesFontName);

		Typeface mTypeface = null;

		try {

			// The path is fonts/ plus the attribute with nothing added, so the attribute must
			// carry any file extension. If loading throws, the current typeface stays and false is
			// returned.
			mTypeface = Typeface.createFromAsset(mContext.getAssets(), mPathBuilder.toString());

		} catch (Exception e) {

			Log.d(TAG, "[ Unable to Load Fonts ]");
			e.printStackTrace();
			return false;
		}

		setTypeface(mTypeface);

		return true;
	}

	/**
	 * This field is created before any constructor body sets context, which works because context
	 * is read only when getDrawable runs. Images come out at 1.25 times their natural size, so 40
	 * pixels becomes 50.
	 */
	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// An unknown name gives id 0, and getDrawable(0) then throws the NotFoundException
			// caught below.
			int id = getResources().getIdentifier(source, "drawable", context.getPackageName());
			Drawable emoji;
			try {
				emoji = getResources().getDrawable(id);
			} catch (Resources.NotFoundException e) {
				// No picture of that name: Html shows its own placeholder.
				return null;
			}
			int w = (int) (emoji.getIntrinsicWidth() * 1.25), h = (int) (emoji.getIntrinsicHeight() * 1.25);
			emoji.setBounds(0, 0, w, h);
			return emoji;
		}
	};

	// Method To Set Custom Emoji Text View
	public void setEmojiText(String text) {
		setText(getReplaceUnicodeImage_v2(text));
	}

	public CharSequence getReplaceUnicodeImage(String text) {
		CharSequence result = "";
		int i = 0;
		int len = text.length();
		int index = 0;

		Map<Integer, String> mUnicodeName = new HashMap<Integer, String>();

		StringBuffer sb = new StringBuffer(len);

		// Each backslash-u with four characters after it becomes one '#', and its four characters
		// are stored under the next index. A backslash before any other character is dropped and
		// that character is kept.
		while (i < len) {

			char c = text.charAt(i++);

			if (c == '\\' && i < len) {
				c = text.charAt(i++);
				if (c == 'u' && i + 4 <= len) {
					Log.d("[ MATCH UNICODE ] ", text.substring(i, i + 4));
					mUnicodeName.put(index, text.substring(i, i + 4));
					c = '#';
					i += 4; // read 4 hex value
					index++;
				}
			}
			sb.append(c);
		}

		if (mUnicodeName != null && mUnicodeName.size() > 0) {

			result = sb.toString();
			// Each stored code replaces the first remaining '#', so codes land in reading order.
			// toString keeps only the text of the Html result, not its image span.
			for (int k = 0; k < mUnicodeName.size(); k++) {

				Log.d("[ what do found ] ", mUnicodeName.get(k));

				CharSequence spanned = Html.fromHtml("<img src=\"" + mUnicodeName.get(k) + "\"/>", emojiGetter, null);
				result = result.toString().replaceFirst("#", spanned.toString());
			}

		} else {
			result = sb.toString();
		}

		return result;
	}

	// Grabbing The String Matches with better way
	public Spannable getReplaceUnicodeImage_v2(String text) {

		int i = 0;
		int len = text.length();

		ArrayList<UnicodeBean> mUnicodeName = new ArrayList<UnicodeBean>();
		SpannableString mSpannable = new SpannableString(text);

		// A match is ':' then '-' followed by at least two more characters, and the code is the
		// four characters starting at the ':'. In "hi :-)x" the code ":-)x" spans 3 to 7. The
		// character after a ':' is consumed even when it is not '-'.
		while (i < len) {

			char c = text.charAt(i++);

			if (c == ':' && i < len) {
				c = text.charAt(i++);
				if (c == '-' && i < len && (len - i >= 2)) {

					Log.d("[ MATCH UNICODE ] ", text.substring(i - 2, i + 2));
					UnicodeBean mBean = new UnicodeBean();
					mBean.setStartPoint(i - 2);
					mBean.setEndPoint(i + 2);
					mBean.setStrUnicode(text.substring(i - 2, i + 2));
					mUnicodeName.add(mBean);
					i += 2;
				}
			}

		}

		if (mUnicodeName != null && mUnicodeName.size() > 0) {

			for (int k = 0; k < mUnicodeName.size(); k++) {

				Log.d("[ what found ] ", mUnicodeName.get(k).getStrUnicode());

				if (mUnicodeName.get(k).getStrUnicode() == null || mUnicodeName.get(k).getStrUnicode().length() <= 0)
					continue;

				String drwCode = FreeEmonjiMappings.hashtableUTF16ToSBCodeMapping.get(mUnicodeName.get(k).getStrUnicode());

				if (drwCode == null)
					continue;

				int id = getResources().getIdentifier(drwCode, "drawable", context.getPackageName());

				try {

					Drawable iconDrawable = getResources().getDrawable(id);

					// Here images shrink instead: 40 pixels becomes 32.
					int w = (int) (iconDrawable.getIntrinsicWidth() / 1.25f), h = (int) (iconDrawable.getIntrinsicHeight() / 1.25f);

					iconDrawable.setBounds(0, 0, w, h);

					ImageSpan span = new ImageSpan(iconDrawable, ImageSpan.ALIGN_BASELINE);

					// The span covers the four code characters and draws the image in their place.
					// Codes missing from the mapping, or whose drawable fails to load, stay as
					// text.
					mSpannable.setSpan(span, mUnicodeName.get(k).getStartPoint(), mUnicodeName.get(k).getEndPoint(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				} catch (Exception e) {

				}

			}

			return mSpannable;
		}
		return mSpannable;
	}

	// Grabbing The String Matches with better way
	public Spannable getReplaceUnicodeImage_v3(String vOriginalMsg) {

		int i = 0;
		int len = vOriginalMsg.length();
		ArrayList<UnicodeBean> mUnicodeName = new ArrayList<UnicodeBean>();
		String mContent = null;
		try {
			// The span text is the original re-read as ISO-8859-1 bytes and decoded as UTF-8,
			// while the scan and its indexes use the original string.
			mContent = new String(vOriginalMsg.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SpannableString mSpannable = new SpannableString(mContent);

		while (i < len) {

			char vLeadingChar = vOriginalMsg.charAt(i++);

			// dicovering the leading character
			String hexValue = UtilHelper.getHexValue(vLeadingChar);

			// Check Char whether available or not
			if (i < len && hexValue.length() > 2) {

				Log.d("[imgName ] ", vOriginalMsg);
				// Read Next Char in Same flow
				char vFollowingChar = vOriginalMsg.charAt(i++);
				String hexFollowingValue = UtilHelper.getHexValue(vFollowingChar);
				if (hexFollowingValue.length() > 2) {
					// Two neighbouring characters match when both hex strings are longer than two
					// characters and their concatenation is a mapping key; the match spans i-2 to
					// i.
					String strSbValue = FreeEmonjiMappings.hashtableUTF16ToSBCodeMapping.get(hexValue + hexFollowingValue);
					// Check SB value or not
					if (strSbValue != null) {
						Log.d("[ MATCH UNICODE ] ", strSbValue);
						UnicodeBean mBean = new UnicodeBean();
						mBean.setStartPoint(i - 2);
						mBean.setEndPoint(i);
						mBean.setStrUnicode(strSbValue);
						mUnicodeName.add(mBean);
					} else {
						// Step back so the following char is read again as a leading char
						i--;
					}
				}
			}
		}

		if (mUnicodeName != null && mUnicodeName.size() > 0) {

			for (int k = 0; k < mUnicodeName.size(); k++) {

				Log.d("[ what found ] ", mUnicodeName.get(k).getStrUnicode());
				int id = 0;

				// The value 0402 uses the e001 image name; all other values go through EmojiUtils
				// for their drawable name.
				if (mUnicodeName.get(k).getStrUnicode().equalsIgnoreCase("0402")) {

					id = getResources().getIdentifier(EmojiUtils.getImageEncodeName("e001"), "drawable", context.getPackageName());
				} else {
					id = getResources().getIdentifier(EmojiUtils.getImageEncodeName(mUnicodeName.get(k).getStrUnicode()), "drawable",
							context.getPackageName());
				}

				try {

					Drawable emoji = getResources().getDrawable(id);
					emoji.setBounds(0, 0, emoji.getIntrinsicWidth(), emoji.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(emoji, ImageSpan.ALIGN_BASELINE);

					// On releases whose version starts with '2', match k shifts left by k at its
					// start and by k+1 at its end: a second match at 5 to 7 becomes 4 to 5.
					if (Build.VERSION.RELEASE.startsWith("2"))
						mSpannable.setSpan(span, mUnicodeName.get(k).getStartPoint() - k, mUnicodeName.get(k).getEndPoint() - (k + 1),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					else
						mSpannable.setSpan(span, mUnicodeName.get(k).getStartPoint(), mUnicodeName.get(k).getEndPoint(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				} catch (Exception e) {

				}

			}

			return mSpannable;
		}
		return mSpannable;
	}
}
