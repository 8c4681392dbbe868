/*
 * Stand-in for CameraX (androidx.camera.lifecycle.ProcessCameraProvider), which no registry serves:
 * binds use cases to the stand-in camera (androidx.camera.core.CameraStandIn) until the lifecycle
 * owner is destroyed or they are unbound. A run shows the camera a picture with
 * CameraStandIn.feedFrame(Bitmap).
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraStandIn;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private ProcessCameraProvider() {
    }

    /** The provider; the future is already complete. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // Already complete here, while CameraX's future completes only after CameraX has
        // initialised.
        return new DoneFuture<>(INSTANCE);
    }

    /** Binds the use cases to the selected camera; they are unbound when the owner is destroyed. */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
                                  final UseCase... useCases) {
        final Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind use cases to a destroyed lifecycle");
        }
        // Frames flow from now on whatever the lifecycle state, while CameraX runs the camera only
        // while the owner is at least started and stops it on stop.
        Camera camera = CameraStandIn.bind(cameraSelector, useCases);
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    CameraStandIn.unbind(useCases);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
        return camera;
    }

    public void unbindAll() {
        CameraStandIn.unbindAll();
    }

    /** A future that already holds its value. */
    private static final class DoneFuture<V> implements ListenableFuture<V> {
        private final V value;

        DoneFuture(V value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return value;
        }
    }
}
