/*
 * A compose screen for sending one SMS text, with emoji, to one or more recipients. onCreate wires
 * the views and starts a background load of phone contacts that feeds the recipient box's
 * autocomplete adapter. It then creates the sent and delivered PendingIntents and registers three
 * broadcast receivers, which onDestroy unregisters. The send button runs a background task that
 * splits the recipient text on commas and hands each non-blank address, with the message, to
 * SmsManager through UtilHelper.sendTextInParts. Sent and delivery results come back as broadcasts
 * to the inner receivers, and ribbon menu clicks add emoji text to the message box.
 */
package com.welteno.fleemojis.free.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welteno.fleemojis.free.R;
import com.welteno.fleemojis.free.sms.api.Contact;
import com.welteno.fleemojis.free.sms.api.ContactCache;
import com.welteno.fleemojis.free.sms.api.Conversation;
import com.welteno.fleemojis.free.uc.ContactComposeAdapter;
import com.welteno.fleemojis.free.uc.EmojiEditText;
import com.welteno.fleemojis.free.uc.EmojiMutliAutoComplete;
import com.welteno.fleemojis.free.uc.EmojiTextView;
import com.welteno.fleemojis.free.uc.IEmojiTextCounter;
import com.welteno.fleemojis.free.utility.UtilHelper;
import com.velbevan.ribbonmenu.RibbonMenuView;
import com.velbevan.ribbonmenu.iRibbonMenuCallback;

import java.util.ArrayList;

/**
 * Implements the ribbon menu click callback (RibbonMenuItemClick) and the text counter callback
 * (currentPointer), so this activity is the listener for both.
 */
public class ComposeSmsActivity extends SherlockFragmentActivity implements iRibbonMenuCallback,IEmojiTextCounter{
	
	

	private RibbonMenuView mrbmView;
	private EmojiMutliAutoComplete mauto_textbox_contacts;
	private EmojiEditText meditbox_sms;
	private EmojiTextView mlblCharacterCounter;
	private Button btn_send_sms;

	private ContactComposeAdapter msimpleAdapter;
	/**
	 * Null until the background task in fetchAllContactsDetails assigns it; while it and
	 * msimpleAdapter are both null, setUpAutoCompleteContacts starts that load.
	 */
	private  ArrayList<Contact> mWholeContactList;

	
	
	private SentSmsReceiver mSentBroadcastReceiver;
	private DeliveredSMSReceiver mDeliveredReceiver;
	private SMSReceiver mSMSReceiver;
	/**
	 * Both fire broadcasts whose actions, "SMS_SENT" and "SMS_DELIVERED", must match the
	 * IntentFilters in startRegisterReceiver, or the sent and delivered receivers never hear the
	 * results.
	 */
	private PendingIntent msentPI;
	private PendingIntent mdeliveredPI;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, because Android rejects a
		// feature request once content has been added.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_compose_sms);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// These setup calls look views up with findViewById, so they must run after
		// setContentView.
		setUpFleemojiMenuIcons();
		addCustomTitleInActionBar();
		setUpAutoCompleteContacts();

		meditbox_sms = (EmojiEditText)findViewById(R.id.editbox_sms);
		mlblCharacterCounter = (EmojiTextView)findViewById(R.id.lbl_character_counter);
		btn_send_sms = (Button)findViewById(R.id.btn_send_sms);
		btn_send_sms.setOnClickListener(mSendClickListener);
		
		// The PendingIntents and the receivers are created and the receivers registered here,
		// once, as they are unregistered once, in onDestroy.
		initiPendingIntent();
		initSmsBroadCastReceiver();
		startRegisterReceiver();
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
		// Unregisters the receivers that onCreate registered, so they do not outlive the activity.
		startUnregisterReceiver();
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getSupportMenuInflater().inflate(R.menu.menu_fleemoji_action_provider_compose, menu);  
	    return true;  
	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// The action bar's up button just finishes this activity.
		case android.R.id.home:
			finish();
			 handled = true;
			break;	
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	
	
	
	
	
	private void addCustomTitleInActionBar() {
		getSupportActionBar().setDisplayShowCustomEnabled(true); 
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflator.inflate(R.layout.actionbar_compose_title, null);
        TextView titleText = (TextView)mView.findViewById(R.id.lbl_compose_title);
        titleText.setText(getResources().getString(R.string.title_new_message));
        getSupportActionBar().setCustomView(mView);
       
		
		
	}



