/*
 * Starts Day1MemoActivity through a full launch, then prints the top field, each row's label and
 * memo, and the menu titles. It asserts nothing and only gives a readable dump of the screen.
 */
package net.gardera.Day1Memo;

import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** Starts Day1Memo as Android would and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Day1MemoRun
{
	/**
	 * Returns the text if there is any, otherwise the hint in parentheses, or an empty string when
	 * there is neither, so blank rows stay distinct from hinted ones.
	 */
	static String shown(TextView view)
	{
		if (view.getText().length() > 0) return view.getText().toString();
		return view.getHint() == null ? "" : "(" + view.getHint() + ")";
	}

	@Test
	public void run()
	{
		ActivityController<Day1MemoActivity> controller = Robolectric.buildActivity(Day1MemoActivity.class).setup();
		Day1MemoActivity activity = controller.get();
		System.out.println("top: " + shown(activity.memoFields[0]));
		// The label's newline becomes a space and the result is trimmed, so each row prints on one
		// line.
		for (int row = 1; row < activity.rowCount; row++)
			System.out.println(activity.dateLabels[row].getText().toString().replace('\n', ' ').trim()
					+ " | " + shown(activity.memoFields[row]));
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			System.out.println("menu: " + menu.getItem(i).getTitle());
		// Ends the lifecycle the way leaving the screen would, which is when the activity stores
		// its memos.
		controller.pause().stop().destroy();
	}
}
