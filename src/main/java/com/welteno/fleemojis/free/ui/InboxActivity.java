/*
 * Lists the latest message of each SMS thread and opens ConversationActivity for a tapped row,
 * passing the thread id, address and profile name as intent extras. onCreate fills the adapter
 * once from Conversation.getLatestGroupThread, then creates and registers a receiver for incoming
 * SMS broadcasts. onDestroy unregisters it, so the receiver stays registered for the activity's
 * whole life. For each incoming PDU, the sender's thread is looked up after a short delay, and
 * that thread's latest message is handed to the adapter.
 */
package com.welteno.fleemojis.free.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welteno.fleemojis.free.R;
import com.welteno.fleemojis.free.sms.api.ContactCache;
import com.welteno.fleemojis.free.sms.api.Conversation;
import com.welteno.fleemojis.free.uc.InboxAdapter;

public class InboxActivity extends SherlockFragmentActivity  {
	private InboxAdapter mAdapter_Inbox=null;
	private ListView listview_inbox =null ;
	private IncomeingSmsReceiver mIncomingReceiver =null;
	@Override
	protected void onCreate(Bundle saveInstanceData){
		super.onCreate(saveInstanceData);
		setContentView(R.layout.activity_inbox);
		addCustomTitleInActionBar();
		listview_inbox = (ListView)findViewById(R.id.listview_inbox);
		listview_inbox.setOnItemClickListener(mShortMessageItemClickListner);
		mAdapter_Inbox = new InboxAdapter(getApplicationContext());
		listview_inbox.setAdapter(mAdapter_Inbox);
		bindAdapterMessage();
		// The receiver must be created before registering, because startregisterReceiver silently
		// skips registration while the field is still null.
		initSmsBroadCastReceiver();
		startregisterReceiver();
	}
	@Override
	protected void onStart(){
		super.onStart();
	}
	@Override
	protected void onResume(){
		super.onResume();
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	@Override
	protected void onRestart(){
		super.onRestart();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Pairs with the registration made in onCreate; the null check mirrors the one in
		// startregisterReceiver, so an unregistered receiver is never passed in.
		startUnregisterReceiver();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getSupportMenuInflater().inflate(R.menu.menu_inbox_items , menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean defaultVal = true;
		switch(item.getItemId()){
		// This item reaches here because addCustomTitleInActionBar enables the home button.
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_item_compose_sms:
			startCompose();
			break;
		default:defaultVal =  super.onOptionsItemSelected(item);
			break;
		}
		return defaultVal ;	
	}
	/**@description when click selected thread sms
	 * **/
	public AdapterView.OnItemClickListener mShortMessageItemClickListner = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			Intent nextConversation = new Intent(getApplicationContext(),ConversationActivity.class);
			Conversation selectThread = mAdapter_Inbox.getSelectedThreadMessage(position);
			// The id is sent as a String because ConversationActivity reads it with getStringExtra
			// and later turns it back into a number with Long.parseLong.
			nextConversation.putExtra("INTENT_KEY_THREAD_ID", String.valueOf(selectThread.getLatestThreads().getThreadId()));
			// ConversationActivity's send button reads this extra and does not send when it
			// contains "Unknown Number".
			nextConversation.putExtra("INTENT_KEY_CONTACT_NUMBER", selectThread.getLatestThreads().getAddress());
			nextConversation.putExtra("INTENT_KEY_CONTACT_NAME", selectThread.getLatestThreads().getProfileName());
			startActivity(nextConversation);
		}
	};

	/**@description fill the adapter with messages ***/
	public void bindAdapterMessage() {
		if(mAdapter_Inbox!=null){
			mAdapter_Inbox.addAllConverMsg(Conversation.getLatestGroupThread(getApplicationContext(),new ContactCache(getApplicationContext())));
		}
	}

	/**@description -> Add custom title in action bar instead of the standard one
	 * **/
	private void addCustomTitleInActionBar(){
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Without this, tapping the app icon would not deliver android.R.id.home to
		// onOptionsItemSelected.
		getSupportActionBar().setHomeButtonEnabled(true);
		LayoutInflater mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(R.layout.actionbar_inbox_title,null);
		((TextView)mView.findViewById(R.id.lbl_inbox_title)).setText(getResources().getString(R.string.title_messages));
		getSupportActionBar().setCustomView(mView);
	}

	public void startCompose(){
		Intent compose_message = new Intent(getApplicationContext(),ComposeSmsActivity.class);
		startActivity(compose_message);
	}

	/**@description -> when sms incomeing , we must update the current adapter thread
	 * **/
	public void pushNewConversation(final String address){
		// The Handler binds to the calling thread's looper; the receiver's onReceive runs on the
		// main thread, so the delayed update also touches the adapter on the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				// Runs 800 ms after the broadcast. The sender address is first resolved to a
				// thread id, and that id, as a String, selects the thread's latest message.
				long smsThreadID =  Conversation.getThreadIdFromAddress(getApplicationContext(),address);	
				Conversation newIncomingConver = Conversation.getLatestMessageByThreadID(getApplicationContext(),new ContactCache(getApplicationContext()),String.valueOf(smsThreadID));
				// When no message is found for the thread yet, the list is left unchanged rather
				// than receiving a null entry.
				if(newIncomingConver!=null){
					if(mAdapter_Inbox!=null){
						mAdapter_Inbox.addNewConversation(newIncomingConver);
					}
				}
			}
		},800);

	}

	/**@description -> inbox receiver
	 * ***/
	public void initSmsBroadCastReceiver() {
		if (mIncomingReceiver == null) { 
			mIncomingReceiver = new IncomeingSmsReceiver();
		}
	}
	/**@description -> start register receiver
	 * **/
	public void startregisterReceiver(){
		if(mIncomingReceiver!=null){
			registerReceiver(mIncomingReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		}
	}
	/**@description -> start unregister
	 * **/
	public void startUnregisterReceiver(){
		if(mIncomingReceiver!=null){
			unregisterReceiver(mIncomingReceiver);
		}
	}
	/***
	 * @desription -> Incomeing broadcast receiver here !
	 * Inner Class onincomeing class logic
	 ***/
	public class IncomeingSmsReceiver extends BroadcastReceiver { 
		@Override
		public void onReceive(Context context, Intent intent) {
			final Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The "pdus" extra holds one byte array per PDU. A message split across several
				// PDUs therefore triggers pushNewConversation once per part, each with the same
				// originating address.
				final Object[] pdus = (Object[]) bundle.get("pdus");
				final SmsMessage[] msgs = new SmsMessage[pdus.length];
				for (int i=0; i<msgs.length; i++){
					msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
					pushNewConversation(msgs[i].getOriginatingAddress());
				}
			}
		}
	}
}
