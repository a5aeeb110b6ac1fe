/*
 * Builds a tiled texture region whose tiles are sub-images of a packed texture described by
 * PlistCache, laid out as one row. The superclass constructor needs the bounding region before the
 * subclass can compute anything. So each public constructor calls a static processTexture as the
 * first super argument; it stores the chosen items and bounds in a thread-local, which the
 * remaining arguments, evaluated left to right, then read. Tile queries report the rectangle of
 * the item at the current index rather than a regular grid cell.
 */
package com.melverio.andplugin;

import d.a.a.h.d.a_2;
import d.a.a.h.d.g.TiledTextureRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 把 plist 底图中的多个小图组合成一行的 tiled 区域，每个 tile 对应一个小图。
 */
public final class PlistComposedTextureRegion extends TiledTextureRegion {

	/**
	 * Item list and bounding rectangle handed from processTexture to the superclass constructor.
	 */
	public static class InitInfo {
		public final List<PlistCache.PlistItemInfo> itemInfos;
		public final int regionX;
		public final int regionY;
		public final int regionW;
		public final int regionH;

		/**
		 * Assumes the list is sorted and not empty. The region spans from the first item's
		 * top-left to the last item's bottom-right, so a first item at (0,0) and a last 32x32 item
		 * at (64,32) give 96x64. An empty list throws.
		 */
		public InitInfo(List<PlistCache.PlistItemInfo> infos) {
			itemInfos = infos;
			regionX = infos.get(0).x;
			regionY = infos.get(0).y;
			regionW = infos.get(infos.size() - 1).x
					+ infos.get(infos.size() - 1).width - infos.get(0).x;
			regionH = infos.get(infos.size() - 1).y
					+ infos.get(infos.size() - 1).height - infos.get(0).y;
		}

		public InitInfo(List<PlistCache.PlistItemInfo> infos, int x, int y,
				int w, int h) {
			itemInfos = infos;
			regionX = x;
			regionY = y;
			regionW = w;
			regionH = h;
		}
	}

	/**
	 * Per thread, so construction on different threads does not mix; the value stays set after
	 * construction, and the null-guarded getters read it.
	 */
	private static final ThreadLocal<InitInfo> sInfos = new ThreadLocal<InitInfo>();

	/**
	 * 取出左上角落在给定矩形内的小图，按 y、x 排序
	 */
	private static PlistTexture processTexture(PlistTexture texture,
			PlistCache.ImageInfo imageInfo, int x, int y, int w, int h) {
		List<PlistCache.PlistItemInfo> infos = new ArrayList<PlistCache.PlistItemInfo>();
		Iterator<String> iterator = imageInfo.itemCache.keySet().iterator();
		while (iterator.hasNext()) {
			PlistCache.PlistItemInfo info = imageInfo.itemCache.get(iterator.next());
			if (info.x >= x && info.x <= x + w) {
				if (info.y >= y && info.y <= y + h) {
					infos.add(info);
				}
			}
		}
		Collections.sort(infos);
		sInfos.set(new InitInfo(infos));
		return texture;
	}

	/**
	 * Keeps the items in argument order and computes their exact bounding box, using -1 as "not
	 * yet set". An unknown name returns null from the map and throws NullPointerException.
	 */
	private static PlistTexture processTexture(PlistTexture texture,
			PlistCache.ImageInfo imageInfo, String... validItems) {
		List<PlistCache.PlistItemInfo> infos = new ArrayList<PlistCache.PlistItemInfo>();
		int minX = -1;
		int minY = -1;
		int maxRight = -1;
		int maxBottom = -1;
		for (int i = 0; i < validItems.length; i++) {
			PlistCache.PlistItemInfo info = imageInfo.itemCache.get(validItems[i]);
			if (minX < 0 || minX > info.x) {
				minX = info.x;
			}
			if (minY < 0 || minY > info.y) {
				minY = info.y;
			}
			if (maxRight < 0 || maxRight < info.x + info.width) {
				maxRight = info.x + info.width;
			}
			if (maxBottom < 0 || maxBottom < info.y + info.height) {
				maxBottom = info.y + info.height;
			}
			infos.add(info);
		}

		sInfos.set(new InitInfo(infos, minX, minY, maxRight - minX, maxBottom
				- minY));
		return texture;
	}

	/**
	 * Null until the constructor body assigns it; the guarded getters fall back to the
	 * thread-local's first item for any call made before then.
	 */
	private List<PlistCache.PlistItemInfo> mItemInfos = null;
	/**
	 * Current tile; the setters do no range check, so a bad index fails later in get.
	 */
	private int idx = 0;

	public PlistComposedTextureRegion(PlistTexture texture,
			PlistCache.ImageInfo imageInfo, int x, int y, int w, int h) {
		super(
				processTexture(texture, imageInfo, x, y, w, h),
				sInfos.get().regionX,
				sInfos.get().regionY,
				sInfos.get().regionW,
				sInfos.get().regionH, sInfos.get().itemInfos.size(), 1);
		mItemInfos = sInfos.get().itemInfos;
	}

