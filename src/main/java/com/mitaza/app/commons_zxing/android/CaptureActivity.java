package com.mitaza.app.commons_zxing.android;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mitaza.app.commons_zxing.R;
import com.mitaza.app.commons_zxing.bean.ZxingConfig;
import com.mitaza.app.commons_zxing.view.ViewfinderView;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import camera.CameraManager;
import decode.DecodeHandler;

/**
 * Scans a QR code with the back camera, or from a picture of the album, and returns its text to
 * the caller: RESULT_OK with the extra "codedContent". Without a camera it shows an error and
 * closes.
 */
public final class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /** The result extra holding the code's text. */
    public static final String CODED_CONTENT = "codedContent";
    /** An optional ZxingConfig extra with the scanner's colours. */
    public static final String ZXING_CONFIG = "zxingConfig";

    private static final String TAG = "CaptureActivity";
    private static final int REQUEST_IMAGE = 1;
    /** A picture's longer side is scaled to at most this many pixels before it is read. */
    private static final int MAX_PICTURE_SIDE = 2048;

    public ViewfinderView viewfinderView;
    public CameraManager cameraManager;
    public CaptureActivityHandler handler;
    public ZxingConfig config;

    private SurfaceView previewView;
    private ImageView flashLightIv;
    private boolean hasSurface;
    private boolean torchOn;
    private BeepManager beepManager;
    private InactivityTimer inactivityTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        Object extra = getIntent().getSerializableExtra(ZXING_CONFIG);
        config = extra instanceof ZxingConfig ? (ZxingConfig) extra : new ZxingConfig();

        previewView = findViewById(R.id.preview_view);
        viewfinderView = findViewById(R.id.viewfinder_view);
        flashLightIv = findViewById(R.id.flashLightIv);
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        View flashLightLayout = findViewById(R.id.flashLightLayout);
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashLightLayout.setOnClickListener(v -> switchTorch());
        } else {
            flashLightLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.albumLayout).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_IMAGE);
        });

        hasSurface = false;
        beepManager = new BeepManager(this);
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Made here, not in onCreate: the camera is closed in every onPause.
        cameraManager = new CameraManager(getApplication(), config);
        viewfinderView.setZxingConfig(config);
        viewfinderView.setCameraManager(cameraManager);
        handler = null;
        torchOn = false;
        flashLightIv.setImageResource(R.drawable.connect_flash_off);

        SurfaceHolder surfaceHolder = previewView.getHolder();
        if (hasSurface) {
            // The surface survives a pause, so surfaceCreated won't come again.
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
        beepManager.updatePrefs();
        registerReceiver(inactivityTimer.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        inactivityTimer.registered = true;
        inactivityTimer.onActivity();
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            quitHandler();
        }
        inactivityTimer.cancel();
        if (inactivityTimer.registered) {
            unregisterReceiver(inactivityTimer.batteryReceiver);
            inactivityTimer.registered = false;
        }
        beepManager.close();
        cameraManager.closeDriver();
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.cancel();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (cameraManager.camera != null) {
            Log.w(TAG, "initCamera() while already open");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (Exception e) {
            // No camera, or it is in use or refused: tell the user and leave.
            Log.w(TAG, "Unexpected error initializing camera", e);
            showError(8);
        }
    }

    /**
     * Stops the preview and the decode thread and drops the pending results.
     */
    private void quitHandler() {
        handler.state = CaptureActivityHandler.State.DONE;
        cameraManager.stopPreview();
        try {
            handler.decodeThread.latch.await();
            Message.obtain(handler.decodeThread.handler, DecodeHandler.QUIT).sendToTarget();
            // Waits at most half a second for the thread to end.
            handler.decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        handler.removeMessages(3);
        handler.removeMessages(2);
        handler = null;
    }

    private void switchTorch() {
        torchOn = !torchOn;
        cameraManager.setTorch(torchOn);
        flashLightIv.setImageResource(torchOn ? R.drawable.connect_flash_on : R.drawable.connect_flash_off);
    }

    /**
     * A code was found: its text goes back to the caller and the screen closes.
     */
    public void handleDecode(Result rawResult) {
        inactivityTimer.onActivity();
        if (beepManager.player != null) {
            beepManager.player.start();
        }
        Intent intent = new Intent();
        intent.putExtra(CODED_CONTENT, rawResult.getText());
        if (handler != null) {
            Message.obtain(handler, 7, intent).sendToTarget();
        } else {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 8: the camera can't be used, the screen closes after the message. 9: the chosen picture holds
     * no code, scanning goes on.
     */
    public void showError(int code) {
        if (code == 8) {
            FinishListener finishListener = new FinishListener(this);
            new AlertDialog.Builder(this)
                    .setMessage(R.string.connect_camera_error)
                    .setPositiveButton(R.string.btn_ok, finishListener)
                    .setOnCancelListener(finishListener)
                    .show();
        } else {
            Toast.makeText(this, R.string.connect_no_qr_code, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Result result = decodePicture(data.getData());
        if (result != null) {
            handleDecode(result);
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(9);
            } else {
                showError(9);
            }
        }
    }

    /**
     * Reads a QR code from a picture; null when there is none or the picture can't be read.
     */
    private Result decodePicture(Uri uri) {
        Bitmap bitmap;
        try (InputStream stream = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            Log.w(TAG, "decodePicture: " + uri, e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // A full-size camera photo is scaled down before its pixels are copied out, so that the
        // pixel array fits in memory; a code in it stays readable.
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_PICTURE_SIDE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_PICTURE_SIDE / side,
                    bitmap.getHeight() * MAX_PICTURE_SIDE / side, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
