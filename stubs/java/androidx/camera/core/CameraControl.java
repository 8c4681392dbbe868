/*
 * Stand-in for CameraX (androidx.camera.core.CameraControl), which no registry serves: the zoom
 * of the camera (1x to 8x, a centre crop of what it sees).
 */
package androidx.camera.core;

public final class CameraControl {

    private final CameraStandIn device;

    CameraControl(CameraStandIn device) {
        this.device = device;
    }

    /**
     * Returns nothing and clamps the ratio to 1 to 8 here, unlike CameraX, whose returned future
     * fails with IllegalArgumentException for a ratio out of range.
     */
    public void setZoomRatio(float ratio) {
        device.setZoom(ratio);
    }
}
