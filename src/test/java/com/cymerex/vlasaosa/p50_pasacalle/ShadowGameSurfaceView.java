package com.cymerex.vlasaosa.p50_pasacalle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView holder has no surface; this one has a valid Surface and draws each
 * frame on a screen-sized bitmap, so the game threads run and a test can look at the last frame.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurfaceView extends ShadowSurfaceView {
    // Two screen-sized bitmaps take turns: one is drawn while the other holds the last frame.
    private final Bitmap[] bitmaps = new Bitmap[2];
    private volatile Bitmap frame;
    private Bitmap drawing;

    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        // The host's surface reads as invalid until something draws on it natively; the frames
        // go to a bitmap here instead.
        private final Surface surface = new Surface(new SurfaceTexture(0)) {
            @Override
            public boolean isValid() {
                return true;
            }
        };

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            if (bitmaps[0] == null) {
                DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
                bitmaps[0] = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
                bitmaps[1] = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            }
            drawing = bitmaps[0] == frame ? bitmaps[1] : bitmaps[0];
            return new Canvas(drawing);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frame = drawing;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** The last frame the game posted. */
    public Bitmap getFrame() {
        return frame;
    }
}
