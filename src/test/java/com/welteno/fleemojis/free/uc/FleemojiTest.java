/*
 * Robolectric tests of the fleemoji picker, EmojiTextView, the contact filter and font loading.
 * Before each test, the fake SMS and contact providers are registered and the fake radio is reset.
 * The tests then drive the conversation and compose screens and check visibility, list counts and
 * the text that Start.screen renders.
 */
package com.welteno.fleemojis.free.uc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;

import com.velbevan.ribbonmenu.RibbonMenuView;
import com.welteno.fleemojis.free.R;
import com.welteno.fleemojis.free.sms.api.Contact;
import com.welteno.fleemojis.free.sms.api.ContactCache;
import com.welteno.fleemojis.free.ui.ComposeSmsActivity;
import com.welteno.fleemojis.free.ui.ConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import phone.ContactsProvider;
import phone.ShadowRadio;
import phone.SmsProvider;
import phone.Start;

@RunWith(RobolectricTestRunner.class)
public class FleemojiTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before every test, because each test reads the providers and the radio's sent list.
		SmsProvider.register();
		ContactsProvider.register();
		ShadowRadio.reset();
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume. Idling the main looper then
		// runs any work that was posted before the test inspects views.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static void tapFleemojiButton(Activity screen) {
		screen.getWindow().getDecorView().findViewById(R.id.btn_fleemoji_provider).performClick();
	}

	@Test
	public void fleemojiMenuInsertsTheCodeOnBothScreens() {
		Intent thread = new Intent().putExtra("INTENT_KEY_THREAD_ID", "1").putExtra("INTENT_KEY_CONTACT_NUMBER",
				"5551234");
		// Both screens hold the same ribbon, picker button and message box, so one loop body
		// checks each of them.
		for (Activity screen : new Activity[] { start(ConversationActivity.class, thread),
				start(ComposeSmsActivity.class, null) }) {
			RibbonMenuView ribbon = (RibbonMenuView) screen.findViewById(R.id.menu_ribbonview);
			assertEquals(View.GONE, ribbon.getVisibility());
			tapFleemojiButton(screen);
			assertEquals(View.VISIBLE, ribbon.getVisibility());
			ListView fleemojis = (ListView) ribbon.findViewById(com.velbevan.ribbonmenu.R.id.rbm_listview);
			// Expects the ribbon's menu resource to hold 20 items, with :-SH as the title of row
			// 1.
			assertEquals(20, fleemojis.getCount());
			assertEquals(":-SH", Start.screen(fleemojis.getAdapter().getView(1, null, fleemojis)));
			// Picking an item hides the ribbon and inserts its title at the box's cursor. The
			// later pick of row 0 lands after the appended "hi ", showing that insertion follows
			// the cursor.
			fleemojis.performItemClick(null, 1, 1);
			assertEquals(View.GONE, ribbon.getVisibility());
			EmojiEditText box = (EmojiEditText) screen.findViewById(R.id.editbox_sms);
			box.append("hi ");
			fleemojis.performItemClick(null, 0, 0);
			assertEquals("[:-SH]hi [:-MF]", Start.screen(box));
			// The 11 is the box length reported after the last change: :-SH (4) plus "hi " (3)
			// plus :-MF (4).
			assertEquals("160/11", Start.screen(screen.findViewById(R.id.lbl_character_counter)));
		}
		ConversationActivity conversation = (ConversationActivity) start(ConversationActivity.class, thread);
		tapFleemojiButton(conversation);
		((ListView) conversation.findViewById(com.velbevan.ribbonmenu.R.id.rbm_listview)).performItemClick(null, 0, 0);
		conversation.findViewById(R.id.btn_send_sms).performClick();
		// The radio receives the plain code text, not pictures: ribbon row 0 put :-MF into the
		// box, and the send button sent it to the thread's number.
		assertArrayEquals(new String[] { "5551234", ":-MF" }, ShadowRadio.sent.get(0));
	}

	@Test
	public void ribbonTogglesAndHidesOnAnOutsideTap() {
		ComposeSmsActivity screen = start(ComposeSmsActivity.class, null);
		RibbonMenuView ribbon = (RibbonMenuView) screen.findViewById(R.id.menu_ribbonview);
		tapFleemojiButton(screen);
		// Two taps toggle the ribbon back to GONE. The third tap shows it again so that the
		// outside tap has something to hide.
		tapFleemojiButton(screen);
		assertEquals(View.GONE, ribbon.getVisibility());
		tapFleemojiButton(screen);
		ribbon.findViewById(com.velbevan.ribbonmenu.R.id.rbm_outside_view).performClick();
		assertEquals(View.GONE, ribbon.getVisibility());
	}

	@Test
	public void emojiTextShowsKnownCodesAsPicturesAndLeavesTheRest() {
		EmojiTextView view = new EmojiTextView(app);
		// Known codes become pictures, while an unknown code such as :-ZZ, a bare :- and a cut-off
		// code at the end stay as text.
		view.setEmojiText("a:-MF:-SH :- :-ZZ:-BB");
		assertEquals("a[:-MF][:-SH] :- :-ZZ[:-BB]", Start.screen(view));
		view.setEmojiText("x:-");
		assertEquals("x:-", Start.screen(view));
		view.setEmojiText(":-M");
		assertEquals(":-M", Start.screen(view));
		assertEquals("Hi \uFFFC", view.getReplaceUnicodeImage("Hi \\uf003").toString());
		assertEquals("\uFFFC and \uFFFC", view.getReplaceUnicodeImage("\\uf003 and \\u0041").toString());
		assertEquals("Hi uf0", view.getReplaceUnicodeImage("Hi \\uf0").toString());
		// The v3 parser leaves :- codes alone: the text is unchanged and carries no ImageSpan.
		Spanned legacy = view.getReplaceUnicodeImage_v3("Hi :-MF");
		assertEquals("Hi :-MF", legacy.toString());
		assertEquals(0, legacy.getSpans(0, legacy.length(), ImageSpan.class).length);
	}

	@Test
	public void contactFilterKeepsTheShownRowsUntilItsResultIsPublished() throws Exception {
		Start.fill(app, Arrays.asList("contact|Ann|5551234", "contact|Bob|5559876"));
		ContactComposeAdapter adapter = new ContactComposeAdapter(app, R.layout.automcomplet_contacts,
				Contact.getAllPhoneContacts(app, new ContactCache(app)));
		adapter.getFilter().filter("555");
		// Android filters on a worker thread and publishes later; Robolectric runs both at once.
		((ContactComposeAdapter.Contacts) adapter.getFilter()).performFiltering("bo");
		// The direct performFiltering call for "bo" must not change the shown rows, so the count
		// stays at 2 from the "555" result.
		assertEquals(2, adapter.getCount());
	}

	@Test
	public void missingFontIsLoggedAndTheTypefaceStays() {
		EmojiTextView plain = new EmojiTextView(app);
		EmojiTextView styled = new EmojiTextView(app,
				Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, "missing.ttf").build());
		// A font that fails to load leaves the default typeface in place and logs the message
		// under the class's canonical name.
		assertEquals(plain.getTypeface(), styled.getTypeface());
		assertTrue(ShadowLog.getLogsForTag(EmojiTextView.class.getCanonicalName()).stream()
				.anyMatch(log -> log.msg.equals("[ Unable to Load Fonts ]")));
	}
}
