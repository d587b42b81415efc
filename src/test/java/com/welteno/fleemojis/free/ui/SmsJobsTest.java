/*
 * Robolectric tests of the SMS screens from end to end. Setup registers fake providers, resets the
 * fake radio, makes AsyncTasks run on the calling thread, and fills two contacts and three
 * messages across two threads. The tests open the inbox, conversation and compose screens, send
 * through the fake radio and deliver incoming messages with ShadowRadio.receive. They then check
 * rows, toasts, recipients and whether a screen is finishing. Helpers start activities with the
 * main looper idled, render list rows, poll a condition, open an inbox row's thread and send text
 * from a conversation.
 */
package com.welteno.fleemojis.free.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.ListView;

import com.welteno.fleemojis.free.R;
import com.welteno.fleemojis.free.sms.api.Contact;
import com.welteno.fleemojis.free.sms.api.ContactCache;
import com.welteno.fleemojis.free.sms.api.Conversation;
import com.welteno.fleemojis.free.uc.ContactComposeAdapter;
import com.welteno.fleemojis.free.uc.EmojiEditText;
import com.welteno.fleemojis.free.uc.EmojiMutliAutoComplete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import phone.ContactsProvider;
import phone.ShadowRadio;
import phone.SmsProvider;
import phone.Start;

