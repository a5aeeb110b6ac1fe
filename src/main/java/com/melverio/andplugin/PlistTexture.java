/*
 * Serves a texture atlas: one image asset plus the plist data that PlistCache resolves into an
 * ImageInfo giving the full size, the asset path and a per-item cache. The factory methods fetch
 * that ImageInfo and size the superclass texture from totalWidth and totalHeight. When the engine
 * calls writeTextureToHardware, loadBmp decodes the asset, binds this texture's hardware id and
 * uploads the bitmap. getItem lets the region factories look up a named frame's rectangle in the
 * same ImageInfo.
 */
package com.melverio.andplugin;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import d.a.a.h.d.c_2;
import d.a.a.h.d.d.c.a_2;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class PlistTexture extends a_2{
	public AssetManager _assetMgr;

	public PlistCache.ImageInfo _info;


	private PlistTexture(final AssetManager assetMgr, PlistCache.ImageInfo info) {
		super(info.totalWidth, info.totalHeight);
		_assetMgr = assetMgr;
		_info = info;
		mUpdateOnHardwareNeeded = true;
	}

	/**
	 * Builds a texture with default options from the ImageInfo that PlistCache returns for this
	 * folder, image and plist.
	 */
	public static PlistTexture getPlistTexture(final AssetManager assetMgr, final String assetFolder, final String imageFileName, final String plistFileName) {
		PlistCache.ImageInfo info = PlistCache.INSTANCE.initPlistInfos(assetMgr, assetFolder, imageFileName, plistFileName);
		return new PlistTexture(assetMgr, info);
	}

	public static PlistTexture getPlistTexture(final AssetManager assetMgr, final String assetFolder, final String imageFileName, final String plistFileName, final c_2 pTextureOptions) {
		PlistCache.ImageInfo info = PlistCache.INSTANCE.initPlistInfos(assetMgr, assetFolder, imageFileName, plistFileName);
		return new PlistTexture(assetMgr, info, pTextureOptions);

	}

	/**
	 * Looks up a frame by its plist item name; the region factories pass the result straight into
	 * region constructors, which read its x, y, width and height.
	 */
	public PlistCache.PlistItemInfo getItem(final String itemName) {
		return _info.itemCache.get(itemName);
	}

	@Override
	public void writeTextureToHardware(final GL10 gl) {
		loadBmp(gl);
	}
	/**
	 * The texture id is bound before texImage2D so the upload, at mip level 0, lands in this
	 * texture. The bitmap is recycled once GL holds the pixels. A failed decode or an IOException
	 * from open is rethrown as an Error rather than a checked exception.
	 */
	private void loadBmp(GL10 gl) {
		try {
			Bitmap bmp = BitmapFactory.decodeStream(_assetMgr.open(_info.fileFullPath));
			if (bmp == null) {
				throw new Error("Bitmap decode failed " + _info.fileFullPath);
			}
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mHardwareTextureID);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);

			bmp.recycle();
		} catch (IOException e) {
			throw new Error(e);
		}
	}

	/**
	 * Same as the two-argument constructor, but forwards pTextureOptions to the superclass.
	 */
	private PlistTexture(final AssetManager assetMgr, PlistCache.ImageInfo info, c_2 pTextureOptions) throws IllegalArgumentException {
		super(info.totalWidth, info.totalHeight, pTextureOptions);
		_assetMgr = assetMgr;
		_info = info;
		mUpdateOnHardwareNeeded = true;
	}

	@Override
	public void bindTextureOnHardware(final GL10 pGL) {
		d.a.a.h.e.b_2.H(pGL, this.mHardwareTextureID);
	}

	@Override
	public void unloadFromHardware(final GL10 pGL) {
		super.unloadFromHardware(pGL);
	}
}
