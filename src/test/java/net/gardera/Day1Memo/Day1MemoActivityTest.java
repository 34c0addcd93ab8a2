/*
 * Drives Day1MemoActivity under Robolectric and checks what it shows and does. It covers the
 * hourly rows that start one hour before now, date labels whose day and month order follows the
 * locale, and the font size and mail settings read from the DefaultS app's shared preferences. It
 * also covers memos kept across a destroyed activity, dictation from the search key, and the three
 * menu items. Most tests build a fresh activity with start(). Tests that need DefaultS call
 * installDefaultS() first, because the activity only picks up those preferences when it is set up.
 */
package net.gardera.Day1Memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Day1MemoActivityTest
{
	/**
	 * The Robolectric application used by the helpers; tests change its package manager to fake
	 * installed apps and intents that resolve.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() runs the whole launch sequence up to resume, so the returned activity already has
	 * its rows built, filled and focused.
	 */
	static Day1MemoActivity start()
	{
		return Robolectric.buildActivity(Day1MemoActivity.class).setup().get();
	}

	/** Installs the DefaultS app and gives its "default" settings. */
	SharedPreferences installDefaultS() throws Exception
	{
		// Registers a fake package with the shadow package manager and points its data directory
		// at a folder of this app, so createPackageContext can open its "default" preferences and
		// values written there reach the next start().
		PackageInfo info = new PackageInfo();
		info.packageName = "net.gardera.DefaultS";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.dataDir = app.getDir("DefaultS", 0).getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		return app.createPackageContext(info.packageName, 0).getSharedPreferences("default", 0);
	}

	/**
	 * Builds a fresh RoboMenu, lets the activity fill it, then selects the item with the given id
	 * and returns whatever the activity reports for it.
	 */
	static boolean select(Day1MemoActivity activity, int id)
	{
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return activity.onOptionsItemSelected(menu.findItem(id));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void rowsFollowTheClockMonthFirstOutsideTheList()
	{
		Day1MemoActivity activity = start();
		// Row 1 holds the previous hour and row 2 the current hour, which is why row 2 gets focus
		// and the dark grey background; at 14:30, row 1 is hour 13 and row 2 is hour 14. Row 0 is
		// the top field, which the loop skips.
		Calendar hour = Calendar.getInstance();
		hour.add(Calendar.HOUR_OF_DAY, -1);
		int firstDay = hour.get(Calendar.DAY_OF_WEEK);
		for (int row = 1; row < activity.rowCount; row++, hour.add(Calendar.HOUR_OF_DAY, 1)) {
			// Keys are the year followed by two-digit month, day and hour, so month 3, day 5, hour
			// 2 gives the year then "030502".
			int month = hour.get(Calendar.MONTH) + 1, day = hour.get(Calendar.DATE), h = hour.get(Calendar.HOUR_OF_DAY);
			assertEquals(String.format("%d%02d%02d%02d", hour.get(Calendar.YEAR), month, day, h), activity.memoKeys[row]);
			String label = activity.dateLabels[row].getText().toString();
			// Only row 1 and rows at hour 0 begin with month/day for en-US; every other row is
			// just the hour, such as "07:00" and a newline.
			if (row == 1 || h == 0)
				assertTrue(label, label.startsWith(String.format("%02d/%02d\n", month, day)));
			else assertEquals(String.format("%02d:00\n", h), label);
		}
		// Row 1's colour marks its weekday: light red on Sunday, light blue on Saturday, white
		// otherwise; firstDay is read before the loop moves hour on.
		assertEquals(firstDay == Calendar.SUNDAY ? Color.rgb(255, 128, 128) : firstDay == Calendar.SATURDAY
				? Color.rgb(128, 128, 255) : Color.WHITE, activity.dateLabels[1].getCurrentTextColor());
		assertTrue(activity.memoFields[2].isFocused());
		assertEquals(Color.DKGRAY, ((ColorDrawable) activity.rowLayouts[2].getBackground()).getColor());
	}

	@Test
	@Config(qualifiers = "en-rGB")
	public void listedCountryGetsDayFirst()
	{
		// Same hour as row 1, but en-GB puts the day before the month.
		Calendar hour = Calendar.getInstance();
		hour.add(Calendar.HOUR_OF_DAY, -1);
		String label = start().dateLabels[1].getText().toString();
		assertTrue(label, label.startsWith(String.format("%02d/%02d\n", hour.get(Calendar.DATE), hour.get(Calendar.MONTH) + 1)));
	}

	@Test
	public void fontSizeComesFromDefaultS() throws Exception
	{
		// Without DefaultS the size is the layout default, and an empty "fontsize" must leave it
		// unchanged, while "31" reaches every field from the top one (0) to the last row (26).
		float plain = start().memoFields[1].getTextSize();
		SharedPreferences defaults = installDefaultS();
		defaults.edit().putString("fontsize", "").commit();
		assertEquals(plain, start().memoFields[1].getTextSize(), 0);
		defaults.edit().putString("fontsize", "31").commit();
		Day1MemoActivity activity = start();
		assertEquals(31, activity.memoFields[0].getTextSize(), 0);
		assertEquals(31, activity.memoFields[26].getTextSize(), 0);
	}

	@Test
	public void memosStayInTheirRowsWhenTheScreenIsLeft()
	{
		// Keeps the controller so this same activity can be paused, stopped and destroyed, which
		// must store the memos; a new activity then reloads each one under "Day1Memo" plus its
		// row's hour key.
		ActivityController<Day1MemoActivity> controller = Robolectric.buildActivity(Day1MemoActivity.class).setup();
		controller.get().memoFields[0].setText("top");
		controller.get().memoFields[5].setText("five");
		controller.pause().stop().destroy();
		Day1MemoActivity again = start();
		assertEquals("top", again.memoFields[0].getText().toString());
		assertEquals("five", again.memoFields[5].getText().toString());
		assertEquals("", again.memoFields[4].getText().toString());
		assertEquals("five", again.getPreferences(Context.MODE_PRIVATE).getString("Day1Memo" + again.memoKeys[5], null));
	}

	@Test
	public void searchKeyDictatesAtTheCursor()
	{
		Day1MemoActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		// An ordinary key starts nothing; only the search key's ACTION_DOWN launches speech
		// recognition with request code 1, and its ACTION_UP starts nothing more.
		activity.memoFields[2].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertNull(shadow.getNextStartedActivityForResult());
		activity.memoFields[2].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		assertEquals(1, asked.requestCode);
		activity.memoFields[2].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
		assertNull(shadow.getNextStartedActivityForResult());

		// The result goes into whichever field has focus when it arrives, not the field that
		// asked, so focus moves to row 3 with the cursor between "a" and "b".
		activity.memoFields[3].setText("ab");
		activity.memoFields[3].setSelection(1);
		shadow.setCurrentFocus(activity.memoFields[3]);
		// A cancelled result leaves the text alone; on success only the first candidate is
		// inserted and the cursor lands after it, 1 + 2 = 3, with the soft keyboard set to stay
		// visible.
		shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertEquals("ab", activity.memoFields[3].getText().toString());
		Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("XY", "no")));
		shadow.receiveResult(asked.intent, Activity.RESULT_OK, answer);
		assertEquals("aXYb", activity.memoFields[3].getText().toString());
		assertEquals(3, activity.memoFields[3].getSelectionStart());
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
				activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
	}

	@Test
	public void monthOpensNoteBookOrItsStorePage()
	{
		// With checkActivities on, starting an intent nothing resolves fails, so only the store
		// intent registered below can open while NoteBook is absent.
		shadowOf(app).checkActivities(true);
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.gardera.NoteBook"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
		Day1MemoActivity activity = start();
		// Item 1 opens NoteBook's store page and keeps this activity while NoteBook is missing;
		// once its activity is registered, the same item launches it and finishes this one.
		assertTrue(select(activity, 1));
		assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(activity.isFinishing());

		ComponentName noteBook = new ComponentName("net.gardera.NoteBook", "net.gardera.NoteBook.NoteBookActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(noteBook);
		select(activity, 1);
		assertEquals(noteBook, shadowOf(activity).getNextStartedActivity().getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mailSendsEachRowToDefaultSAddress() throws Exception
	{
		// Item 2 sends a SENDTO mail to the DefaultS address and subject; the body has one line
		// per row from 1 on, holding the label, a space and the memo, so an empty memo leaves
		// "label \n".
		installDefaultS().edit().putString("mailaddress", "me@example.com").putString("mailsubject", "Today").commit();
		Day1MemoActivity activity = start();
		activity.memoFields[2].setText("call");
		select(activity, 2);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:me@example.com", mail.getDataString());
		assertEquals("Today", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.startsWith(activity.dateLabels[1].getText() + " \n" + activity.dateLabels[2].getText() + " call\n"));
		assertTrue(body, body.endsWith(activity.dateLabels[26].getText() + " \n"));
	}

	@Test
	public void mailWithoutDefaultSHasNoAddress()
	{
		// Without DefaultS the address is empty, which leaves a bare "mailto:".
		Day1MemoActivity activity = start();
		select(activity, 2);
		assertEquals("mailto:", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void settingsOpensDefaultS()
	{
		Day1MemoActivity activity = start();
		// Item 3 starts DefaultS by explicit component; checkActivities is off here, so it need
		// not be installed.
		select(activity, 3);
		assertEquals(new ComponentName("net.gardera.DefaultS", "net.gardera.DefaultS.DefaultSActivity"),
				shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void adBannerSitsUnderTheRows()
	{
		Day1MemoActivity activity = start();
		// The banner is the root layout's third child (index 2), with the activity's ad unit id
		// and the standard banner size.
		assertSame(activity.adView, activity.rootLayout.getChildAt(2));
		assertEquals(activity.adUnitId, activity.adView.getAdUnitId());
		assertEquals(AdSize.BANNER, activity.adView.getAdSize());
	}
}
