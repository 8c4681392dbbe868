/*
 * Stand-in for CameraX (androidx.camera.view.PreviewView), which no registry serves: a view that
 * shows the camera's preview frames, filling itself and cropping the centre, and whose
 * getBitmap() returns what it shows (null before the first frame).
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    private final ImageView display;
    private Bitmap frame;
    private final Preview.SurfaceProvider surfaceProvider = this::showFrame;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        display = new ImageView(context);
        // Always fills and crops the centre, like CameraX's default FILL_CENTER, but CameraX's
        // setScaleType can change that and this stub has no such setter.
        display.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(display, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Give this to Preview.setSurfaceProvider. */
    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    private void showFrame(Bitmap newFrame) {
        frame = newFrame;
        display.setImageBitmap(newFrame);
    }

    /** The shown preview at this view's size (the frame itself while the view has no size). */
    public Bitmap getBitmap() {
        Bitmap source = frame;
        if (source == null) {
            return null;
        }
        int width = getWidth();
        int height = getHeight();
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] in = new int[sourceWidth * sourceHeight];
        source.getPixels(in, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        if (width <= 0 || height <= 0) {
            return Bitmap.createBitmap(in, sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        }
        // Fill the view keeping the aspect ratio, cropping the overflow evenly on both sides.
        float scale = Math.max((float) width / sourceWidth, (float) height / sourceHeight);
        float offsetX = (sourceWidth * scale - width) / 2f;
        float offsetY = (sourceHeight * scale - height) / 2f;
        int[] out = new int[width * height];
        for (int row = 0; row < height; row++) {
            int sourceRow = Math.min(sourceHeight - 1, (int) ((row + 0.5f + offsetY) / scale));
            for (int col = 0; col < width; col++) {
                int sourceCol = Math.min(sourceWidth - 1, (int) ((col + 0.5f + offsetX) / scale));
                out[row * width + col] = in[sourceRow * sourceWidth + sourceCol];
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
