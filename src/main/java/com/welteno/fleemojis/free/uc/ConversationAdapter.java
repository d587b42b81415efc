/*
 * Shows one SMS thread as a list of sent and received rows. Messages are appended by
 * addConversationLists or addNewItem, and each call refreshes the list. getView picks the sent or
 * received layout from isOutgoing and fills it through the matching setUp method. That method
 * renders the body with emoji images and puts a label before the friendly date.
 */
package com.welteno.fleemojis.free.uc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welteno.fleemojis.free.R;
import com.welteno.fleemojis.free.sms.api.Sms;

import java.util.LinkedList;

public class ConversationAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mlayoutInflater;
	private LinkedList<Sms> mlinklistSmsConversation;

	public ConversationAdapter(Context vContext) {
		mContext = vContext;
		mlayoutInflater = LayoutInflater.from(vContext);
		mlinklistSmsConversation = new LinkedList<Sms>();
	}

	public void addConversationLists(LinkedList<Sms> vSmsConversationList) {
		if (mlinklistSmsConversation != null) {
			// Items are appended after those already held, in the given order.
			for (int i = 0; i < vSmsConversationList.size(); i++) {
				mlinklistSmsConversation.add(vSmsConversationList.get(i));
			}
			notifyDataSetChanged();
		}
	}

	public void addNewItem(Sms vnewItem) {
		if (mlinklistSmsConversation != null) {
			mlinklistSmsConversation.add(vnewItem);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mlinklistSmsConversation.size();
	}

	@Override
	public Object getItem(int position) {
		return mlinklistSmsConversation.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new holder is made on every call and never stored as a tag, so the view lookups below
		// run for every row.
		ConversationViewHolder cHolder = new ConversationViewHolder();

		// With an empty list the given convertView comes back unchanged.
		if (mlinklistSmsConversation != null && mlinklistSmsConversation.size() > 0) {

			Sms objectSms = mlinklistSmsConversation.get(position);

			// convertView is always replaced by a fresh inflation, so a recycled row with the
			// other layout is never filled with the wrong kind of message.
			if (objectSms.isOutgoing()) {
				convertView = mlayoutInflater.inflate(R.layout.list_item_conver_sent, null);
				setUpOutgoingSmsView(convertView, cHolder, objectSms);
			} else {
				convertView = mlayoutInflater.inflate(R.layout.list_item_conver_receive, null);
				setUpIncomingSmsView(convertView, cHolder, objectSms);
			}

		}

		return convertView;
	}

	public void setUpOutgoingSmsView(View convertView, ConversationViewHolder outHolder, Sms sentSMS) {

		ConversationViewHolder.OutgoingHolder outgoing = outHolder.getObjectOutgoingHolder();
		outgoing.lbl_sent_sms = (EmojiTextView) convertView.findViewById(R.id.lbl_sent_sms);

		outgoing.lbl_sent_time = (EmojiTextView) convertView.findViewById(R.id.lbl_sent_time);
		// The body goes through setEmojiText so emoji codes become images; the time line stays
		// plain text.
		outgoing.lbl_sent_sms.setEmojiText(sentSMS.getBody());

		// The label and the date are joined with nothing between them, so any space must be in the
		// string resource.
		outgoing.lbl_sent_time.setText(mContext.getResources().getString(R.string.lbl_conversation_sent) + sentSMS.getDateFriendly());

	}

	public void setUpIncomingSmsView(View convertView, ConversationViewHolder inHolder, Sms incomingSMS) {

		ConversationViewHolder.IncomingHolder incoming = inHolder.getObjectIncomingHolder();
		incoming.lbl_receive_sms = (EmojiTextView) convertView.findViewById(R.id.lbl_receive_sms);

		incoming.lbl_received_time = (EmojiTextView) convertView.findViewById(R.id.lbl_received_time);
		incoming.lbl_receive_sms.setEmojiText(incomingSMS.getBody());

		incoming.lbl_received_time.setText(mContext.getResources().getString(R.string.lbl_conversation_receivered)
				+ incomingSMS.getDateFriendly());
	}
}