	public PlistComposedTextureRegion(PlistTexture texture,
			PlistCache.ImageInfo imageInfo, String... validItems) {
		super(
				processTexture(texture, imageInfo, validItems),
				sInfos.get().regionX,
				sInfos.get().regionY,
				sInfos.get().regionW,
				sInfos.get().regionH, sInfos.get().itemInfos.size(), 1);
		mItemInfos = sInfos.get().itemInfos;
	}

	/**
	 * Holds the list's lock while copying and clones each item, so the new list and its items can
	 * be changed independently.
	 */
	public List<PlistCache.PlistItemInfo> cloneList(
			List<PlistCache.PlistItemInfo> items) {
		synchronized (items) {
			List<PlistCache.PlistItemInfo> newItems = new ArrayList<PlistCache.PlistItemInfo>();
			for (int i = 0, size = items.size(); i < size; i++) {
				PlistCache.PlistItemInfo info = items.get(i);
				newItems.add(info.clone());
			}
			return newItems;
		}
	}

	public PlistCache.PlistItemInfo getCurrentInfo() {
		return mItemInfos.get(idx);
	}

	/**
	 * The column count is the item count, and the row count is always 1.
	 */
	@Override
	public int getCurrentTileColumn() {
		return mItemInfos.size();
	}

	@Override
	public int getCurrentTileIndex() {
		return idx;
	}

	public int getRealHeight() {
		return mItemInfos == null ? sInfos.get().itemInfos.get(0).height
				: mItemInfos.get(idx).height;
	}

	public int getRealWidth() {
		return mItemInfos == null ? sInfos.get().itemInfos.get(0).width
				: mItemInfos.get(idx).width;
	}

	@Override
	public int getCurrentTileRow() {
		return 1;
	}

	@Override
	public float getTextureCoordinateX1() {
		return (float) getTexturePositionOfCurrentTileX()
				/ mTexture.getWidth();
	}

	/**
	 * The right edge uses the current item's packed width, not the tile width: x 64, width 32 and
	 * a 256-wide texture give 0.25 to 0.375.
	 */
	@Override
	public float getTextureCoordinateX2() {
		return (float) (getTexturePositionOfCurrentTileX() + getRealWidth())
				/ mTexture.getWidth();
	}

	@Override
	public float getTextureCoordinateY1() {
		return (float) getTexturePositionOfCurrentTileY()
				/ mTexture.getHeight();
	}

	@Override
	public float getTextureCoordinateY2() {
		return (float) (getTexturePositionOfCurrentTileY() + getRealHeight())
				/ mTexture.getHeight();
	}

	@Override
	public int getTexturePositionOfCurrentTileX() {
		return mItemInfos == null ? sInfos.get().itemInfos.get(0).x
				: mItemInfos.get(idx).x;
	}

	@Override
	public int getTexturePositionOfCurrentTileY() {
		return mItemInfos == null ? sInfos.get().itemInfos.get(0).y
				: mItemInfos.get(idx).y;
	}

	@Override
	public int getTileCount() {
		return mItemInfos.size();
	}

	/**
	 * Tile size reports the original, untrimmed size, while the texture coordinates use the packed
	 * size.
	 */
	@Override
	public int getTileHeight() {
		return mItemInfos == null ? sInfos.get().itemInfos.get(0).originalHeight
				: mItemInfos.get(idx).originalHeight;
	}

	@Override
	public int getTileWidth() {
		return mItemInfos == null ? sInfos.get().itemInfos.get(0).originalWidth
				: mItemInfos.get(idx).originalWidth;
	}

	@Override
	public void setCurrentTileIndex(int pTileColumn, int pTileRow) {
		// The items lie in a single row, so row 0 gives the column.
		this.setCurrentTileIndex(pTileRow * getTileCount() + pTileColumn);
	}

	/**
	 * Rebuilds the buffer so it reflects the new tile's coordinates.
	 */
	@Override
	public void setCurrentTileIndex(int pTileIndex) {
		this.idx = pTileIndex;
		this.updateTextureRegionBuffer();
	}

	/**
	 * Refreshes the thread-local so that getters falling back to it during construction see this
	 * region's items; the copy keeps the same position and size.
	 */
	@Override
	public PlistComposedTextureRegion deepCopy() {
		sInfos.set(new InitInfo(cloneList(mItemInfos)));
		return new PlistComposedTextureRegion(super.getTexture(),
				mTexturePositionX, mTexturePositionY,
				mWidth, mHeight, mItemInfos);
	}

	/**
	 * Receives the bounds directly and skips processTexture.
	 */
	private PlistComposedTextureRegion(final a_2 pTexture,
			final int pTexturePositionX, final int pTexturePositionY,
			final int pWidth, final int pHeight,
			List<PlistCache.PlistItemInfo> items) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight,
				items.size(), 1);
		this.mItemInfos = items;
	}
}
