package net.gardera.Day1Memo;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

final class SpeechKeyListener implements View.OnKeyListener
{
	final Day1MemoActivity activity;
	
	SpeechKeyListener(Day1MemoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		// Key 84 starts dictation with request code 1, once a press (on key down). Returning false
		// still lets the key take its default handling.
		if (keyCode == 84 && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setAction("android.speech.action.RECOGNIZE_SPEECH");
			intent.putExtra(
					"android.speech.extra.LANGUAGE_MODEL", 
					"free_form");
			activity.startActivityForResult(intent, 1);
		}
		return false;
	}

}
