/*
 * Tiled region over one named frame of a PlistTexture. It passes the item's rectangle and the
 * column and row counts to the superclass, and exposes the item's offsets.
 */
package com.melverio.andplugin;

import d.a.a.h.d.g.e_2;

public class PlistTiledTextureRegion extends e_2{

	private PlistCache.PlistItemInfo _itemInfo;

	public PlistTiledTextureRegion(PlistTexture pTexture, PlistCache.PlistItemInfo itemInfo, int columns, int rows) {
		super(pTexture, itemInfo.x, itemInfo.y, itemInfo.width, itemInfo.height, columns, rows);
		_itemInfo = itemInfo;
	}

	public float xOffset() {
		return _itemInfo.xOffset();
	}

	public float yOffset() {
		return _itemInfo.yOffset();
	}

}
