/*
 * Font that reports line gap and line height smaller than the superclass values by adjustable
 * amounts, 1 each by default, so a base height of 20 is reported as 19.
 */
package com.xy.kom.kits;

import android.graphics.Typeface;

import d.a.a.h.c.a_2;

public class GoodFont extends a_2
{
	public GoodFont(d.a.a.h.d.a_2 bitmapTextureAtlas, Typeface typeface, float size, boolean antiAlias, int color)
	{
		super(bitmapTextureAtlas, typeface, size, antiAlias, color);
	}
	
	@Override
	public int getLineGap()
	{
		return super.getLineGap() - mGapReduce;
	}

	@Override
	public int getLineHeight()
	{
		return super.getLineHeight() - mHeightReduce;
	}

	public int mHeightReduce = 1;
	public int mGapReduce = 1;

	public void setHeightReduce(int reduce)
	{
		mHeightReduce = reduce;
	}
	
	public void setGapReduce(int reduce)
	{
		mGapReduce = reduce;
	}
	
}
