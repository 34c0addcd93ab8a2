/*
 * Shows a scrolling one-day hourly memo pad: a free "target" memo on top, then 26 hourly rows from
 * one hour ago through 24 hours ahead, each stored in the activity's private preferences under a
 * key built from its date and hour. onCreate builds every view in code, reloads saved text into
 * each row and adds a banner ad below. onPause writes every field back, so text typed for an hour
 * reappears whenever that hour is in range again. The options menu opens sibling apps, or mails
 * all rows, and a search-key press on an hourly row starts dictation whose result onActivityResult
 * inserts at the cursor.
 */
package net.gardera.Day1Memo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class Day1MemoActivity extends Activity
{
	String[] memoKeys;
	String targetText;
	
	/**
	 * Pads to two characters so keys and labels line up; 7 gives "07" while 12 stays "12".
	 */
	static private String twoDigits(int n)
	{
		return (n <= 9) ? ("0" + n) : String.valueOf(n);
	}

	/**
	 * Opens the activity named actname in package net.gardera.<app>; with an empty name it uses
	 * app plus "Activity", so "NoteBook" opens net.gardera.NoteBook.NoteBookActivity. If that app
	 * is absent, its store page opens instead, and this activity finishes only on a successful
	 * launch.
	 */
	private void launchApp(String app, String actname)
	{
		Intent intent = new Intent();
		Intent mintent = new Intent();
		mintent.setAction(Intent.ACTION_VIEW);
		
		
		if (actname.equals("")) actname = app + "Activity";
		
		intent.setClassName("net.gardera." + app, "net.gardera." + app + "." + actname);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			startActivity(intent);
			finish();
		} catch (ActivityNotFoundException e) {
			mintent.setData(Uri.parse("market://details?id=net.gardera." + app));
			mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mintent);
		}
	}
	
	LinearLayout rootLayout;
	ScrollView scrollView;
	LinearLayout[] rowLayouts;
	
	TextView[] dateLabels, headerLabels;
	EditText[] memoFields;
	ImageView dividerImage;
		
	SharedPreferences prefs, defaultPrefs;

	SharedPreferences.Editor prefsEditor;
	
	Calendar calendar;
	int year, month, dayOfMonth, dayOfWeek, hourOfDay;
	int fontsize = 0;
	int rownum = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one SpeechKeyListener uses when it starts dictation.
		if (resultCode == RESULT_OK && requestCode == 1) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Takes the first recognition match and splices it in at the cursor of the focused
			// field; with "abcd", cursor 2 and "xy" heard, the field becomes "abxycd" and the
			// cursor moves to 4.
			String text = matches.get(0);
			EditText focusedField = (EditText)getCurrentFocus();
			String orgtext = focusedField.getText().toString();
			int cursorPos = focusedField.getSelectionStart();
			String text1 = orgtext.substring(0, cursorPos);
			String text2 = orgtext.substring(cursorPos, focusedField.getText().length());
			focusedField.setText(text1 + text + text2);
			focusedField.setSelection(cursorPos + text.length());
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
	
	Locale locale;
	boolean useDayFirst;
	/**
	 * Leading and trailing commas let one regex test the whole code: "GB" matches as ",GB,", and
	 * an empty country code never matches.
	 */
	String countryCodes = ",AR,AT,AU,BE,BR,CH,CY,CZ,DE,DK,ES,FI,FR,GB,GR,IE,IN"
			+ ",IT,LU,MX,NL,NZ,PL,PR,PT,RO,RU,SE,SK,TH,TR,UA,"; // countries that write the day before the month

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		locale = Locale.getDefault();
		
		if (Pattern.matches(".*," + locale.getCountry() + ",.*", countryCodes))
			useDayFirst = true;
		else useDayFirst = false;
		
		
		// Keeps the keyboard closed at start even though row 2 requests focus below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		SimpleDateFormat dateformat = new SimpleDateFormat("EEE");
		
		prefs = getPreferences(MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		try {
			// Font size comes from the settings app's shared preferences; if that package is
			// missing or holds no value, fontsize stays 0 and fields keep the default size.
			Context ctx = createPackageContext("net.gardera.DefaultS", 0);
			defaultPrefs = ctx.getSharedPreferences("default", MODE_WORLD_READABLE);
			String sizeText = defaultPrefs.getString("fontsize", "");
			if (!sizeText.equals(""))
				fontsize = Integer.parseInt(sizeText);
		} catch (PackageManager.NameNotFoundException e) {}
		
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		scrollView = new ScrollView(this);
		// rowCount and the other fields declared further down are already set here, since field
		// initializers run before onCreate.
		rowLayouts = new LinearLayout[rowCount];
		dateLabels = new TextView[rowCount];
		headerLabels = new TextView[rowCount];
		memoFields = new EditText[rowCount];
		memoKeys = new String[rowCount];
		rowLayouts[0] = new LinearLayout(this);
		rowLayouts[0].setOrientation(LinearLayout.VERTICAL);
		calendar = Calendar.getInstance();

		rownum = 0;
		
		// Moving back two hours makes the loop's first one-hour step land on the previous hour, so
		// row 2 is the current hour; at 14:30, row 1 reads 13:00 and row 26 reads 14:00 the next
		// day.
		calendar.add(Calendar.HOUR_OF_DAY, -2);
		
		// Row 0 is the undated target memo; it sits above the scroll view and keeps the fixed key
		// "target".
		memoFields[rownum] = new EditText(this);
		if (fontsize > 0)
			memoFields[rownum].setTextSize(fontsize);
		memoFields[rownum].setHint("memo");
		memoKeys[rownum] = "target";

		targetText = prefs.getString(keyPrefix + memoKeys[rownum], "");
		memoFields[rownum].setText(targetText);
		
		for (rownum = 1 ; rownum < rowCount ; rownum++) {

			calendar.add(Calendar.HOUR, 1);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			dayOfMonth = calendar.get(Calendar.DATE);
			dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1; // 0-Sun - 6Sat
			hourOfDay = calendar.get(Calendar.HOUR_OF_DAY); // 0-23
			// Key is the four-digit year followed by two digits each of month, day and hour, ten
			// characters in all, so each hour of each day has its own stored memo.
			memoKeys[rownum] = year + twoDigits(month) + twoDigits(dayOfMonth) + twoDigits(hourOfDay);
			rowLayouts[rownum] = new LinearLayout(this);
			dateLabels[rownum] = new TextView(this);
			headerLabels[rownum] = new TextView(this);
			memoFields[rownum] = new EditText(this);
			if (fontsize > 0)
				memoFields[rownum].setTextSize(fontsize);
			dateLabels[rownum].setGravity(Gravity.RIGHT);
			// Rows after the current hour get hints counting hours ahead: row 3 shows "1".
			if (rownum > 2) 
				memoFields[rownum].setHint("" + (rownum - 2));
			
			// The first row and each midnight row show the date and weekday, in an order that
			// follows the locale; other rows show only the hour.
			if ((rownum == 1) || (hourOfDay == 0)) {
				if (useDayFirst)
					dateLabels[rownum].setText(twoDigits(dayOfMonth) + "/" + twoDigits(month) + "\n" + dateformat.format(calendar.getTime()));
				else dateLabels[rownum].setText(twoDigits(month) + "/" + twoDigits(dayOfMonth) + "\n" + dateformat.format(calendar.getTime()));
				dateLabels[rownum].setTextColor(Color.WHITE);
				// dayOfWeek 0 is Sunday (reddish) and 6 is Saturday (bluish); other days keep
				// white.
				if (dayOfWeek == 0)
					dateLabels[rownum].setTextColor(Color.rgb(255,128,128));
				else if (dayOfWeek == 6)
					dateLabels[rownum].setTextColor(Color.rgb(128,128,255));
			} else {
				dateLabels[rownum].setText(twoDigits(hourOfDay) + ":00" + "\n");
				// Daytime hours 6 to 17 are white; other hours keep the default text color.
				if ((hourOfDay >=6) && (hourOfDay < 18))
					dateLabels[rownum].setTextColor(Color.WHITE);
			}
			
			// The current hour's row gets focus and a dark gray background to mark it.
			if (rownum == 2) {
				memoFields[rownum].requestFocus();
				rowLayouts[rownum].setBackgroundColor(Color.DKGRAY);
			}
			rowLayouts[rownum].addView(dateLabels[rownum], new LinearLayout.LayoutParams(wrapContent, wrapContent));
			
			memoFields[rownum].setText(prefs.getString(keyPrefix + memoKeys[rownum], ""));
			rowLayouts[rownum].addView(memoFields[rownum], new LinearLayout.LayoutParams(wrapContent, wrapContent, 1.0f));
			
			// A divider goes before every row for hour 0, 6, 12 or 18, splitting the day into
			// quarters.
			if ((hourOfDay == 0) || (hourOfDay == 6) || (hourOfDay == 12) || (hourOfDay == 18)) {
				dividerImage = new ImageView( this );
				dividerImage.setImageResource( android.R.drawable.divider_horizontal_dim_dark );
				rowLayouts[0].addView(dividerImage, matchParent, 30);
			}
			
			rowLayouts[0].addView(rowLayouts[rownum]);
		}

		setContentView(rootLayout);
		
		rootLayout.addView(memoFields[0]);
		
		scrollView.addView(rowLayouts[0]);
		rootLayout.addView(scrollView, new LinearLayout.LayoutParams(matchParent, wrapContent, 1.0f));
		
		adView = new AdView(this);
		adView.setAdUnitId(adUnitId);
		adView.setAdSize(AdSize.BANNER);
		adView.loadAd(new AdRequest.Builder().addKeyword(keyword).build());
		rootLayout.addView(adView);
		
		for (rownum = 1 ; rownum < rowCount ; rownum++) {
			// Dictation is offered only on hourly rows, not on the target memo.
			memoFields[rownum].setOnKeyListener(new SpeechKeyListener(this));
		}

	}
	
	AdView adView;
	int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	int matchParent = LinearLayout.LayoutParams.MATCH_PARENT;
	String keyPrefix = "Day1Memo";
	String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	int rowCount = 27;
	String dummyId = "xxx";
	String keyword = "";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Item ids 1 to 3 match the cases in onOptionsItemSelected.
		menu.add(0, 1, 0, getText(R.string.month)).setIcon(android.R.drawable.ic_menu_month);
		menu.add(0, 2, 0, getText(R.string.mail)).setIcon(android.R.drawable.ic_menu_send);
		menu.add(0, 3, 0, getText(R.string.sett)).setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}
	
	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case 1:
			launchApp("NoteBook", "");
			return true;
		case 2:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			String address = "";
			String subject = "";
			
			try {
				// Mail address and subject come from the settings app; if it is missing, both stay
				// empty and the mail app opens with no recipient.
				Context ctx = createPackageContext("net.gardera.DefaultS", 0);
				prefs = ctx.getSharedPreferences("default", MODE_WORLD_READABLE);
				address = prefs.getString("mailaddress", "");
				subject = prefs.getString("mailsubject", "");
			} catch (PackageManager.NameNotFoundException e) {}

			intent.setData(Uri.parse("mailto:" + address));
			intent.putExtra(Intent.EXTRA_SUBJECT,subject);
			String body = "";
			// Each hourly row adds its label (which already holds a newline) and its memo text to
			// the body; the target memo is not sent.
			for (rownum = 1 ; rownum < memoFields.length ; rownum++) {
				body += dateLabels[rownum].getText().toString() + " " + memoFields[rownum].getText().toString() + "\n";
			}
			intent.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(intent);
			return true;
		case 3:
			launchApp("DefaultS", "");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Saves all 27 fields, target memo included, under keyPrefix plus each row's key; commit
		// writes them before returning.
		for (rownum = 0 ; rownum < rowCount ; rownum++) {
			String text = memoFields[rownum].getText().toString();
			prefsEditor.putString(keyPrefix + memoKeys[rownum], text);
		}

		prefsEditor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}
}
