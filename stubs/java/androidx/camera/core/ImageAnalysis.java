/*
 * Stand-in for CameraX (androidx.camera.core.ImageAnalysis), which no registry serves: hands each
 * camera frame (RGBA pixels, scaled to the target resolution) to the analyzer on its executor.
 * With STRATEGY_KEEP_ONLY_LATEST only one frame is out at a time: frames arriving before it is
 * closed replace each other, and the latest is handed over when it closes.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private final Size targetResolution;
    private Executor executor;
    private Analyzer analyzer;
    private boolean inFlight;
    private Bitmap pending;

    private ImageAnalysis(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        synchronized (this) {
            this.executor = executor;
            this.analyzer = analyzer;
        }
    }

    @Override
    void onFrame(Bitmap frame) {
        synchronized (this) {
            if (frame == null) {
                pending = null;
                return;
            }
            if (analyzer == null) {
                return;
            }
            if (inFlight) {
                pending = frame;
                return;
            }
            inFlight = true;
        }
        dispatch(frame);
    }

    private void dispatch(Bitmap frame) {
        final Executor targetExecutor;
        final Analyzer target;
        synchronized (this) {
            targetExecutor = executor;
            target = analyzer;
        }
        // Scaled to exactly the target size here, while CameraX treats the target resolution as a
        // hint and picks a supported size, which can differ.
        Bitmap image = targetResolution == null ? frame
                : Frames.scale(frame, targetResolution.getWidth(), targetResolution.getHeight());
        int width = image.getWidth();
        int height = image.getHeight();
        int[] argb = new int[width * height];
        image.getPixels(argb, 0, width, 0, 0, width, height);
        ByteBuffer rgba = ByteBuffer.allocate(argb.length * 4);
        for (int pixel : argb) {
            // One RGBA plane here; CameraX's default analysis output is YUV_420_888 in three
            // planes.
            rgba.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
        }
        final ImageProxy proxy = new FrameImageProxy(rgba.array(), this::onClosed);
        targetExecutor.execute(() -> target.analyze(proxy));
    }

    private void onClosed() {
        Bitmap next;
        synchronized (this) {
            next = pending;
            pending = null;
            if (next == null || analyzer == null || camera == null) {
                inFlight = false;
                return;
            }
        }
        dispatch(next);
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        /** Only STRATEGY_KEEP_ONLY_LATEST is offered. */
        public Builder setBackpressureStrategy(int strategy) {
            // The argument is ignored, so CameraX's STRATEGY_BLOCK_PRODUCER behaves here like
            // keep-only-latest.
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution);
        }
    }
}