@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

	@Before
	public void setUp() throws Exception {
		SmsProvider.register();
		ContactsProvider.register();
		ShadowRadio.reset();
		// Runnable::run executes each AsyncTask's background work at once on the calling thread.
		// Results posted back still wait for the main looper to idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// In the fixture, the first contact's thread holds an incoming message with one known and
		// one unknown code, followed by an outgoing reply. The second contact's thread holds one
		// newer incoming message.
		Start.fill(RuntimeEnvironment.getApplication(), Arrays.asList("contact|Ann|5551234", "contact|Bob|5559876",
				"in|5551234|2026-12-14 09:30|Hi :-MF :-ZZ", "out|5551234|2026-12-14 09:41|Coffee?",
				"in|5559876|2026-12-15 18:02|Match"));
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static String row(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// Renders a fresh row view, with no recycled view, for the position.
		return Start.screen(list.getAdapter().getView(position, null, list));
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so
		// that posted results arrive. The final assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private ConversationActivity open(int row) {
		InboxActivity inbox = start(InboxActivity.class, null);
		((ListView) inbox.findViewById(R.id.listview_inbox)).performItemClick(null, row, row);
		return start(ConversationActivity.class, shadowOf(inbox).getNextStartedActivity());
	}

	private void send(ConversationActivity screen, String text) {
		((EmojiEditText) screen.findViewById(R.id.editbox_sms)).setText(text);
		screen.findViewById(R.id.btn_send_sms).performClick();
		// Idling runs the work that the send posted to the main looper.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void inboxShowsOneRowPerThreadNewestFirst() throws Exception {
		// Adds a thread with an empty body and an older date, so it sorts last.
		Start.fill(RuntimeEnvironment.getApplication(), Arrays.asList("in|5550000|2026-12-13 07:00|"));
		InboxActivity inbox = start(InboxActivity.class, null);
		assertEquals("Messages", Start.screen(inbox.getActionBar().getCustomView()));
		ListView list = (ListView) inbox.findViewById(R.id.listview_inbox);
		// Four messages in three threads give three rows: the first contact's two messages share
		// one row, which shows the newer, outgoing one.
		assertEquals(3, list.getCount());
		assertEquals("Bob | Dec 15, 2026 | Match", row(inbox, R.id.listview_inbox, 0));
		assertEquals("Ann | Dec 14, 2026 | Coffee?", row(inbox, R.id.listview_inbox, 1));
		View recycled = list.getAdapter().getView(0, null, list);
		// Passing row 0's view as convertView checks that a recycled row is fully overwritten: the
		// empty snippet leaves none of row 0's text behind.
		assertEquals("5550000 | Dec 13, 2026", Start.screen(list.getAdapter().getView(2, recycled, list)));
	}

	@Test
	public void tappedRowOpensItsThread() {
		// Row 1 is the first contact's thread, because the second contact's message is newer.
		ConversationActivity screen = open(1);
		Intent opened = screen.getIntent();
		assertEquals("5551234", opened.getStringExtra("INTENT_KEY_CONTACT_NUMBER"));
		// The thread id extra must equal the platform's thread id for that number.
		assertEquals(String.valueOf(Conversation.getThreadIdFromAddress(screen, "5551234")),
				opened.getStringExtra("INTENT_KEY_THREAD_ID"));
		assertEquals("Ann | 5551234", Start.screen(screen.getActionBar().getCustomView()));
	}

	@Test
	public void conversationShowsBubblesOldestFirst() {
		ConversationActivity screen = open(1);
		assertEquals(2, ((ListView) screen.findViewById(R.id.listview_conversation)).getCount());
		// Oldest first: the received message shows its known code as a picture and the unknown
		// code as text.
		assertEquals("Hi [:-MF] :-ZZ | Received Dec 14, 2026", row(screen, R.id.listview_conversation, 0));
		assertEquals("Coffee? | Sent Dec 14, 2026", row(screen, R.id.listview_conversation, 1));
	}

	@Test
	public void replyIsSentSavedAndListedOnItsSentReport() {
		ConversationActivity screen = open(1);
		send(screen, "Hello :-SU");
		// The radio got the plain text, and the toast shows that the delivery report arrived. The
		// new row is listed and the box is cleared.
		assertArrayEquals(new String[] { "5551234", "Hello :-SU" }, ShadowRadio.sent.get(0));
		assertEquals("SMS delivered", ShadowToast.getTextOfLatestToast());
		assertTrue(row(screen, R.id.listview_conversation, 2).startsWith("Hello [:-SU] | Sent "));
		assertEquals("", ((EmojiEditText) screen.findViewById(R.id.editbox_sms)).getEmojiText());
		// Reopening the thread, now row 0 because it is the newest, proves the reply was saved to
		// the provider and not only listed.
		ConversationActivity reopened = open(0);
		assertTrue(row(reopened, R.id.listview_conversation, 2).startsWith("Hello [:-SU] | Sent "));
		String longText = String.join("", Collections.nCopies(40, "Hello"));
		// 40 copies of Hello make 200 chars, more than one SMS holds. The text goes out as two
		// parts, recorded as two sends, yet it is listed as one message.
		send(reopened, longText);
		assertEquals(3, ShadowRadio.sent.size());
		assertEquals(longText, ShadowRadio.sent.get(1)[1] + ShadowRadio.sent.get(2)[1]);
		assertTrue(row(reopened, R.id.listview_conversation, 3).startsWith(longText + " | Sent "));
	}

	@Test
	public void conversationWithoutAThreadIdSendsAndReceives() {
		// There is no thread id extra, so sending still works, but the list stays empty and an
		// incoming message from the same number is not added.
		ConversationActivity screen = start(ConversationActivity.class,
				new Intent().putExtra("INTENT_KEY_CONTACT_NUMBER", "5551234"));
		send(screen, "Hello");
		assertArrayEquals(new String[] { "5551234", "Hello" }, ShadowRadio.sent.get(0));
		ShadowRadio.receive(screen, "5551234", "Hi");
		shadowOf(getMainLooper()).idle();
		assertEquals(0, ((ListView) screen.findViewById(R.id.listview_conversation)).getCount());
	}

	@Test
	public void emptyOrUnknownReplyIsNotSentAndFailuresAreReported() {
		ConversationActivity screen = open(1);
		// Whitespace alone is not sent.
		send(screen, "   ");
		assertEquals(0, ShadowRadio.sent.size());
		int[] codes = { SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE,
				SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_RADIO_OFF };
		String[] toasts = { "Generic failure Please try again", "No service", "Null PDU", "Radio off" };
		ComposeSmsActivity compose = start(ComposeSmsActivity.class, null);
		((EmojiMutliAutoComplete) compose.findViewById(R.id.multi_auto_textbox_contacts)).setText("5559876");
		((EmojiEditText) compose.findViewById(R.id.editbox_sms)).setText("hi");
		for (int i = 0; i < codes.length; i++) {
			// Each failure code set on the fake radio must give its own toast on both the
			// conversation and the compose screen.
			ShadowRadio.result = codes[i];
			send(screen, "try " + i);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			compose.findViewById(R.id.btn_send_sms).performClick();
			shadowOf(getMainLooper()).idle();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// Failed sends are not listed, and a failed compose send does not finish the screen.
		assertEquals(2, ((ListView) screen.findViewById(R.id.listview_conversation)).getCount());
		assertFalse(compose.isFinishing());
		Intent unknown = new Intent().putExtra("INTENT_KEY_THREAD_ID", "9").putExtra("INTENT_KEY_CONTACT_NUMBER",
				"Unknown Number");
		send(start(ConversationActivity.class, unknown), "hello");
		// 8 sends are the 4 conversation attempts plus the 4 compose attempts; nothing was sent to
		// "Unknown Number".
		assertEquals(8, ShadowRadio.sent.size());
		ShadowRadio.result = Activity.RESULT_OK;
		send(screen, "After");
		assertTrue(row(screen, R.id.listview_conversation, 2).startsWith("After | Sent "));
		// Once sends succeed again, the reply is both listed and saved: the reopened thread has
		// its two fixture messages plus this one.
		assertEquals(3, ((ListView) open(0).findViewById(R.id.listview_conversation)).getCount());
	}

	@Test
	public void messageFromThisThreadIsAppendedToTheConversation() {
		ConversationActivity screen = open(1);
		// The thread ignores a message from another number, so only the matching one is appended.
		ShadowRadio.receive(screen, "5559876", "Not for Ann");
		ShadowRadio.receive(screen, "5551234", "Back :-HE");
		shadowOf(getMainLooper()).idle();
		assertEquals(3, ((ListView) screen.findViewById(R.id.listview_conversation)).getCount());
		assertTrue(row(screen, R.id.listview_conversation, 2).startsWith("Back [:-HE] | Received "));
	}

	@Test
	public void screensResumedAgainHandleEachMessageOnce() {
		ActivityController<InboxActivity> inbox = Robolectric.buildActivity(InboxActivity.class).setup();
		inbox.pause().resume();
		// A pause followed by a resume must leave only one SMS_RECEIVED receiver registered.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).size());
		((ListView) inbox.get().findViewById(R.id.listview_inbox)).performItemClick(null, 1, 1);
		ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class,
				shadowOf(inbox.get()).getNextStartedActivity()).setup().pause().resume().get();
		// After the conversation's own pause and resume, one incoming message still adds exactly
		// one row (2 + 1).
		ShadowRadio.receive(screen, "5551234", "Once");
		shadowOf(getMainLooper()).idle();
		assertEquals(3, ((ListView) screen.findViewById(R.id.listview_conversation)).getCount());
	}

	@Test
	public void incomingMessageMovesItsThreadToTheTopOfTheInbox() {
		InboxActivity inbox = start(InboxActivity.class, null);
		ShadowRadio.receive(inbox, "5551234", "Again");
		shadowOf(getMainLooper()).idle();
		// Right after the message, the inbox still shows the old order. The reorder appears only
		// once the looper has advanced 800 ms.
		assertTrue(row(inbox, R.id.listview_inbox, 0).startsWith("Bob"));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(row(inbox, R.id.listview_inbox, 0).matches("Ann \\| .* \\| Again"));
		assertTrue(row(inbox, R.id.listview_inbox, 1).startsWith("Bob"));
		ShadowRadio.receive(inbox, "5550000", "New");
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(row(inbox, R.id.listview_inbox, 0).matches("5550000 \\| .* \\| New"));
		// A new number gets the top row, and the count is 3 because the fixture had two threads.
		assertEquals(3, ((ListView) inbox.findViewById(R.id.listview_inbox)).getCount());
	}

	@Test
	public void composeSuggestsContactsAndSendsToEachRecipient() throws Exception {
		InboxActivity inbox = start(InboxActivity.class, null);
		shadowOf(inbox).clickMenuItem(R.id.menu_item_compose_sms);
		ComposeSmsActivity compose = start(ComposeSmsActivity.class, shadowOf(inbox).getNextStartedActivity());
		assertEquals("New message", Start.screen(compose.getActionBar().getCustomView()));
		EmojiMutliAutoComplete to = (EmojiMutliAutoComplete) compose.findViewById(R.id.multi_auto_textbox_contacts);
		to.append("ann");
		// The suggestion list fills asynchronously, so the test polls until the filter has
		// published one match for "ann".
		await(() -> to.getAdapter().getCount() == 1);
		to.showDropDown(); // Robolectric's windows are never visible, so the box cannot open it itself

		// Committing completion 0 picks the first suggestion and writes it as name<number>
		// followed by a separator.
		to.onCommitCompletion(new CompletionInfo(0, 0, null));
		assertEquals("Ann<5551234>, ", to.getText().toString());
		to.append("5550000, ");
		compose.findViewById(R.id.btn_send_sms).performClick();
		// With an empty message body, nothing is sent.
		assertEquals(0, ShadowRadio.sent.size());
		((EmojiEditText) compose.findViewById(R.id.editbox_sms)).setText("Party :-BB");
		compose.findViewById(R.id.btn_send_sms).performClick();
		assertArrayEquals(new String[] { "5551234", "Party :-BB" }, ShadowRadio.sent.get(0));
		// Recipients are split on commas without trimming, so the typed number keeps its leading
		// space.
		assertArrayEquals(new String[] { " 5550000", "Party :-BB" }, ShadowRadio.sent.get(1));
		assertEquals(2, ShadowRadio.sent.size());
		shadowOf(getMainLooper()).idle();
		// After sending to every recipient, compose finishes and starts the inbox.
		assertTrue(compose.isFinishing());
		assertEquals(InboxActivity.class.getName(), shadowOf(compose).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void composeShowsAnIncomingMessageAsAToast() {
		ComposeSmsActivity compose = start(ComposeSmsActivity.class, null);
		ShadowRadio.receive(compose, "5559876", "Hey");
		shadowOf(getMainLooper()).idle();
		// Compose has no thread list, so an incoming message shows as a toast with the sender and
		// the body.
		assertEquals("SMS from 5559876 :Hey\n", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void composeRecipientRules() {
		ComposeSmsActivity compose = start(ComposeSmsActivity.class, null);
		((EmojiMutliAutoComplete) compose.findViewById(R.id.multi_auto_textbox_contacts))
				.setText("Ann <555 1234>, 5550000, , Bob<5559876>");
		// An entry in angle brackets gives the number inside the brackets. Plain and blank entries
		// are kept as split, leading spaces included.
		assertArrayEquals(new String[] { "555 1234", " 5550000", " ", "5559876" }, compose.getAddressListForSendSms());
	}

	@Test
	public void contactFilterMatchesNumberOrNamePrefix() throws Exception {
		ContactComposeAdapter adapter = new ContactComposeAdapter(RuntimeEnvironment.getApplication(),
				R.layout.automcomplet_contacts, Contact.getAllPhoneContacts(RuntimeEnvironment.getApplication(),
						new ContactCache(RuntimeEnvironment.getApplication())));
		// The filter matches a number prefix or a case-insensitive name prefix, not a substring,
		// so "ob" matches nobody.
		assertEquals(1, filter(adapter, "5559"));
		assertEquals(1, filter(adapter, "bO"));
		assertEquals("Bob", adapter.getItem(0).getName());
		assertEquals(0, filter(adapter, "ob"));
		assertEquals(2, filter(adapter, "555"));
		assertEquals(2, adapter.getCount());
		// A null constraint publishes 0 and empties the adapter.
		assertEquals(0, filter(adapter, null));
		assertEquals(0, adapter.getCount());
	}

	/** The count that the filter publishes to the box, which shows suggestions only when it is above 0. */
	private static int filter(ContactComposeAdapter adapter, String constraint) throws InterruptedException {
		// The value -2 marks "not yet published" until the FilterListener sets the count.
		int[] published = { -2 };
		adapter.getFilter().filter(constraint, count -> published[0] = count);
		await(() -> published[0] != -2);
		return published[0];
	}

	@Test
	public void upClosesConversationAndCompose() {
		ConversationActivity screen = open(1);
		// The home (up) menu item finishes each screen.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
		ComposeSmsActivity compose = start(ComposeSmsActivity.class, null);
		shadowOf(compose).clickMenuItem(android.R.id.home);
		assertTrue(compose.isFinishing());
	}
}
