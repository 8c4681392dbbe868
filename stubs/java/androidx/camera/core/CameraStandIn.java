/*
 * Stand-in for the camera device behind CameraX (androidx.camera), which no registry serves and
 * which has no device under Robolectric. It is one back-facing camera that sees whatever picture
 * a run gives it with feedFrame(Bitmap); each feed is one new frame, handed to the bound use
 * cases: the Preview shows it, the ImageAnalysis analyzer receives it, and ImageCapture takes the
 * latest one. The zoom ratio crops the centre of the picture.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public final class CameraStandIn {

    /**
     * Fixed in this stub; in CameraX the zoom range comes from the camera's ZoomState.
     */
    static final float MAX_ZOOM = 8f;

    private static final CameraStandIn BACK = new CameraStandIn();

    private final List<UseCase> bound = new ArrayList<>();
    private final Camera camera = new Camera(this);
    private Bitmap scene;
    private float zoom = 1f;

    private CameraStandIn() {
    }

    /** What the back camera sees from now on (null: nothing); delivered as one new frame. */
    public static void feedFrame(Bitmap scene) {
        BACK.setScene(scene);
    }

    /** Binds the use cases to the camera chosen by the selector; used by ProcessCameraProvider. */
    public static Camera bind(CameraSelector selector, UseCase... useCases) {
        if (selector.lensFacing != CameraSelector.LENS_FACING_BACK) {
            throw new IllegalArgumentException("No available camera can be found for lens facing "
                    + selector.lensFacing);
        }
        return BACK.bindUseCases(useCases);
    }

    /** Unbinds the use cases; used by ProcessCameraProvider. */
    public static void unbind(UseCase... useCases) {
        BACK.unbindUseCases(useCases);
    }

    /** Unbinds every use case; used by ProcessCameraProvider. */
    public static void unbindAll() {
        List<UseCase> all;
        synchronized (BACK) {
            all = new ArrayList<>(BACK.bound);
        }
        BACK.unbindUseCases(all.toArray(new UseCase[0]));
    }

    private Camera bindUseCases(UseCase... useCases) {
        List<UseCase> added = new ArrayList<>();
        Bitmap frame;
        synchronized (this) {
            for (UseCase useCase : useCases) {
                if (useCase == null || bound.contains(useCase)) {
                    continue;
                }
                if (useCase.camera != null && useCase.camera != this) {
                    throw new IllegalStateException("Use case already bound to another camera");
                }
                useCase.camera = this;
                bound.add(useCase);
                added.add(useCase);
            }
            frame = currentFrame();
        }
        if (frame != null) {
            for (UseCase useCase : added) {
                useCase.onFrame(frame);
            }
        }
        return camera;
    }

    private void unbindUseCases(UseCase... useCases) {
        List<UseCase> removed = new ArrayList<>();
        synchronized (this) {
            for (UseCase useCase : useCases) {
                if (useCase != null && bound.remove(useCase)) {
                    useCase.camera = null;
                    removed.add(useCase);
                }
            }
        }
        for (UseCase useCase : removed) {
            useCase.onFrame(null);
        }
    }

    private void setScene(Bitmap scene) {
        synchronized (this) {
            this.scene = scene;
        }
        deliver();
    }

    void setZoom(float ratio) {
        synchronized (this) {
            zoom = Math.max(1f, Math.min(MAX_ZOOM, ratio));
        }
        deliver();
    }

    private void deliver() {
        List<UseCase> targets;
        Bitmap frame;
        synchronized (this) {
            targets = new ArrayList<>(bound);
            frame = currentFrame();
        }
        for (UseCase useCase : targets) {
            useCase.onFrame(frame);
        }
    }

    /** The latest frame: the scene with the zoom's centre crop, or null when there is no scene. */
    synchronized Bitmap currentFrame() {
        if (scene == null) {
            return null;
        }
        if (zoom <= 1f) {
            return scene;
        }
        int width = Math.max(1, Math.round(scene.getWidth() / zoom));
        int height = Math.max(1, Math.round(scene.getHeight() / zoom));
        return Frames.crop(scene, (scene.getWidth() - width) / 2, (scene.getHeight() - height) / 2,
                width, height);
    }
}
