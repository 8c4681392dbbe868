/*
 * Stand-in for CameraX (androidx.camera.core.Camera), which no registry serves: the handle that
 * ProcessCameraProvider.bindToLifecycle returns, giving the camera's controls.
 */
package androidx.camera.core;

/**
 * CameraX's Camera is an interface; this stub is a final class that gives only the camera
 * controls.
 */
public final class Camera {

    private final CameraControl cameraControl;

    Camera(CameraStandIn device) {
        this.cameraControl = new CameraControl(device);
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }
}
