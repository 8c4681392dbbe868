/*
 * Stand-in for CameraX (androidx.camera.core.CameraSelector), which no registry serves: which lens
 * to bind (the stand-in camera is the back one).
 */
package androidx.camera.core;

public final class CameraSelector {

    public static final int LENS_FACING_BACK = 1;

    final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        /**
         * Back unless set, unlike CameraX, whose builder without requireLensFacing applies no lens
         * filter.
         */
        private int lensFacing = LENS_FACING_BACK;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
