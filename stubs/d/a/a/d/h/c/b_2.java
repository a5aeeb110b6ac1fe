// Stand-in for the engine's FillResolutionPolicy: the camera is stretched over the whole view, so a view pixel
// maps to camera coordinates by the ratio of the two sizes on each axis.
package d.a.a.d.h.c;

public class b_2 {
    /**
     * AndEngine's FillResolutionPolicy has no such mapping: it only measures the view, and its
     * camera converts touches.
     */
    public float toCameraX(final float pViewX, final int pViewWidth, final d.a.a.d.f.b_2 pCamera) {
        return pViewX * pCamera.getWidth() / pViewWidth;
    }

    public float toCameraY(final float pViewY, final int pViewHeight, final d.a.a.d.f.b_2 pCamera) {
        return pViewY * pCamera.getHeight() / pViewHeight;
    }
}
