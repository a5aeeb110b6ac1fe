// Stand-in helper for the engine's RectangularShape (no game code names it): an entity with a
// width and height (the constructor size is the base size), rotation and scale centres starting
// in the middle, a culling flag, and a touch area that contains a scene point
// inside its (transformed) rectangle. Nothing is drawn.
package d.a.a.e.i;

public abstract class RectangularShape extends d.a.a.e.a_2 implements a_2 {
    private float mBaseWidth;
    private float mBaseHeight;
    private float mWidth;
    private float mHeight;
    private boolean mCullingEnabled;

    protected RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY, pWidth * 0.5f, pHeight * 0.5f);
        mBaseWidth = pWidth;
        mBaseHeight = pHeight;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }

    @Override
    public float getBaseWidth() {
        return mBaseWidth;
    }

    @Override
    public float getBaseHeight() {
        return mBaseHeight;
    }

    @Override
    public float getWidthScaled() {
        return getWidth() * getScaleX();
    }

    @Override
    public float getHeightScaled() {
        return getHeight() * getScaleY();
    }

    public void setWidth(final float pWidth) {
        mWidth = pWidth;
    }

    public void setHeight(final float pHeight) {
        mHeight = pHeight;
    }

    public void setSize(final float pWidth, final float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /** For text whose content changed: base size and size become the new text size. */
    protected final void onContentSizeChanged(final float pWidth, final float pHeight) {
        mBaseWidth = pWidth;
        mBaseHeight = pHeight;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public boolean isCullingEnabled() {
        return mCullingEnabled;
    }

    @Override
    public void setCullingEnabled(final boolean pCullingEnabled) {
        mCullingEnabled = pCullingEnabled;
    }

    /** Nothing is drawn, so the blend function is not kept. */
    @Override
    public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
    }

    /** True if the scene point lies inside this shape's rectangle as placed in the scene (ignores visibility and alpha). */
    @Override
    public boolean contains(final float pX, final float pY) {
        final float[] local = convertSceneToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
    }

    @Override
    public boolean onAreaTouched(final d.a.a.f.a.a_2 pSceneTouchEvent, final float pTouchAreaLocalX,
            final float pTouchAreaLocalY) {
        return false;
    }

    /** Whether the scene-space bounding boxes of the two shapes overlap. */
    @Override
    public boolean collidesWith(final a_2 pOtherShape) {
        // Only the axis-aligned scene bounding boxes are compared here, so two rotated shapes
        // count as colliding whenever their boxes overlap, even if the rectangles themselves do
        // not touch; AndEngine tests the transformed rectangles themselves.
        final float[] mine = sceneBounds(this, mWidth, mHeight);
        final float[] other = pOtherShape instanceof RectangularShape
                ? sceneBounds((d.a.a.e.a_2) pOtherShape, ((RectangularShape) pOtherShape).mWidth,
                        ((RectangularShape) pOtherShape).mHeight)
                : sceneBounds((d.a.a.e.a_2) pOtherShape, pOtherShape.getWidth(), pOtherShape.getHeight());
        return mine[0] <= other[2] && other[0] <= mine[2] && mine[1] <= other[3] && other[1] <= mine[3];
    }

    private static float[] sceneBounds(final d.a.a.e.a_2 pEntity, final float pWidth, final float pHeight) {
        final float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
        final float[][] corners = { { 0, 0 }, { pWidth, 0 }, { 0, pHeight }, { pWidth, pHeight } };
        for (final float[] corner : corners) {
            final float[] p = pEntity.convertLocalToSceneCoordinates(corner[0], corner[1]);
            bounds[0] = Math.min(bounds[0], p[0]);
            bounds[1] = Math.min(bounds[1], p[1]);
            bounds[2] = Math.max(bounds[2], p[0]);
            bounds[3] = Math.max(bounds[3], p[1]);
        }
        return bounds;
    }
}
