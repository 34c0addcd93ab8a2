// Stand-in for the ad SDK's banner sizes: c is the banner size.
package com.google.android.gms.ads;

public final class d_2
{
	public static final d_2 c = new d_2();

	private d_2() {}
}
