/*
 * Feeds contact suggestions to an auto-complete text box. The constructor copies the given
 * contacts into availableLists, which getCount, getItem and getView all read. The inner filter
 * saves the first full list in allRawDataLists and picks the contacts whose address or name starts
 * with the typed text. publishResults then swaps that result in as availableLists and refreshes
 * the list, and getSelectedContactDetails reads from the latest result.
 */
package com.welteno.fleemojis.free.uc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.welteno.fleemojis.free.R;
import com.welteno.fleemojis.free.sms.api.Contact;

import java.util.ArrayList;

public class ContactComposeAdapter extends ArrayAdapter<Contact> implements Filterable {

	private Context mContext;
	private Contacts mContacts;
	private int viewResourceId;

	// Final Data Structure Handler
	private ArrayList<Contact> availableLists;
	private ArrayList<Contact> suggestionsLists;
	private ArrayList<Contact> allRawDataLists;

	public ContactComposeAdapter(Context vcontext, int resourceId, ArrayList<Contact> allContacts) {
		// No items go to the base class; every read is routed to availableLists by the overrides
		// below.
		super(vcontext, resourceId);
		mContext = vcontext;
		availableLists = new ArrayList<Contact>();
		suggestionsLists = new ArrayList<Contact>();

		for (Contact mtemp : allContacts) {
			availableLists.add(mtemp);
		}
		viewResourceId = resourceId;
	}

	@Override
	public int getCount() {
		// availableLists is null after a filter run with a null constraint, because that result
		// carries no values; the count is then 0.
		return (availableLists != null) ? availableLists.size() : 0;
	}

	@Override
	public Contact getItem(int position) {
		return availableLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(viewResourceId, null);
		}

		Contact contact = availableLists.get(position);

		if (contact != null) {
			EmojiTextView displayName = (EmojiTextView) v.findViewById(R.id.lbl_contact_name);
			if (displayName != null) {
				displayName.setText(contact.getName());
			}

			EmojiTextView address = (EmojiTextView) v.findViewById(R.id.lbl_contact_address);
			if (address != null) {
				address.setText(contact.getAddress());
			}

		}
		return v;
	}

	@Override
	public Filter getFilter() {
		if (mContacts == null)
			mContacts = new Contacts();
		return mContacts;
	}

	class Contacts extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults oReturn = new FilterResults();

			if (allRawDataLists == null) {
				// Saved only once, so each later search runs over the full list: after typing 'A'
				// shows only Ann, typing 'B' still finds Bob.
				allRawDataLists = availableLists;
			}

			if (constraint != null) {

				// A new list, so the one the box shows stays whole until this result is published.
				suggestionsLists = new ArrayList<Contact>();

				if (allRawDataLists != null && allRawDataLists.size() > 0) {
					for (Contact c : allRawDataLists) {
						// The address test is a case-sensitive prefix match and the name test
						// ignores case; the else stops a contact that matches both from being
						// added twice.
						if (c.getAddress().startsWith(constraint.toString())) {
							suggestionsLists.add(c);
						} else if (c.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
							suggestionsLists.add(c);
						}

					}
				}
				oReturn.values = suggestionsLists;
				oReturn.count = suggestionsLists.size();
			}

			return oReturn;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results != null && results.count >= 0) {
				availableLists = (ArrayList<Contact>) results.values;
				notifyDataSetChanged();
			}
		}
	}

	public Contact getSelectedContactDetails(int position) {

		// Positions index the latest filter result, which is what the box shows; before any search
		// this list is empty and null is returned.
		return (suggestionsLists != null && suggestionsLists.size() > 0) ? suggestionsLists.get(position) : null;

	}
}
