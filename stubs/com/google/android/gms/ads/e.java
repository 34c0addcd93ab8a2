// Stand-in for the ad SDK's banner view: takes the unit id, size and request, shows no ad and
// wraps its empty content, so the rows above it keep their space.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class e extends FrameLayout
{
	public e(Context context)
	{
		super(context);
	}

	/** Sets the ad unit id. */
	public void a(String adUnitId) {}

	/** Sets the banner size. */
	public void a(d_2 size) {}

	/** Loads an ad for the request; the stand-in loads none. */
	public void a(c_2 request) {}

	/** Resumes with the screen. */
	public void c() {}

	/** Is destroyed with the screen. */
	public void a() {}
}