	public void setUpAutoCompleteContacts(){
		if(mauto_textbox_contacts == null){
			mauto_textbox_contacts = (EmojiMutliAutoComplete)findViewById(R.id.multi_auto_textbox_contacts);
			// Suggestions appear only after three characters are typed; the comma tokenizer lets
			// several recipients share the box, and getAddressListForSendSms splits on that same
			// comma.
			mauto_textbox_contacts.setThreshold(3);
			mauto_textbox_contacts.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		
		}
		
		// Both must still be null, so the contact load starts only once per activity instance.
		if(msimpleAdapter == null && mWholeContactList == null){
			fetchAllContactsDetails();
		}
	}



	public void fetchAllContactsDetails(){
		new AsyncTask<Void, Void, Integer>(){
			@Override
			protected void onPreExecute() {
				// PROGRESS_END takes the horizontal progress bar off screen while the
				// indeterminate spinner is shown.
				setSupportProgress(Window.PROGRESS_END);
				setSupportProgressBarIndeterminateVisibility(true);
			}
			

			@Override
			protected Integer doInBackground(
					Void... params) {
				// Runs off the UI thread; onPostExecute reads this field on the UI thread after
				// the task completes.
				mWholeContactList =  Contact.getAllPhoneContacts(getApplicationContext(),new ContactCache(getApplicationContext()));
				return 0;
			}
			
			@Override
			protected void onPostExecute(
					Integer result) {
				// doInBackground returns only 0, so this branch runs after each load.
				if(result == 0){
				setSupportProgressBarIndeterminateVisibility(false);
				msimpleAdapter = new ContactComposeAdapter(getApplicationContext(), R.layout.automcomplet_contacts,mWholeContactList);
				mauto_textbox_contacts.setAdapter(msimpleAdapter);

				}
			}

			
			
			
		}.execute();
		
	}
	
	
	public View.OnClickListener mSendClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			new AsyncTask<Void, Void, Integer>() {
				

				@Override
				protected void onPreExecute() {
					setSupportProgress(Window.PROGRESS_END);
					setSupportProgressBarIndeterminateVisibility(true);
					hideSoftKeyBoard();
				}
				
				@Override
				protected Integer doInBackground(Void... params) {
				
					int result = 0;
					// An empty message skips sending and returns 0.
					if(meditbox_sms != null && meditbox_sms.getEmojiText().length() > 0){
						
						String[] sendList = getAddressListForSendSms();
						if(sendList!=null && sendList.length > 0){
						
							for(String phoneNumber:sendList){
								// Skips blank tokens: "Anna <5551234>, " splits into "Anna
								// <5551234>" and " ", and the trimmed " " is empty, so only the
								// first is sent.
								if(!phoneNumber.trim().equalsIgnoreCase("")){
									// Every recipient gets the same text, sent from this
									// background thread.
									sendSms(phoneNumber,meditbox_sms.getEmojiText());
								}
							}					
						}
						else{
							// -1 marks a null or empty address list; onPostExecute clears the
							// progress indicators for every result.
							result = -1;
						}	
					}
					
					return result;
				}
				
				@Override
				protected void onPostExecute(Integer result) {
					setSupportProgress(Window.PROGRESS_END);
					setSupportProgressBarIndeterminateVisibility(false);
					switch(result){
					case 0 :
						break;
					case -1 :	
					}
				}
				
				
			}.execute();
			
		}
	};
	
		
		
	
	/**
	 * Splits the recipient text on commas and keeps, for each token, the part between angle
	 * brackets when both are present, or else the whole token. For "Anna <5551234>,5559876" the
	 * result is {"5551234", "5559876"}.
	 */
	public String[] getAddressListForSendSms(){
		String[] addresslists = null;
		if(mauto_textbox_contacts !=null || mauto_textbox_contacts.getText().length() >=0){
			String[] tempList = mauto_textbox_contacts.getText().toString().split(",");
			if(tempList != null && tempList.length > 0){
				// Sized to the token count; each token fills exactly one slot, so no entry is left
				// null.
				addresslists = new String[tempList.length];
				int index = 0;
					for(String tempAddress:tempList){
						if(tempAddress.contains("<") && tempAddress.contains(">")){
							// Takes the text between the first '<' and the last '>' in the token.
							tempAddress = tempAddress.substring(tempAddress.indexOf("<")+1,tempAddress.lastIndexOf(">"));
							addresslists[index++] = tempAddress;
						}
						else{
							addresslists[index++] = tempAddress;
						}
				}
			}
		}
		return addresslists;
	}
	
	
	

	/* Setup Fleemojis Menu */
	public void setUpFleemojiMenuIcons(){
		// The view is looked up once; passing this as the callback routes item clicks to
		// RibbonMenuItemClick.
		if(mrbmView == null){
			mrbmView = (RibbonMenuView)findViewById(R.id.menu_ribbonview);
		}
		mrbmView.setMenuClickCallback(this);
		mrbmView.setMenuItems(R.menu.menu_free_fleemoji_icons);
	}
	
	public void showFleemojiToggleMenu(){
		// The keyboard is hidden before the ribbon is toggled.
		hideSoftKeyBoard();
		if(mrbmView != null){
			mrbmView.toggleMenu();
		}
	}
	
	@Override
	public void RibbonMenuItemClick(int itemId, String itemText,
			int itemPosition) {
		// The clicked item's text is handed to the message box's setAddEmojiText.
		meditbox_sms.setAddEmojiText(itemText);
	}

	
	
	

	/**
	 * SMS Related API Methods
	 */
	public class DeliveredSMSReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			  // The result code carries the delivery report; on RESULT_OK the inbox is opened with
			  // FLAG_ACTIVITY_CLEAR_TOP and this screen finishes, so the first successful report
			  // for any recipient ends the compose screen.
			  switch (getResultCode()) {  
                  case Activity.RESULT_OK: 
                          Toast.makeText(getBaseContext(), "SMS delivered", Toast.LENGTH_SHORT).show();
                          Intent startInbox = new Intent(getApplicationContext(),InboxActivity.class);
                          startInbox.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          startActivity(startInbox);
                          finish();
                          break; 
                  case Activity.RESULT_CANCELED: 
                          Toast.makeText(getBaseContext(), "SMS not delivered", Toast.LENGTH_SHORT).show();
                          break;                        
			  }
		}
		
	}
	
	/**
	 * Turns the radio's send result into a toast; result codes not listed here show nothing.
	 */
	private class SentSmsReceiver extends BroadcastReceiver {
		
		@Override 
		public void onReceive(Context context, Intent intent) {           
            switch (getResultCode()) {
	            case Activity.RESULT_OK: 
		                Toast.makeText(getBaseContext(), "SMS sent", Toast.LENGTH_SHORT).show(); 
		                break; 
	            case SmsManager.RESULT_ERROR_RADIO_OFF: 
		                Toast.makeText(getBaseContext(), "Radio off", Toast.LENGTH_SHORT).show(); 
		                break; 
	            case SmsManager.RESULT_ERROR_NO_SERVICE: 
		                Toast.makeText(getBaseContext(), "No service", Toast.LENGTH_SHORT).show(); 
		                break; 
	            case SmsManager.RESULT_ERROR_NULL_PDU: 
		                Toast.makeText(getBaseContext(), "Null PDU", Toast.LENGTH_SHORT).show();
		                break; 
	            case SmsManager.RESULT_ERROR_GENERIC_FAILURE: 
		                Toast.makeText(getBaseContext(), "Generic failure" +
		                		" Please try again", Toast.LENGTH_SHORT).show(); 
		                break; 
            
            }
		}
    }
	
		/**
		 * Registered for incoming SMS broadcasts; it builds one toast that lists sender and body
		 * for each PDU in the broadcast.
		 */
		public class SMSReceiver  extends BroadcastReceiver{
		
		    
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    	
		        //---get the SMS message passed in---
		        Bundle bundle = intent.getExtras();        
		        SmsMessage[] msgs = null;
		        String str = "";            
		        if (bundle != null)
		        {
		            //---retrieve the SMS message received---
		            Object[] pdus = (Object[]) bundle.get("pdus");
		            // There is one SmsMessage per PDU, and each one adds its own line to the
		            // toast.
		            msgs = new SmsMessage[pdus.length];            
		            for (int i=0; i<msgs.length; i++){
		                msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);                
		                str += "SMS from " + msgs[i].getOriginatingAddress();                     
		                str += " :";
		                str += msgs[i].getMessageBody().toString();
		                str += "\n";        
		            }
		            //---display the new SMS message---
		            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		        }}
		    
		}
		
	
		
		/**
		 * Each receiver is created only when its field is null, so calling this again, as sendSms
		 * does, reuses the same instances that were registered.
		 */
		public void initSmsBroadCastReceiver(){
			if(mSentBroadcastReceiver == null){
				mSentBroadcastReceiver = new SentSmsReceiver();
			}
			if(mDeliveredReceiver == null){
				mDeliveredReceiver = new DeliveredSMSReceiver();
			}				
			if(mSMSReceiver == null){
				mSMSReceiver = new SMSReceiver();
			}
		}
		
		
		public void initiPendingIntent(){
			if(msentPI == null){
				// Both PendingIntents use request code 0, but their different actions keep them
				// distinct.
				msentPI = PendingIntent.getBroadcast(this, 0, new Intent("SMS_SENT"), 0);
			}
			
			if(mdeliveredPI == null){
				mdeliveredPI = PendingIntent.getBroadcast(this, 0, new Intent("SMS_DELIVERED"), 0);
			}	
			
		}

		
		
		/**
		 * The same two PendingIntents are used for every recipient, so a sent or delivered
		 * broadcast does not say which number it belongs to.
		 */
		public void sendSms(String number,String message){
		
			initiPendingIntent();
			initSmsBroadCastReceiver();
			SmsManager sms = SmsManager.getDefault();
			UtilHelper.sendTextInParts(sms, number, message, msentPI, mdeliveredPI);
		
		}
		
		
		public void startRegisterReceiver(){
			//---register for sent sms---
	        registerReceiver(mSentBroadcastReceiver, new IntentFilter(
	                "SMS_SENT"));
	        
	        
	        //---register for delivered sms---
	        registerReceiver(mDeliveredReceiver, new IntentFilter(
	                "SMS_DELIVERED"));	      	
	        // The system's incoming-SMS action, so mSMSReceiver sees new messages while this
	        // activity is alive.
	        registerReceiver(mSMSReceiver, new IntentFilter(
	                "android.provider.Telephony.SMS_RECEIVED"));
		}
		 
		
		
		public void startUnregisterReceiver(){
			
			// Each null check keeps unregisterReceiver from being called with a receiver that was
			// never created.
			if(mSentBroadcastReceiver != null){
				unregisterReceiver(mSentBroadcastReceiver);
			}
			if(mDeliveredReceiver !=null){
				unregisterReceiver(mDeliveredReceiver);
			}
			if(mSMSReceiver != null){
				unregisterReceiver(mSMSReceiver);
			}
		}
		
		
		/**
		 * A static action provider that inflates an image button; a click on that button opens or
		 * closes the emoji ribbon of the hosting activity.
		 */
		public static class FleemojiProvider extends ActionProvider{
	     
			public Context mContext;

			public FleemojiProvider(Context context) {
				super(context);
				mContext = context;
			}
			
			@Override
			public View onCreateActionView() {
				 LayoutInflater layoutInflater = LayoutInflater.from(mContext);  
			     View fleemoji_actionprovider = layoutInflater.inflate(R.layout.menu_fleemoji_action_provider, null);  
			     ImageButton imgButton =(ImageButton)fleemoji_actionprovider.findViewById(R.id.btn_fleemoji_provider);
			     // The listener casts mContext to ComposeSmsActivity, so this provider must be
			     // built with this activity as its context.
			     imgButton.setOnClickListener(listenerFleemojiProvider);
			     return fleemoji_actionprovider;
			}		
			
			
			public View.OnClickListener listenerFleemojiProvider = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ComposeSmsActivity)mContext).showFleemojiToggleMenu();
				}
			};
		}

		
		@Override
		public void currentPointer(final int latest) {
			if(mlblCharacterCounter!=null){
				// The update is posted to the UI thread so the label can change whatever thread
				// reports the count.
				runOnUiThread(new Runnable() {
							
					@Override
					public void run() {
						StringBuilder charPointer = new StringBuilder();
						// With latest = 42 the label reads "160/42"; 160 is a fixed prefix, not
						// computed.
						charPointer.append("160/");
						charPointer.append(latest);
						mlblCharacterCounter.setText(charPointer.toString());
						
					}
				});
							
			}
						
		}
		
		
		
		public long getThreadIdFromAddress(String address){
			// Delegates to Conversation using the application context.
			return Conversation.getThreadIdFromAddress(getApplicationContext(), address);
		}
		
		
		
		public void hideSoftKeyBoard(){
			  InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			  View mView = getWindow().getCurrentFocus();
			    // Nothing happens when the focused view is null or not an EditText.
			    if (mView instanceof EditText) {
			      imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
			       }
		}
		
		
		
		}
