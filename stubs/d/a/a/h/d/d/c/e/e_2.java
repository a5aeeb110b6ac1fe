// Stand-in for the engine's IBitmapTextureAtlasSource.
package d.a.a.h.d.d.c.e;

import android.graphics.Bitmap;

public interface e_2 {
    int getWidth();

    int getHeight();

    Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);

    int getTexturePositionX();

    int getTexturePositionY();

    void setTexturePositionX(int pTexturePositionX);

    void setTexturePositionY(int pTexturePositionY);

    e_2 deepCopy();
}
