/*
 * Builds a resizable nine-slice box from one texture region by cutting it into corner, edge and
 * centre pieces, each shown as its own child sprite. The constructor lays the pieces out at the
 * image's own size. The size setters store the new logical width or height and call updateBlocks,
 * which stretches the edges and centre and moves the right and bottom pieces. The reported sizes
 * come from these stored fields rather than from the children.
 */
package com.xy.kom.component;

import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.scenes.SmartEntity;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * 可任意设置大小的圆角矩形。
 */
public class RoundRectangle extends SmartEntity implements IShape {
	private Sprite[] blocks = new Sprite[9];
	private TextureRegion[] blockRegions = new TextureRegion[9];
	private float mBorderWidth = 0;
	private float mWidth = 0;
	private float mHeight = 0;

	private float mBaseWidth = 0;
	private float mBaseHeight = 0;

	/**
	 * 使用资源中定义好的图片。
	 */
	public RoundRectangle(PlistTexture tex, String resName, int borderWidth) {
		this(PlistTextureRegionFactory.createFromAsset(tex, resName), borderWidth);
	}

	/**
	 * @param region
	 *            原始图片
	 * @param borderWidth
	 *            普通角和圆角的分界线宽度
	 */
	public RoundRectangle(TextureRegion region, int borderWidth) {
		mBorderWidth = borderWidth;
		// Texture coordinates are fractions of the whole texture, so multiplying them by its pixel
		// size gives the region's pixel bounds.
		int tx1 = Math.round(region.getTextureCoordinateX1() * region.getTexture().getWidth());
		int ty1 = Math.round(region.getTextureCoordinateY1() * region.getTexture().getHeight());
		int tx2 = Math.round(region.getTextureCoordinateX2() * region.getTexture().getWidth());
		int ty2 = Math.round(region.getTextureCoordinateY2() * region.getTexture().getHeight());

		// These inner cut lines only form valid pieces when the region is wider and taller than
		// twice borderWidth; otherwise the middle pieces get zero or negative size.
		int tx3 = tx1 + borderWidth;
		int tx4 = tx2 - borderWidth;
		int ty3 = ty1 + borderWidth;
		int ty4 = ty2 - borderWidth;

		// 九宫格各块在纹理中的左上角（按行：上、中、下）
		int[][] srcBegins = {
		{ tx1, ty1 },
		{ tx3, ty1 },
		{ tx4, ty1 },
		{ tx1, ty3 },
		{ tx3, ty3 },
		{ tx4, ty3 },
		{ tx1, ty4 },
		{ tx3, ty4 },
		{ tx4, ty4 },
		};

		// 九宫格各块在纹理中的右下角
		int[][] srcEnds = {
		{ tx3, ty3 },
		{ tx4, ty3 },
		{ tx2, ty3 },
		{ tx3, ty4 },
		{ tx4, ty4 },
		{ tx2, ty4 },
		{ tx3, ty2 },
		{ tx4, ty2 },
		{ tx2, ty2 },
		};

		// Pieces are row-major: 0 top-left, 1 top edge, 2 top-right, 3 left edge, 4 centre, 5
		// right edge, 6 bottom-left, 7 bottom edge, 8 bottom-right. Each sprite sits at its offset
		// inside the region, so for a 40-wide region with border 8, piece 2 starts at x = 32.
		for (int i = 0; i < blocks.length; i++) {
			blockRegions[i] = new TextureRegion(region.getTexture(),
					srcBegins[i][0],
					srcBegins[i][1],
					srcEnds[i][0] - srcBegins[i][0],
					srcEnds[i][1] - srcBegins[i][1]
			);

			blocks[i] = new Sprite(srcBegins[i][0] - tx1, srcBegins[i][1] - ty1, blockRegions[i]);
			attachChild(blocks[i]);
		}

		// The base size stays the image size, while mWidth and mHeight change through the setters.
		mBaseWidth = mWidth = region.getWidth();
		mBaseHeight = mHeight = region.getHeight();
	}

	private void updateBlocks() {
		// Corners keep their borderWidth-square size; edges stretch along one axis and the centre
		// along both. For width 100 and border 8, pieces 1 and 7 become 84 wide and piece 2 moves
		// to x = 92.
		blocks[1].setWidth(mWidth - mBorderWidth * 2);
		blocks[3].setHeight(mHeight - mBorderWidth * 2);
		blocks[5].setHeight(mHeight - mBorderWidth * 2);
		blocks[7].setWidth(mWidth - mBorderWidth * 2);

		blocks[2].setPosition(mWidth - mBorderWidth, blocks[2].getY());
		// Order matters: pieces 5 and 8 copy the x of piece 2 and the y of piece 6 after those
		// have moved, and piece 4 copies the sizes that were just set.
		blocks[5].setPosition(blocks[2].getX(), blocks[5].getY());

		blocks[6].setPosition(blocks[6].getX(), mHeight - mBorderWidth);
		blocks[7].setPosition(blocks[7].getX(), mHeight - mBorderWidth);
		blocks[8].setPosition(blocks[2].getX(), blocks[6].getY());
		blocks[4].setSize(blocks[1].getWidth(), blocks[3].getHeight());
	}

	@Override
	public float getBaseHeight() {
		return mBaseHeight;
	}

	@Override
	public float getBaseWidth() {
		return mBaseWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	@Override
	public float getHeightScaled() {
		// The scaled size multiplies the logical size by the entity's own scale and ignores the
		// child sprites' sizes.
		return mHeight * getScaleY();
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getWidthScaled() {
		return mWidth * getScaleX();
	}

	public void setHeight(float pHeight) {
		mHeight = pHeight;
		updateBlocks();
	}

	public void setSize(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
		updateBlocks();
	}

	public void setWidth(float pWidth) {
		mWidth = pWidth;
		updateBlocks();
	}

	@Override
	public boolean isCullingEnabled() {
		// The box reports culling as off and ignores calls to change it; the blend function is not
		// passed on to the nine sprites, and collidesWith always answers false.
		return false;
	}

	@Override
	public void setCullingEnabled(boolean pCullingEnabled) {

	}

	@Override
	public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction) {

	}

	@Override
	public boolean collidesWith(IShape pOtherShape) {
		return false;
	}

}
