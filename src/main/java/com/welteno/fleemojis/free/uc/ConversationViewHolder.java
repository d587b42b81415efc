/*
 * Groups the view references of one conversation row. The constructor creates both an incoming and
 * an outgoing holder, so the getters return a ready object unless a setter replaces it.
 * ConversationAdapter fills whichever holder matches the message direction.
 */
package com.welteno.fleemojis.free.uc;

import android.widget.ImageView;

public class ConversationViewHolder {

	private IncomingHolder objectIncomingHolder;
	private OutgoingHolder objectOutgoingHolder;

	public ConversationViewHolder() {
		setObjectIncomingHolder(new IncomingHolder());
		setObjectOutgoingHolder(new OutgoingHolder());
	}

	public IncomingHolder getObjectIncomingHolder() {
		return objectIncomingHolder;
	}

	public void setObjectIncomingHolder(IncomingHolder objectIncomingHolder) {
		this.objectIncomingHolder = objectIncomingHolder;
	}

	public OutgoingHolder getObjectOutgoingHolder() {
		return objectOutgoingHolder;
	}

	public void setObjectOutgoingHolder(OutgoingHolder objectOutgoingHolder) {
		this.objectOutgoingHolder = objectOutgoingHolder;
	}

	public class IncomingHolder {
		EmojiTextView lbl_receive_sms;
		EmojiTextView lbl_received_time;
		ImageView img_contact_person;
	}

	public class OutgoingHolder {
		EmojiTextView lbl_sent_sms;
		EmojiTextView lbl_sent_time;
		ImageView img_contact_person;
	}

}
