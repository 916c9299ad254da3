/*
 * Runs a looper thread that decodes camera frames. The constructor restricts the decode hints to
 * QR codes read as UTF-8 and adds the result-point callback. run() then creates the handler on
 * this thread, releases the latch and loops until a QUIT message stops it.
 */
package decode;

import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.mitaza.app.commons_zxing.android.CaptureActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames. Its handler exists once latch has counted down.
 */
public final class DecodeThread extends Thread {

    public final CaptureActivity activity;
    public final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    public final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Not volatile: other threads should read it only after latch.await() has returned.
     */
    public DecodeHandler handler;

    public DecodeThread(CaptureActivity activity, ResultPointCallback resultPointCallback) {
        this.activity = activity;
        // The app's codes are QR codes.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    @Override
    public void run() {
        // DecodeHandler binds to Looper.myLooper(), so the looper must exist before the handler is
        // built.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Counting down after the assignment makes the handler visible to any thread waiting on
        // the latch.
        latch.countDown();
        Looper.loop();
    }
}
