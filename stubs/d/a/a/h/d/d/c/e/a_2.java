// Stand-in for the engine's AssetBitmapTextureAtlasSource: an image in assets/, its size read from the file's
// bounds (0x0 when the asset cannot be opened, as the engine only logs that).
package d.a.a.h.d.d.c.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class a_2 implements e_2 {
    private final Context mContext;
    private final String mAssetPath;
    private final int mWidth;
    private final int mHeight;
    private int mTexturePositionX;
    private int mTexturePositionY;

    public a_2(final Context pContext, final String pAssetPath) {
        mContext = pContext;
        mAssetPath = pAssetPath;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = pContext.getAssets().open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (final IOException e) {
            Log.e("AssetSource", "Failed loading bitmap in asset: " + pAssetPath, e);
        }
        // When the asset opens but cannot be decoded, BitmapFactory leaves outWidth and outHeight
        // at -1. Here that becomes 0, unlike the engine, which stores the decoded width and height
        // exactly as BitmapFactory reports them.
        mWidth = Math.max(options.outWidth, 0);
        mHeight = Math.max(options.outHeight, 0);
    }

    private a_2(final a_2 pOther) {
        mContext = pOther.mContext;
        mAssetPath = pOther.mAssetPath;
        mWidth = pOther.mWidth;
        mHeight = pOther.mHeight;
        mTexturePositionX = pOther.mTexturePositionX;
        mTexturePositionY = pOther.mTexturePositionY;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = pBitmapConfig;
        try (InputStream in = mContext.getAssets().open(mAssetPath)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (final IOException e) {
            Log.e("AssetSource", "Failed loading bitmap in asset: " + mAssetPath, e);
            return null;
        }
    }

    @Override
    public int getTexturePositionX() {
        return mTexturePositionX;
    }

    @Override
    public int getTexturePositionY() {
        return mTexturePositionY;
    }

    @Override
    public void setTexturePositionX(final int pTexturePositionX) {
        mTexturePositionX = pTexturePositionX;
    }

    @Override
    public void setTexturePositionY(final int pTexturePositionY) {
        mTexturePositionY = pTexturePositionY;
    }

    @Override
    public a_2 deepCopy() {
        return new a_2(this);
    }
}
