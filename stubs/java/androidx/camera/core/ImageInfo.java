/*
 * Stand-in for CameraX (androidx.camera.core.ImageInfo), which no registry serves.
 */
package androidx.camera.core;

public interface ImageInfo {
    /** Clockwise rotation that makes the image upright (the stand-in camera gives upright frames: 0). */
    int getRotationDegrees();
}
