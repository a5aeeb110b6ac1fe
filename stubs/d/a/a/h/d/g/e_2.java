// Stand-in for the engine's TiledTextureRegion (obfuscated spelling): the region cut into columns x rows
// tiles; the current tile lives in the region, so sprites sharing a region share frames.
package d.a.a.h.d.g;

public class e_2 extends a_2 {
    protected final int mTileColumns;
    protected final int mTileRows;
    protected int mCurrentTileColumn;
    protected int mCurrentTileRow;

    public e_2(final d.a.a.h.d.a_2 pTexture, final int pTexturePositionX, final int pTexturePositionY,
            final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
        super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
        mTileColumns = pTileColumns;
        mTileRows = pTileRows;
    }

    public e_2 deepCopy() {
        final e_2 copy = new e_2(mTexture, getTexturePositionX(), getTexturePositionY(), getWidth(), getHeight(),
                mTileColumns, mTileRows);
        copy.setCurrentTileIndex(mCurrentTileColumn, mCurrentTileRow);
        return copy;
    }

    public int getTileCount() {
        return mTileColumns * mTileRows;
    }

    public int getTileWidth() {
        return getWidth() / mTileColumns;
    }

    public int getTileHeight() {
        return getHeight() / mTileRows;
    }

    public int getCurrentTileColumn() {
        return mCurrentTileColumn;
    }

    public int getCurrentTileRow() {
        return mCurrentTileRow;
    }

    public int getCurrentTileIndex() {
        return mCurrentTileRow * mTileColumns + mCurrentTileColumn;
    }

    /**
     * In this stub the new column and row are only stored; the engine's TiledTextureRegion also
     * refreshes the region's texture-coordinate buffer whenever the tile actually changes.
     */
    public void setCurrentTileIndex(final int pTileColumn, final int pTileRow) {
        mCurrentTileColumn = pTileColumn;
        mCurrentTileRow = pTileRow;
    }

    public void setCurrentTileIndex(final int pTileIndex) {
        if (pTileIndex < getTileCount()) {
            setCurrentTileIndex(pTileIndex % mTileColumns, pTileIndex / mTileColumns);
        }
    }

    public void nextTile() {
        setCurrentTileIndex((getCurrentTileIndex() + 1) % getTileCount());
    }

    public int getTexturePositionOfCurrentTileX() {
        return getTexturePositionX() + mCurrentTileColumn * getTileWidth();
    }

    public int getTexturePositionOfCurrentTileY() {
        return getTexturePositionY() + mCurrentTileRow * getTileHeight();
    }
}
