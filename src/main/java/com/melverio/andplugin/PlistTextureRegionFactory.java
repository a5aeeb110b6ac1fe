/*
 * Static helpers that build regions on a PlistTexture. The named variants fetch the item info
 * through getItem and hand it to the region constructors. The composed variants pass the texture's
 * whole ImageInfo with either a pixel rectangle or a list of item names.
 */
package com.melverio.andplugin;

public class PlistTextureRegionFactory {

	/**
	 * Deprecated overload that takes a raw pixel rectangle instead of item names.
	 */
	@Deprecated
	public static PlistComposedTextureRegion createComposedFromAsset(final PlistTexture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		return new PlistComposedTextureRegion(pTexture, pTexture._info, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
	}

	public static PlistTextureRegion createFromAsset(final PlistTexture pTexture, final String pItemName) {
		PlistCache.PlistItemInfo info = pTexture.getItem(pItemName);
		return new PlistTextureRegion(pTexture, info);
	}

	public static PlistTiledTextureRegion createTiledFromAsset(final PlistTexture pTexture, final String pItemName, final int pTileColumns, final int pTileRows) {
		PlistCache.PlistItemInfo info = pTexture.getItem(pItemName);
		return new PlistTiledTextureRegion(pTexture, info, pTileColumns, pTileRows);
	}

	public static PlistComposedTextureRegion createComposedFromAsset(final PlistTexture pTexture, String ... pItemNames) {
		return new PlistComposedTextureRegion(pTexture, pTexture._info, pItemNames);
	}
}
