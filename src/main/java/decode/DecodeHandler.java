package decode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mitaza.app.commons_zxing.android.CaptureActivity;

import java.util.Map;

/**
 * Decodes one preview frame per message 1 (arg1 width, arg2 height, obj the NV21 bytes) and answers
 * the capture screen's handler with 3 (obj the Result) or 2 (nothing found, next frame). Message 4
 * ends the thread.
 */
public final class DecodeHandler extends Handler {

    public static final int DECODE = 1;
    public static final int QUIT = 4;
    private static final String TAG = "DecodeHandler";

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private boolean running = true;

    public DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        super(Looper.myLooper());
        this.activity = activity;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == QUIT) {
            running = false;
            Looper.myLooper().quit();
        }
    }

    /**
     * The camera delivers landscape frames while the screen is portrait, so the frame is turned 90°
     * clockwise first; the framing rect in preview is in those turned coordinates. Without a
     * framing rect (no camera yet) the whole frame is read.
     */
    private void decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int rotatedWidth = height;
        int rotatedHeight = width;

        Result rawResult = null;
        Rect rect = activity.cameraManager == null ? null : activity.cameraManager.getFramingRectInPreview();
        try {
            PlanarYUVLuminanceSource source = rect == null
                    ? new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight, 0, 0,
                    rotatedWidth, rotatedHeight, false)
                    : new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight, rect.left,
                    rect.top, rect.width(), rect.height(), false);
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // Nothing found in this frame.
        } catch (IllegalArgumentException e) {
            // The framing rect does not fit this frame.
            Log.w(TAG, "decode: " + e.getMessage());
        } finally {
            multiFormatReader.reset();
        }

        Handler handler = activity.handler;
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message.obtain(handler, 3, rawResult).sendToTarget();
        } else {
            Message.obtain(handler, 2).sendToTarget();
        }
    }
}
