package phone;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welteno.fleemojis.free.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's host here, in place of a phone: boots Robolectric, registers the phone's stand-ins,
 * fills them from a data file (stubs/inbox.txt, or the path given), starts the launcher activity
 * and prints what its screen shows. A fleemoji shown as a picture prints as [code].
 * Run: mvn -q test-compile exec:java [-Dexec.args=FILE]
 */
public class Start {

	public static void main(String[] args) {
		System.setProperty("phone.data", args.length > 0 ? args[0] : "stubs/inbox.txt");
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Data lines: "contact|NAME|NUMBER", "in|NUMBER|yyyy-MM-dd HH:mm|TEXT" (received) or
	 * "out|NUMBER|yyyy-MM-dd HH:mm|TEXT" (sent); lines of other forms, such as comments, are skipped.
	 */
	public static void fill(Context context, List<String> lines) throws Exception {
		for (String line : lines) {
			// A limit of 4 leaves any '|' inside the message text in its last field.
			String[] field = line.split("\\|", 4);
			ContentValues values = new ContentValues();
			if (field[0].equals("contact") && field.length == 3) {
				values.put(Phone.DISPLAY_NAME, field[1]);
				values.put(Phone.NUMBER, field[2]);
				context.getContentResolver().insert(Phone.CONTENT_URI, values);
			} else if (field.length == 4 && (field[0].equals("in") || field[0].equals("out"))) {
				values.put(Telephony.Sms.ADDRESS, field[1]);
				values.put(Telephony.Sms.DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(field[2]).getTime());
				values.put(Telephony.Sms.BODY, field[3]);
				context.getContentResolver().insert(field[0].equals("out") ? Telephony.Sms.Sent.CONTENT_URI
						: Telephony.Sms.Inbox.CONTENT_URI, values);
			}
		}
	}

	/** What a view shows: the texts of its text views, " | " between them. */
	public static String screen(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			StringBuilder shown = new StringBuilder(text);
			if (text instanceof Spanned) {
				ImageSpan[] pictures = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
				for (int i = pictures.length - 1; i >= 0; i--) {
					shown.insert(((Spanned) text).getSpanEnd(pictures[i]), ']');
					shown.insert(((Spanned) text).getSpanStart(pictures[i]), '[');
				}
			}
			return shown.toString();
		}
		List<String> texts = new ArrayList<String>();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = screen(((ViewGroup) view).getChildAt(i));
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		return String.join(" | ", texts);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Host {

		@Test
		public void start() throws Exception {
			Context app = RuntimeEnvironment.getApplication();
			SmsProvider.register();
			ContactsProvider.register();
			fill(app, Files.readAllLines(Paths.get(System.getProperty("phone.data"))));
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity inbox = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class), launch).setup().get();
			// Runs the tasks posted to the main looper before the screen is read.
			shadowOf(getMainLooper()).idle();
			System.out.println(screen(inbox.getActionBar().getCustomView()));
			ListView rows = (ListView) inbox.findViewById(R.id.listview_inbox);
			for (int i = 0; i < rows.getCount(); i++) {
				System.out.println(screen(rows.getAdapter().getView(i, null, rows)));
			}
		}
	}
}
