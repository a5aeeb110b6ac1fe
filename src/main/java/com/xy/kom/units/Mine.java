/*
 * Places one unit-texture sprite at grid cell (posx, posy) and attaches it to the given parent;
 * cell (3, 2) lands at x 130, y 216.
 */
package com.xy.kom.units;

import com.xy.kom.scenes.GameSceneTextureMgr;

import d.a.a.e.h.b_2;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Mine { 

	public Sprite mSprite;
	public int mPosX,mPosY;

	public Mine( b_2 parent , int posx , int posy ){
		mPosX = posx;
		mPosY = posy;
		TextureRegion textureBorder = (TextureRegion)GameSceneTextureMgr.getUnitTextureRegion( 300 , 0 , true);
		mSprite = new Sprite( mPosX*Lane.sCellWidth + Lane.sCellXStart , mPosY*Lane.sCellHeight + Lane.sCellYStart , textureBorder );
		parent.attachChild( mSprite );
	}
	

}
