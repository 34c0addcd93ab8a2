// Stand-in for the ad SDK's request builder: b adds a keyword, a builds the request.
package com.google.android.gms.ads;

public final class c_2
{
	public c_2 b(String keyword)
	{
		return this;
	}

	public c_2 a()
	{
		return this;
	}
}
