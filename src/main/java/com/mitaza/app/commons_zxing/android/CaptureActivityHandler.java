/*
 * Drives barcode capture by passing camera preview frames to a decode thread and reacting to
 * messages. The constructor starts the decode thread, starts the camera preview if needed and
 * requests the first frame. handleMessage then dispatches on the message code, and
 * requestPreviewFrame hands one frame at a time to the decode handler. State moves to PREVIEW
 * while a frame is requested and back to SUCCESS when a decode result arrives. Camera fields are
 * read and written only while the cameraManager lock is held.
 */
package com.mitaza.app.commons_zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;

import camera.AutoFocusManager;
import camera.CameraManager;
import camera.PreviewFrameHandler;

import decode.DecodeHandler;
import decode.DecodeThread;

import viewfinder.ViewfinderResultPointCallback;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureActivityHandler extends Handler {

    public final CaptureActivity activity;
    public final DecodeThread decodeThread;
    public State state;
    public final CameraManager cameraManager;

    public enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity,new ViewfinderResultPointCallback(activity.viewfinderView));
        decodeThread.start();
        // Starting in SUCCESS lets the requestPreviewFrame call at the end of the constructor pass
        // its state check and request the first frame.
        state = State.SUCCESS;

        this.cameraManager = cameraManager;
        // Start the camera preview unless it is already running
        synchronized (cameraManager) {
            Camera camera = cameraManager.camera;
            if (camera != null && !cameraManager.previewing) {
                camera.startPreview();
                cameraManager.previewing = true;
                cameraManager.configurator = new AutoFocusManager(cameraManager.camera);
            }
        }
        requestPreviewFrame();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 6:
                requestPreviewFrame();
                break;
            case 3:
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj);
                break;
            // Unlike requestPreviewFrame, code 2 requests a frame without checking the state and
            // without invalidating the viewfinder.
            case 2:
                // Hand the next preview frame to the decode thread
                state = State.PREVIEW;
                try {
                    decodeThread.latch.await();
                } catch (InterruptedException e) {
                }
                DecodeHandler handler = decodeThread.handler;
                synchronized (cameraManager) {
                    Camera camera = cameraManager.camera;
                    if (camera != null && cameraManager.previewing) {
                        PreviewFrameHandler previewCallback = cameraManager.previewCallback;
                        previewCallback.handler = handler;
                        previewCallback.messageWhat = 1;
                        camera.setOneShotPreviewCallback(previewCallback);
                    }
                }
                break;
            case 7:
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj) ;
                activity.finish();
                break;
            case 8:
                activity.showError(8);
                break;
            case 9:
                activity.showError(9);
                break;

        }
    }

    public void requestPreviewFrame() {
        // This only acts in SUCCESS, so a second request while a frame is already pending in
        // PREVIEW does nothing.
        if(state == State.SUCCESS) {
            state = State.PREVIEW;
            try {
                // Waits until the decode thread's latch is released, so that its handler field can
                // be read on the next line.
                decodeThread.latch.await();
            } catch (InterruptedException e) {
            }
            DecodeHandler handler = decodeThread.handler;
            synchronized (cameraManager) {
                Camera camera = cameraManager.camera;
                if (camera != null && cameraManager.previewing) {
                    PreviewFrameHandler previewCallback = cameraManager.previewCallback;
                    previewCallback.handler = handler;
                    previewCallback.messageWhat = 1;
                    // Each request delivers a single frame, so a new request is needed for every
                    // further frame.
                    camera.setOneShotPreviewCallback(previewCallback);
                }
            }
            activity.viewfinderView.invalidate();
        }
    }

}
