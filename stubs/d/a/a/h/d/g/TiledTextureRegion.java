// Stand-in for the engine's TiledTextureRegion under its clear class name (base of the plist composed region).
package d.a.a.h.d.g;

public class TiledTextureRegion extends e_2 {
    public TiledTextureRegion(final d.a.a.h.d.a_2 pTexture, final int pTexturePositionX, final int pTexturePositionY,
            final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
        super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight, pTileColumns, pTileRows);
    }
}
