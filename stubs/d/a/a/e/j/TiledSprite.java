// Stand-in for the engine's TiledSprite: a sprite of one tile of a tiled region (sized like a tile);
// the current tile is kept by the region.
package d.a.a.e.j;

public class TiledSprite extends b_2 {
    public TiledSprite(final float pX, final float pY, final d.a.a.h.d.g.e_2 pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
    }

    public TiledSprite(final float pX, final float pY, final float pTileWidth, final float pTileHeight,
            final d.a.a.h.d.g.e_2 pTiledTextureRegion) {
        super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
    }

    public d.a.a.h.d.g.e_2 getTextureRegion() {
        return (d.a.a.h.d.g.e_2) mTextureRegion;
    }

    public int getCurrentTileIndex() {
        return getTextureRegion().getCurrentTileIndex();
    }

    public void setCurrentTileIndex(final int pTileIndex) {
        getTextureRegion().setCurrentTileIndex(pTileIndex);
    }

    public void setCurrentTileIndex(final int pTileColumn, final int pTileRow) {
        getTextureRegion().setCurrentTileIndex(pTileColumn, pTileRow);
    }

    public void nextTile() {
        getTextureRegion().nextTile();
    }
}
