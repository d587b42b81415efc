/*
 * Recipient box that accepts several entries and turns a picked Contact into its name followed by
 * its address in angle brackets.
 */
package com.welteno.fleemojis.free.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.welteno.fleemojis.free.sms.api.Contact;

public class EmojiMutliAutoComplete extends MultiAutoCompleteTextView {

	public EmojiMutliAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		CharSequence oReturn;

		// Any other item keeps the default conversion; a Contact named Ann with address 555
		// becomes Ann<555>.
		if (selectedItem instanceof Contact) {
			Contact returnObject = (Contact) selectedItem;
			oReturn = returnObject.getName() + "<" + returnObject.getAddress() + ">";
		} else {
			oReturn = super.convertSelectionToString(selectedItem);
		}

		return oReturn;
	}

}
