/*
 * Receives the float magnitude arrays that AudioVisualizerManager computes from each capture.
 */
package com.mitaza.app.utils.mgr;

public interface DataCaptureListener {
    void onWaveFormDataCapture(float[] bytes);

    void onFftDataCapture(float[] bytes);
}
