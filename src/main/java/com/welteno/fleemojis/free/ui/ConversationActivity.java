package com.welteno.fleemojis.free.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welteno.fleemojis.free.R;
import com.welteno.fleemojis.free.sms.api.Contact;
import com.welteno.fleemojis.free.sms.api.ContactCache;
import com.welteno.fleemojis.free.sms.api.Sms;
import com.welteno.fleemojis.free.uc.ConversationAdapter;
import com.welteno.fleemojis.free.uc.EmojiEditText;
import com.welteno.fleemojis.free.uc.EmojiTextView;
import com.welteno.fleemojis.free.uc.IEmojiTextCounter;
import com.welteno.fleemojis.free.utility.UtilHelper;
import com.velbevan.ribbonmenu.RibbonMenuView;
import com.velbevan.ribbonmenu.iRibbonMenuCallback;

import java.util.LinkedList;

public class ConversationActivity extends SherlockFragmentActivity implements
		iRibbonMenuCallback, IEmojiTextCounter {

	private ListView mlistview_conversation;
	private EmojiTextView mCharacterCounter;
	private String mcontactNumber = null;
	private RibbonMenuView rbmView;
	private ConversationAdapter mConverAdapter;
	private EmojiEditText mEmojiTextbox;
	private ImageButton btn_send_sms;
	private String mthread_id = null;
	private PendingIntent msentPI = null;
	private PendingIntent mdeliveredPI = null;
	private SentSmsReceiver mSentBroadcastReceiver = null;
	private DeliveredSMSReceiver mDeliveredReceiver = null;
	private IncomeingSmsReceiver mIncomingReceiver = null;
	private LinkedList<Sms> mtempSentMessage = null;
	
	
	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(saveInstanceBundle);
		setContentView(R.layout.activity_conversation);
		addCustomTitleInActionBar();
		initEmojiTextBox();
		initSendSms();
		// get listview tag
		mlistview_conversation = (ListView) findViewById(R.id.listview_conversation);
		mConverAdapter = new ConversationAdapter(getApplicationContext());
		mlistview_conversation.setAdapter(mConverAdapter);
		mCharacterCounter = (EmojiTextView) findViewById(R.id.lbl_character_counter);
		mtempSentMessage = new LinkedList<Sms>();
		// now we set the entire messages
		extractIntentFillTheList();
		// set up fleemojis icons
		setUpFleemojiMenuIcons();
		/** Init pending intents */
		initiPendingIntent();
		/** Init Broadcast receiver * */
		initSmsBroadCastReceiver();
		startRegisterReceiver();
		scrollConversationList();
		setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.menu_fleemoji_action_provider_conversation, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		startUnregisterReceiver();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean defaultVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			hideSoftKeyBoard();
			finish();
			break;
		case R.id.menu_item_compose_sms:
			break;

		default:
			defaultVal = super.onOptionsItemSelected(item);
			break;
		}
		return defaultVal;
	}

	public void initEmojiTextBox() {
		if (mEmojiTextbox == null) {
			mEmojiTextbox = (EmojiEditText) findViewById(R.id.editbox_sms);
			mEmojiTextbox
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus)
								scrollConversationList();
						}
					});
		}
	}

	/**
	 * btn send sms tag initialization ,aka btn send sms
	 */
	public void initSendSms() {
		if (btn_send_sms == null) {
			btn_send_sms = (ImageButton) findViewById(R.id.btn_send_sms);
			btn_send_sms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/** make sure the text editor is not empty */
					initEmojiTextBox();
					if (mEmojiTextbox.getText().toString().trim().length() > 0) {
						/** get current sms number */
						String Addr = getIntent().getStringExtra(
								"INTENT_KEY_CONTACT_NUMBER");
						if (!Addr.contains("Unknown Number")) {
							setSupportProgress(Window.PROGRESS_END);
							setSupportProgressBarIndeterminateVisibility(true);
							/* send sms here */
							sendSms(Addr, mEmojiTextbox.getEmojiText());
						}
					}
				}
			});
		}
	}

	/**
	 * @description extract the INTENT saved data ( either thread -id) , and also
	 *              the contact number
	 * */
	public void extractIntentFillTheList() {
		if (getIntent().hasExtra("INTENT_KEY_THREAD_ID")) {
			mthread_id = getIntent().getStringExtra("INTENT_KEY_THREAD_ID");
			LinkedList<Sms> completeList = Sms.getThreadConversation(
					getApplicationContext(), mthread_id, new ContactCache(
							getApplicationContext()));
			if (completeList != null && completeList.size() > -1) {
				if (mConverAdapter != null) {
					mConverAdapter.addConversationLists(completeList);
				}
			}
		}
		// fill the contact number
		if (getIntent().hasExtra("INTENT_KEY_CONTACT_NUMBER")) {
			mcontactNumber = getIntent().getStringExtra(
					"INTENT_KEY_CONTACT_NUMBER");
		}
	}

	/**
	 * Fleemojis menu toggle icons , aka the icons over the main activity .
	 */
	public void setUpFleemojiMenuIcons() {
		if (rbmView == null) {
			rbmView = (RibbonMenuView) findViewById(R.id.menu_ribbonview);
		}
		// set up menu callback
		rbmView.setMenuClickCallback(this);
		rbmView.setMenuItems(R.menu.menu_free_fleemoji_icons);
	}

	/**
	 * @description -> show the toggle menu fleemojis icons
	 * */
	public void showFleemojiToggleMenu() {
		hideSoftKeyBoard(); // hide the softkey board before the fleemoji loads
							// !
		if (rbmView != null) {
			rbmView.toggleMenu();
		}
	}

	/**
	 * @description -> Add custom title in action bar instead of the standard
	 *              one
	 * */
	private void addCustomTitleInActionBar() {
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(R.layout.actionbar_conver_title, null);
		// add both contact number in actionbar textview
		if (getIntent().hasExtra("INTENT_KEY_CONTACT_NUMBER")) {
			String contact_number = getIntent().getStringExtra(
					"INTENT_KEY_CONTACT_NUMBER");
			((TextView) mView.findViewById(R.id.lbl_contact_number))
					.setText(contact_number);
		}

		if (getIntent().hasExtra("INTENT_KEY_CONTACT_NAME")) {
			String contact_person = getIntent().getStringExtra(
					"INTENT_KEY_CONTACT_NAME");
			((TextView) mView.findViewById(R.id.lbl_contact_person))
					.setText(contact_person);
		}
		getSupportActionBar().setCustomView(mView);
	}

	/**
	 * ! interface implementation of callback !
	 */
	@Override
	public void RibbonMenuItemClick(int itemId, String itemText, int itemPosition) {
		// Toast
		Toast.makeText(getApplicationContext(), itemText,
				Toast.LENGTH_LONG).show();
		// add the selected emoji to the edittext
		mEmojiTextbox.setAddEmojiText(itemText);
	}

	/**
	 * @description -> Update the character pointer /counter before after of
	 *              each emoji/tex render
	 * */
	@Override
	public void currentPointer(final int latest) {
		if (mCharacterCounter != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					StringBuilder charPointer = new StringBuilder();
					charPointer.append("160/").append(latest);
					mCharacterCounter.setText(charPointer.toString());
				}
			});
		}
	}

	/**
	 * Sends the sms, saves it and keeps it until the sent broadcast arrives.
	 */
	public void sendSms(String number, String message) {
		// init pending intent
		initiPendingIntent();
		// init the broadcast receivers
		initSmsBroadCastReceiver();
		// call the default sms manager here
		SmsManager sms = SmsManager.getDefault();
		UtilHelper.sendTextInParts(sms, number, message, msentPI, mdeliveredPI);
		/** prepare to save the contact object */
		if (mtempSentMessage != null && !TextUtils.isEmpty(mthread_id)) {
			// insert the message to the inbox table
			Contact mContactDetails = Contact.getFromId(
					getApplicationContext(), Long.parseLong(mthread_id),
					new ContactCache(getApplicationContext()));
			if (mContactDetails != null && mthread_id != null
					&& !TextUtils.isEmpty(mthread_id)) {
				Sms objectSent = Sms.newSms(getApplicationContext(),
						mContactDetails, Long.parseLong(mthread_id), message,
						true);
				// save the message in the inbox (we get the saved inbox
				// object)
				Sms saveInboxMessage = objectSent.saveInbox(
						getApplicationContext(), new ContactCache(
								getApplicationContext()));
				// add the sms object to temp list
				mtempSentMessage.add(saveInboxMessage);
				mEmojiTextbox.setText(null);
			}
		}
	}

	/** broadcast receivers ( sent, delivered and incoming ) ***/
	public void initSmsBroadCastReceiver() {
		if (mSentBroadcastReceiver == null) {
			mSentBroadcastReceiver = new SentSmsReceiver();
		}
		/* init delivered receiver here */
		if (mDeliveredReceiver == null) {
			mDeliveredReceiver = new DeliveredSMSReceiver();
		}
		/* init incoming message receiver */
		if (mIncomingReceiver == null) {
			mIncomingReceiver = new IncomeingSmsReceiver();
		}
	}

	/** delivered .sent intent init * */
	public void initiPendingIntent() {
		if (msentPI == null) {
			msentPI = PendingIntent.getBroadcast(this, 0, new Intent(
					"SMS_SENT"), 0);
		}
		if (mdeliveredPI == null) {
			mdeliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(
					"SMS_DELIVERED"), 0);
		}
	}

	/** @description -> start register the specified intent * */
	public void startRegisterReceiver() {
		registerReceiver(mSentBroadcastReceiver, new IntentFilter(
				"SMS_SENT"));
		registerReceiver(mDeliveredReceiver, new IntentFilter(
				"SMS_DELIVERED"));
		registerReceiver(mIncomingReceiver, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED"));
	}

	/** @description -> start unregister the specified intent ***/
	public void startUnregisterReceiver() {
		if (mSentBroadcastReceiver != null) {
			unregisterReceiver(mSentBroadcastReceiver);
		}
		if (mDeliveredReceiver != null) {
			unregisterReceiver(mDeliveredReceiver);
		}
		if (mIncomingReceiver != null) {
			unregisterReceiver(mIncomingReceiver);
		}
	}

	/**
	 * @description --> SMS sent receiver
	 * * Inner broadcast receiver class (SENT) ***/
	private class SentSmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(getBaseContext(), "SMS sent", Toast.LENGTH_SHORT)
						.show();
				if (mtempSentMessage != null) {
					if (mtempSentMessage.size() > 0) {
						mConverAdapter.addNewItem(mtempSentMessage
								.getFirst());
						mtempSentMessage.removeFirst();
					}
				}
				scrollConversationList();
				// hide the progress indicator
				setSupportProgressBarIndeterminateVisibility(false);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				Toast.makeText(getBaseContext(),
						"Generic failure Please try again", Toast.LENGTH_SHORT)
						.show();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				Toast.makeText(getBaseContext(), "No service",
						Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				Toast.makeText(getBaseContext(), "Null PDU", Toast.LENGTH_SHORT)
						.show();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				Toast.makeText(getBaseContext(), "Radio off",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// a message the radio could not send leaves the queue and the sent box
			if (getResultCode() != Activity.RESULT_OK) {
				Sms failed = mtempSentMessage.poll();
				if (failed != null) {
					failed.delete(getApplicationContext());
				}
				setSupportProgressBarIndeterminateVisibility(false);
			}
		}
	}

	/** @description --SMS delivered receiver **/
	public class DeliveredSMSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(getBaseContext(), "SMS delivered",
						Toast.LENGTH_SHORT).show();
				break;
			case Activity.RESULT_CANCELED:
				Toast.makeText(getBaseContext(), "SMS not delivered",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/******************************************************************************
	 * Action provider showing the fleemoji button
	 *******************************************************************************/
	public static class FleemojiProvider extends ActionProvider {
		public Context mContext;

		/**
		 * Creates a new instance.
		 * 
		 * @param context
		 *            Context for accessing resources.
		 */
		public FleemojiProvider(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		public View onCreateActionView() {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			View view = layoutInflater.inflate(
					R.layout.menu_fleemoji_action_provider, null);
			ImageButton imgButton = (ImageButton) view
					.findViewById(R.id.btn_fleemoji_provider);

			imgButton.setOnClickListener(listenerFleemojiProvider);
			return view;
		}

		/*** @description -> toggles the fleemoji menu. ***/

		public View.OnClickListener listenerFleemojiProvider = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ConversationActivity) mContext).showFleemojiToggleMenu();
			}
		};

	}

	/**
	 * @desription -> Incomeing broadcast receiver here !
	 * * Inner Class onincomeing class logic ***/
	public class IncomeingSmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final Bundle bundle = intent.getExtras();
			if (bundle != null && !TextUtils.isEmpty(mthread_id)) {
				final Object[] pdus = (Object[]) bundle.get("pdus");
				final SmsMessage[] msgs = new SmsMessage[pdus.length];
				/* prepare to save the contact object */
				Contact mContactDetails = Contact.getFromId(
						getApplicationContext(), Long.parseLong(mthread_id),
						new ContactCache(getApplicationContext()));
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					if (mContactDetails != null && mcontactNumber != null
							&& !TextUtils.isEmpty(mcontactNumber)) {
						Contact mSenderDetails = Contact.getFromNumber(context,
								msgs[i].getOriginatingAddress(),
								new ContactCache(getApplicationContext()));
						if (mcontactNumber.contains(mSenderDetails.getAddress())) {
							Sms objectSent = Sms.newSms(
									getApplicationContext(), mContactDetails,
									Long.parseLong(mthread_id), msgs[i]
											.getMessageBody().toString(), false);
							// save the message in the inbox (we get the
							// saved inbox object)
							Sms saveInboxMessage = objectSent.saveInbox(
									getApplicationContext(), new ContactCache(
											getApplicationContext()));
							mConverAdapter.addNewItem(saveInboxMessage);
							scrollConversationList();
						}
					}
				}
			}
		}
	}

	/*** @description -> hide the soft key board when showing fleemiojs * */
	public void hideSoftKeyBoard() {
		InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View view = getWindow().getCurrentFocus();
		if (view instanceof EditText)
			mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/*** @description -> list view scroll to the last item * */
	public void scrollConversationList() {
		mlistview_conversation.post(new Runnable() {
			@Override
			public void run() {
				mlistview_conversation.setSelection(mlistview_conversation
						.getCount() - 1);
			}
		});
	}

}
