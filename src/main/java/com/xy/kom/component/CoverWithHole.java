/*
 * Dims the area around a rectangular hole with four tinted rectangles and draws a rounded frame
 * around the hole. Each setter stores the new size or hole geometry and calls updateCovers, which
 * lays out the four pieces and the frame again. Touches land on the covers and are consumed, while
 * points inside the hole are not claimed by contains, so the area under the hole stays usable.
 */
package com.xy.kom.component;

import com.xy.kom.scenes.SmartEntity;
import com.xy.kom.scenes.UICommonTextureMgr;

import d.a.a.e.g.c_2;

public class CoverWithHole extends SmartEntity
{
    public RoundRectangle frame = null;
    /**
     * Index 0 is the full-width strip above the hole, 1 is left of it, 2 is right of it, and 3 is
     * the full-width strip below.
     */
    private c_2[] covers = new c_2[4];
    private float mWidth, mHeight;
    private float mHoleX, mHoleY, mHoleW, mHoleH;
    
    /**
     * The frame reaches this many pixels past each edge of the hole.
     */
    private final static int PADDING = 11;
    
    public CoverWithHole(float pX, float pY, float pWidth, float pHeight, float pHoleX, float pHoleY, float pHoleW, float pHoleH)
    {
        super(pX, pY);
        mWidth = pWidth;
        mHeight = pHeight;
        mHoleX = pHoleX;
        mHoleY = pHoleY;
        mHoleW = pHoleW;
        mHoleH = pHoleH;
        
        // Example: an 800x480 cover with a 200x100 hole at (100,50) gives top 800x50, left 100x100
        // at (0,50), right 500x100 at (300,50) and bottom 800x330 at (0,150).
        covers[0] = new c_2(0, 0, pWidth, pHoleY);
        covers[1] = new c_2(0, pHoleY, pHoleX, pHoleH);
        covers[2] = new c_2(pHoleX + pHoleW, pHoleY, pWidth - pHoleX - pHoleW, pHoleH);
        covers[3] = new c_2(0, pHoleY + pHoleH, pWidth, pHeight - pHoleY - pHoleH);
        
        frame = new RoundRectangle(UICommonTextureMgr.getGuideTexture(), "frame.png", 17);
        
        for(int i = 0; i < covers.length; ++i)
        {
            attachChild(covers[i]);
        }
        
        attachChild(frame);
        
        // Defaults to 50% black; the override below tints only the covers.
        setColor(0, 0, 0, 0.5f);
        
        updateCovers();
    }

    private void updateCovers()
    {
        // covers[0] never moves from the origin, so only its size changes.
        covers[0].setSize(mWidth, mHoleY);
	    
	    covers[1].setPosition(0, mHoleY);
	    covers[1].setSize(mHoleX, mHoleH);
	    
	    covers[2].setPosition(mHoleX + mHoleW, mHoleY);
	    covers[2].setSize(mWidth - mHoleX - mHoleW, mHoleH);
	    
	    covers[3].setPosition(0, mHoleY + mHoleH);
        covers[3].setSize(mWidth, mHeight - mHoleY - mHoleH);
        
        // With the example hole, the frame is 222x122 at (89,39).
        frame.setSize(getHoleWidth() + PADDING * 2, getHoleHeight() + PADDING * 2);
        frame.setPosition(getHoleX() - PADDING, getHoleY() - PADDING);
    }
    
    @Override
    public boolean contains(float pX, float pY)
    {
    	// True only for points on a cover while this entity is visible and attached; points in the
    	// hole return false.
    	for(int i = 0; i < covers.length; ++i)
    	{
    		if(covers[i].contains(pX, pY)) return isVisible() && hasParent();
    	}
    	
    	return false;
    }
    
    public float getHeight()
    {
        return mHeight;
    }

    public float getHoleHeight()
    {
        return mHoleH;
    }

    public float getHoleWidth()
    {
        return mHoleW;
    }

    public float getHoleX()
    {
        return mHoleX;
    }

    public float getHoleY()
    {
        return mHoleY;
    }

    public float getWidth()
    {
        return mWidth;
    }
    
    /**
     * Tints the four covers only; neither the frame nor super is touched.
     */
    @Override
    public void setColor(float pRed, float pGreen, float pBlue, float pAlpha)
    {
        for (int i = 0; i < covers.length; ++i)
        {
        	covers[i].setColor(pRed, pGreen, pBlue, pAlpha);
        }
    }

    public void setHeight(float pHeight)
    {
        mHeight = pHeight;
        updateCovers();
    }

    public void setHoleHeight(float pHoleH)
    {
        mHoleH = pHoleH;
        updateCovers();
    }

    public void setHolePosition(float pX, float pY)
    {
        mHoleX = pX;
        mHoleY = pY;
        updateCovers();
    }

    public void setHoleSize(float pWidth, float pHeight)
    {
        mHoleW = pWidth;
        mHoleH = pHeight;
        updateCovers();
    }

    public void setHoleWidth(float pWidth)
    {
        mHoleW = pWidth;
        updateCovers();
    }

    public void setHoleX(float pX)
    {
        mHoleX = pX;
        updateCovers();
    }

    public void setHoleY(float pY)
    {
        mHoleY = pY;
        updateCovers();
    }
    
    /**
     * Unseen just makes the covers transparent and hides the frame; contains still reports them,
     * so touches outside the hole stay blocked.
     */
    public void setSeen(boolean seen)
    {
        frame.setVisible(seen);
        setColor(0, 0, 0, seen ? 0.5f : 0.0f);
    }
    
    public void setSize(float pWidth, float pHeight)
    {
        mWidth = pWidth;
        mHeight = pHeight;
        updateCovers();
    }
    
    public void setWidth(float pWidth)
    {
        mWidth = pWidth;
        updateCovers();
    }
    
    @Override
    public boolean onAreaTouched(d.a.a.f.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
    {
        // Consumes every touch that reaches it.
        return true;
    }
}
