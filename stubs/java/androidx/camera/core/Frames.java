/*
 * Part of the CameraX stand-in (androidx.camera.core): pixel copies done through int arrays, so
 * they behave the same with any Bitmap implementation.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

final class Frames {

    private Frames() {
    }

    static Bitmap crop(Bitmap source, int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, x, y, width, height);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Nearest-neighbour scaling to width x height. */
    static Bitmap scale(Bitmap source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        if (sourceWidth == width && sourceHeight == height) {
            return source;
        }
        int[] in = new int[sourceWidth * sourceHeight];
        source.getPixels(in, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] out = new int[width * height];
        for (int row = 0; row < height; row++) {
            int sourceRow = (int) ((row + 0.5f) * sourceHeight / height);
            for (int col = 0; col < width; col++) {
                int sourceCol = (int) ((col + 0.5f) * sourceWidth / width);
                out[row * width + col] = in[sourceRow * sourceWidth + sourceCol];
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
