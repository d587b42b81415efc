/*
 * View references for one inbox row, kept in the row's tag by InboxAdapter.
 */
package com.welteno.fleemojis.free.uc;

import android.widget.ImageView;

public class InboxViewHolder {

	EmojiTextView lblProfileName;
	EmojiTextView lblMessageContent;
	EmojiTextView lblTimeDuration;
	ImageView imgViewUserProfileIcon;
}
