// Stand-in for the engine's BitmapTextureAtlasTextureRegionFactory: createFromAsset, paths relative to assets/.
package d.a.a.h.d.d.c;

import android.content.Context;

import d.a.a.h.d.g.b_2;

public class c_2 {
    /** createFromAsset */
    public static b_2 a(final a_2 pBitmapTextureAtlas, final Context pContext, final String pAssetPath,
            final int pTexturePositionX, final int pTexturePositionY) {
        // The path is opened as given, where AndEngine first prefixes the base path set with
        // setAssetBasePath.
        final d.a.a.h.d.d.c.e.a_2 source = new d.a.a.h.d.d.c.e.a_2(pContext, pAssetPath);
        pBitmapTextureAtlas.addTextureAtlasSource(source, pTexturePositionX, pTexturePositionY);
        return new b_2(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, source.getWidth(),
                source.getHeight());
    }
}
