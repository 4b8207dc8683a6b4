/*
 * Scans a code with the camera and returns its text to the caller. The camera opens in onStart
 * after a short delay, is stopped in onStop and released in onDestroy, so every return to the
 * screen restarts scanning. ZBarView calls back through the delegate methods. A successful scan
 * vibrates, puts the text in the "sn" extra with RESULT_OK and finishes, and a dark scene adds a
 * flashlight hint to the scan box text.
 */
package com.valroto.foxapp.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconTextView;

public class ScannerActivity extends BaseActivity implements QRCodeView.Delegate {
    private static final String TAG = ScannerActivity.class.getSimpleName();

    @BindView(R.id.zbarview)
    ZBarView mZBarView;
    @BindView(R.id.tv_flashlight)
    IconTextView mTvFlashlight;
    /**
     * Tracks the light state, since the tap handler must know whether to open or close it.
     */
    private boolean flashlightOn = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        ButterKnife.bind(this);
        setTitleText(getString(R.string.scanner_add));
        mZBarView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 延时启动扫描
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // The wait runs on a background thread so the UI thread is not blocked for
                    // those 100 ms.
                    Thread.sleep(100);
                    // The camera preview and the scan box are views, so they start on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mZBarView.startCamera();
                            mZBarView.startSpotAndShowRect();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    protected void onStop() {
        // Stops the camera before the base class stops, matching the restart in onStart.
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }

    private void vibrate2() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms as feedback for a successful scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A failure to open the camera is only logged; the screen stays open without a preview.
        Log.e(TAG, "打开相机出错");
    }

    @OnClick(R.id.tv_flashlight)
    public void onViewClicked() {
        if (!flashlightOn) {
            // 开灯
            mTvFlashlight.setTextColor(getResources().getColor(R.color.colorAccent));
            mZBarView.openFlashlight();
            flashlightOn = true;
        } else {
            // 关灯
            mTvFlashlight.setTextColor(getResources().getColor(R.color._FFFFFF));
            mZBarView.closeFlashlight();
            flashlightOn = false;
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark){
        String tipText = mZBarView.getScanBoxView().getTipText();
        // The hint is wrapped in newlines and found again by its exact text, which is how it is
        // later removed.
        String ambientBrightnessTip = "\n please open flashlight \n";
        if (isDark) {
            // The contains check keeps repeated dark callbacks from appending the hint more than
            // once.
            if (!tipText.contains(ambientBrightnessTip)) {
                mZBarView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the text at the hint, so anything after it is dropped as well.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZBarView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        setTitle("扫描结果为：" + result);
        vibrate2();
        Intent intent = new Intent();
        // The caller reads the scanned text from the "sn" extra.
        intent.putExtra("sn", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
