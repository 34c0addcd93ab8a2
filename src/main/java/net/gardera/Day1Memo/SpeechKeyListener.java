package net.gardera.Day1Memo;

import android.content.Intent;
import android.speech.RecognizerIntent;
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
		// The search key starts dictation with request code 1, once a press (on key down).
		// Returning false still lets the key take its default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(
					RecognizerIntent.EXTRA_LANGUAGE_MODEL, 
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			activity.startActivityForResult(intent, 1);
		}
		return false;
	}

}
