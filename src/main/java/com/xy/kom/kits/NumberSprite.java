/*
 * Shows a number as a row of digit sprites, one per slot, each showing one frame of a 10-frame
 * tiled region and overlapping its neighbour by mOffsetX. setNumberDirect sets every slot's frame,
 * hides leading zeros and recomputes the visible width. When aligned left, it also shifts the
 * slots so the first visible digit starts at x 0.
 */
package com.xy.kom.kits;

import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.scenes.SmartEntity;

import d.a.a.e.j.a_2;
import d.a.a.h.d.g.e_2;

public class NumberSprite extends SmartEntity
{
	public a_2[] mNumberSprite;
	public e_2[] mNumberTextureRegion;
	public float mWidth = 0;
	
	
	
	private float mOffsetX = 6;
		
	public boolean mbAlignLeft;
	
	public NumberSprite(float x,float y,PlistTexture texture,String xmlname,int digitCount,boolean alignLeft)
	{
	    this(x,y,PlistTextureRegionFactory.createTiledFromAsset(texture,xmlname,10,1),digitCount,alignLeft);
	}
	
	public void attachToLayer(SmartEntity layer){
		layer.attachChild(this);
	}
		
	public NumberSprite(float x, float y,e_2 region, int digitCount, boolean alignLeft){
		super(x, y);
		setScaleCenter(0, region.getHeight());
		mNumberTextureRegion = new e_2[digitCount];
		mNumberSprite = new a_2[digitCount];
		
		for(int i=0;i<digitCount;i++)
		{
			// Per-slot region copies let each slot show its own frame. The x step is a tenth of
			// the region width minus mOffsetX, which is already 6 here because field initializers
			// run before this body.
			mNumberTextureRegion[i] = region.deepCopy();
			mNumberSprite[i] = new a_2(i * (mNumberTextureRegion[i].getWidth()/10-mOffsetX), 0, mNumberTextureRegion[i]);
		}			
			
		this.mbAlignLeft=alignLeft;
		this.setNumberDirect(0);	
		
		for(int i=0;i<mNumberSprite.length;++i)
			this.attachChild(mNumberSprite[i]);
	}
		
	public float getHeight()
	{
		return this.mNumberSprite[0].getHeight();
	}
	
	public float getWidth()
	{
		return mWidth;
	}
	
	public void setNumberDirect(int newNumber)
	{
		mWidth=0;
	
		// Larger values are clamped, so 3 slots cap at 999.
		int topInt=(int)(Math.pow(10.0,this.mNumberSprite.length)-1);
		
		if(newNumber>topInt){
			newNumber=topInt;
		}
		
		int num = 0;
		for(int i = this.mNumberSprite.length - 1; i >= 0; --i)
		{
			// The rightmost slot always shows, so 0 displays as "0". For 42 in 3 slots, slots 2
			// and 1 show 2 and 4, slot 0 is hidden, and num ends at 2.
			if(i < this.mNumberSprite.length - 1 && newNumber == 0)
			{
				this.mNumberSprite[i].setVisible(false);
			}
			else
			{
				this.mNumberSprite[i].setCurrentTileIndex(newNumber % 10);
				this.mNumberSprite[i].setVisible(true);
				mWidth+=mNumberSprite[i].getWidth();
				newNumber /= 10;
				
				++num;
			}
		}
		
		mWidth-=mOffsetX*num;
		
		if(this.mbAlignLeft)
		{
			for(int i = 0; i < this.mNumberSprite.length; ++i)
			{
				// Continuing that example, slot 1 moves to 0 and slot 2 one step to the right,
				// while hidden slot 0 goes to the left.
				this.mNumberSprite[i].setPosition((i - (this.mNumberSprite.length - num)) * (mNumberSprite[i].getWidth()-mOffsetX), 0);
			}
		}
	}
	
	public void setOffsetX(float x)
	{
		this.mOffsetX = x;
	}

	@Deprecated
	public void setText(String text)
	{
    	int number = 0;
    	
    	if(text!=null&&text.length()>0)
    	{
		    // Non-numeric text throws NumberFormatException; null or empty text shows 0.
		    number = Integer.valueOf(text);
    	}
    	
		this.setNumberDirect(number);
	}
	
}
