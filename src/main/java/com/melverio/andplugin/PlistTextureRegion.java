/*
 * Region covering one named frame of a PlistTexture, with bounds taken from the item's x, y, width
 * and height; it keeps the item info to report its name and offsets.
 */
package com.melverio.andplugin;

import d.a.a.h.d.g.b_2;

public class PlistTextureRegion extends b_2 {
	private PlistCache.PlistItemInfo _itemInfo;

	public PlistTextureRegion(PlistTexture pTexture, PlistCache.PlistItemInfo itemInfo) {
		super(pTexture, itemInfo.x, itemInfo.y, itemInfo.width, itemInfo.height);
		_itemInfo = itemInfo;
	}

	public String getName() {
		return _itemInfo.itemName;
	}

	public float xOffset() {
		return _itemInfo.xOffset();
	}

	public float yOffset() {
		return _itemInfo.yOffset();
	}
}
