// Stand-in for the BGA QR-code scanner view (cn.bingoogolapple.qrcode.core.QRCodeView), which no
// registry serves. The camera is a device: what it sees is a picture that a run or test supplies
// through setCameraFrame. Each frame is shown as the preview, its brightness is reported, and while
// spotting it is handed to the subclass's decoder; the Delegate hears on the main thread, as it
// would from the library. Opening the camera needs the CAMERA permission, as on a phone.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class QRCodeView extends FrameLayout {
    /** Average luma (0-255) under which an unlit scene counts as dark. */
    private static final int DARK_LUMA = 60;
    private static final long FRAME_INTERVAL_MS = 100;

    private static volatile Bitmap cameraFrame;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageView preview;
    private final ScanBoxView scanBoxView;
    private volatile Delegate delegate;
    private volatile boolean cameraOpen;
    private volatile boolean spotting;
    private volatile boolean flashlightOn;
    private Thread cameraThread;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        preview.setBackgroundColor(Color.BLACK);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(GONE);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The picture the camera sees from now on; null leaves it seeing nothing. */
    public static void setCameraFrame(Bitmap frame) {
        cameraFrame = frame;
    }

    /** Decodes one frame; null when it holds no readable code. */
    protected abstract String processBitmapData(Bitmap frame);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public synchronized void startCamera() {
        if (cameraOpen) {
            return;
        }
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            mainHandler.post(() -> {
                Delegate d = delegate;
                if (d != null) {
                    d.onScanQRCodeOpenCameraError();
                }
            });
            return;
        }
        cameraOpen = true;
        cameraThread = new Thread(this::readFrames, "qrcode-camera");
        cameraThread.start();
    }

    public void startSpotAndShowRect() {
        startCamera();
        spotting = cameraOpen;
        mainHandler.post(() -> scanBoxView.setVisibility(VISIBLE));
    }

    public synchronized void stopCamera() {
        spotting = false;
        cameraOpen = false;
        flashlightOn = false;
        if (cameraThread != null) {
            cameraThread.interrupt();
            cameraThread = null;
        }
        mainHandler.post(() -> {
            scanBoxView.setVisibility(GONE);
            preview.setImageBitmap(null);
        });
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public void openFlashlight() {
        // Only sets a flag, which keeps the brightness check from reporting dark; no light is
        // switched on here, unlike the library, which turns on the camera's flash.
        flashlightOn = true;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    private void readFrames() {
        Bitmap shown = null;
        Bitmap tried = null;
        Boolean dark = null;
        while (cameraOpen) {
            Bitmap frame = cameraFrame;
            if (frame != shown) {
                shown = frame;
                final Bitmap image = frame;
                mainHandler.post(() -> preview.setImageBitmap(image));
            }
            boolean isDark = !flashlightOn && (frame == null || averageLuma(frame) < DARK_LUMA);
            if (dark == null || dark != isDark) {
                dark = isDark;
                mainHandler.post(() -> {
                    Delegate d = delegate;
                    if (d != null && cameraOpen) {
                        d.onCameraAmbientBrightnessChanged(isDark);
                    }
                });
            }
            if (spotting && frame != null && frame != tried) {
                tried = frame;
                String result = processBitmapData(frame);
                if (result != null && spotting) {
                    spotting = false;
                    mainHandler.post(() -> {
                        Delegate d = delegate;
                        if (d != null) {
                            d.onScanQRCodeSuccess(result);
                        }
                    });
                }
            }
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Mean luma over a grid of at most 64 x 64 samples. */
    private static int averageLuma(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int stepX = Math.max(1, w / 64);
        int stepY = Math.max(1, h / 64);
        long sum = 0;
        int count = 0;
        for (int y = 0; y < h; y += stepY) {
            for (int x = 0; x < w; x += stepX) {
                int c = frame.getPixel(x, y);
                sum += (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                count++;
            }
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
