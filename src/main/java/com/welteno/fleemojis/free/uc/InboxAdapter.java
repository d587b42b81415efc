/*
 * Shows the inbox as one row per conversation, with the latest thread's profile name, friendly
 * date and emoji-rendered snippet. addAllConverMsg appends a batch at the end. addNewConversation
 * puts an incoming conversation at the top, removing the entry with the same thread id if there is
 * one. Both methods refresh the list, and getView reuses rows through a holder stored as the view
 * tag.
 */
package com.welteno.fleemojis.free.uc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welteno.fleemojis.free.R;
import com.welteno.fleemojis.free.sms.api.Conversation;

import java.util.LinkedList;

public class InboxAdapter extends BaseAdapter {

	private LayoutInflater mlayoutinflater;
	private LinkedList<Conversation> mlistsMessages;

	public InboxAdapter(Context vContext) {

		mlayoutinflater = LayoutInflater.from(vContext);
		mlistsMessages = new LinkedList<Conversation>();
	}

	public void addAllConverMsg(LinkedList<Conversation> vlistsMessage) {
		// A null batch is ignored and no refresh happens.
		if (vlistsMessage != null) {

			for (int i = 0; i < vlistsMessage.size(); i++) {
				mlistsMessages.add(vlistsMessage.get(i));
			}

			notifyDataSetChanged();
		}
	}

	public void addNewConversation(Conversation objNewConversation) {

		if (objNewConversation != null && mlistsMessages != null) {
			int pointer = 0;
			boolean matchFound = false;

			// pointer counts the loop position so the matching entry can be removed by index.
			// Example: thread ids 7, 3, 9 plus a new conversation for 3 gives 3, 7, 9. The break
			// right after the remove is required, because continuing a for-each over a LinkedList
			// after removing from it throws ConcurrentModificationException.
			for (Conversation mSearchID : mlistsMessages) {

				if (mSearchID.getLatestThreads().getThreadId() == objNewConversation.getLatestThreads().getThreadId()) {
					// Existing Match Found, Move It To The Top
					matchFound = true;
					mlistsMessages.remove(pointer);
					mlistsMessages.addFirst(objNewConversation);
					break;
				}

				pointer++;
			}

			// No Match Found Put as New One
			if (!matchFound) {
				mlistsMessages.addFirst(objNewConversation);
			}

			notifyDataSetChanged();

		}

	}

	public Conversation getSelectedThreadMessage(int selectedPos) {

		return mlistsMessages.get(selectedPos);
	}

	@Override
	public int getCount() {
		return mlistsMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mlistsMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		InboxViewHolder mCatchView;

		// A holder is built only when a row is inflated; recycled rows bring theirs back through
		// the tag.
		if (convertView == null) {

			mCatchView = new InboxViewHolder();

			convertView = mlayoutinflater.inflate(R.layout.list_item_inbox, null);

			mCatchView.lblProfileName = (EmojiTextView) convertView.findViewById(R.id.lbl_sms_profile_name);
			mCatchView.lblTimeDuration = (EmojiTextView) convertView.findViewById(R.id.lbl_sms_time);
			mCatchView.lblMessageContent = (EmojiTextView) convertView.findViewById(R.id.lbl_sms_content);
			convertView.setTag(mCatchView);
		} else {

			mCatchView = (InboxViewHolder) convertView.getTag();
		}

		if (mlistsMessages.size() > 0 && mlistsMessages != null) {

			Conversation conversation = mlistsMessages.get(position);
			Conversation.LatestConvThreads latestconv = conversation.getLatestThreads();

			mCatchView.lblProfileName.setText(latestconv.getProfileName());

			mCatchView.lblTimeDuration.setText(latestconv.getDateFriendly());

			// A missing or empty snippet clears the label, so a recycled row shows no earlier text.
			if (latestconv.getSnippet() != null && latestconv.getSnippet().length() > 0) {
				mCatchView.lblMessageContent.setEmojiText(latestconv.getSnippet());
			} else {
				mCatchView.lblMessageContent.setText("");
			}

		}
		return convertView;
	}
}
