/*
 * Stand-in for CameraX (androidx.camera.core.UseCase), which no registry serves: something bound to
 * the camera that receives its frames (see CameraStandIn).
 */
package androidx.camera.core;

import android.graphics.Bitmap;

public abstract class UseCase {

    /** The camera this use case is bound to, or null. */
    CameraStandIn camera;

    UseCase() {
    }

    /** A new frame from the bound camera (zoom applied), or null when it stops. */
    abstract void onFrame(Bitmap frame);
}
