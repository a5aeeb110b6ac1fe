// Stand-in for the engine's BaseTextureRegion: a rectangle on a texture plus its flip flags. Nothing is
// drawn, so there is no buffer to refresh; texture coordinates are computed from the getters on demand.
package d.a.a.h.d.g;

public abstract class a_2 {
    protected final d.a.a.h.d.a_2 mTexture;
    protected int mTexturePositionX;
    protected int mTexturePositionY;
    protected int mWidth;
    protected int mHeight;
    protected boolean mFlippedHorizontal;
    protected boolean mFlippedVertical;

    public a_2(final d.a.a.h.d.a_2 pTexture, final int pTexturePositionX, final int pTexturePositionY,
            final int pWidth, final int pHeight) {
        mTexture = pTexture;
        mTexturePositionX = pTexturePositionX;
        mTexturePositionY = pTexturePositionY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public d.a.a.h.d.a_2 getTexture() {
        return mTexture;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setWidth(final int pWidth) {
        mWidth = pWidth;
    }

    public void setHeight(final int pHeight) {
        mHeight = pHeight;
    }

    public int getTexturePositionX() {
        return mTexturePositionX;
    }

    public int getTexturePositionY() {
        return mTexturePositionY;
    }

    public boolean isFlippedHorizontal() {
        return mFlippedHorizontal;
    }

    public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
        mFlippedHorizontal = pFlippedHorizontal;
    }

    public boolean isFlippedVertical() {
        return mFlippedVertical;
    }

    public void setFlippedVertical(final boolean pFlippedVertical) {
        mFlippedVertical = pFlippedVertical;
    }

    public float getTextureCoordinateX1() {
        return (float) mTexturePositionX / mTexture.getWidth();
    }

    public float getTextureCoordinateY1() {
        return (float) mTexturePositionY / mTexture.getHeight();
    }

    public float getTextureCoordinateX2() {
        return (float) (mTexturePositionX + mWidth) / mTexture.getWidth();
    }

    public float getTextureCoordinateY2() {
        return (float) (mTexturePositionY + mHeight) / mTexture.getHeight();
    }

    /** The real engine refills its coordinate buffer from the getters here; nothing is drawn in the stand-in. */
    public void updateTextureRegionBuffer() {
    }
}
