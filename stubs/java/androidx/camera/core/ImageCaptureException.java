/*
 * Stand-in for CameraX (androidx.camera.core.ImageCaptureException), which no registry serves: a
 * failed capture.
 */
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    /**
     * CameraX's constructor also takes an error code and a cause, readable through
     * getImageCaptureError.
     */
    public ImageCaptureException(String message) {
        super(message);
    }
}
