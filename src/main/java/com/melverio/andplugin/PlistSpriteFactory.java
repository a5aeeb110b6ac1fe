/*
 * Creates sprites whose position is the given origin plus the region's own xOffset and yOffset,
 * one method per sprite kind; the region types supply those offsets.
 */
package com.melverio.andplugin;

import d.a.a.e.j.AnimatedSprite;
import d.a.a.e.j.Sprite;
import d.a.a.e.j.TiledSprite;

public class PlistSpriteFactory {

	public static AnimatedSprite animatedSprite(float originX, float originY,
			PlistTiledTextureRegion frameTexture) {
		return new AnimatedSprite(originX + frameTexture.xOffset(), originY
				+ frameTexture.yOffset(), frameTexture);
	}

	public static Sprite sprite(float originX, float originY,
			PlistTextureRegion textureRegion) {
		return new Sprite(originX + textureRegion.xOffset(), originY
				+ textureRegion.yOffset(), textureRegion);
	}

	public static TiledSprite tiledSprite(float originX, float originY,
			PlistTiledTextureRegion frameTexture) {
		return new TiledSprite(originX + frameTexture.xOffset(), originY
				+ frameTexture.yOffset(), frameTexture);
	}

}
