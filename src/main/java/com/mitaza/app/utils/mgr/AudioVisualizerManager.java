/*
 * Attaches an Android Visualizer to an audio session and turns its captures into float magnitude
 * arrays for a DataCaptureListener. Each startVisualizer call releases the earlier visualizer
 * before building a new one at the largest capture size.
 */
package com.mitaza.app.utils.mgr;

import android.media.audiofx.Visualizer;

public final class AudioVisualizerManager {
    public int sampleCount;
    public Visualizer visualizer;
    public DataCaptureListener listener;
    public AudioVisualizerManager() {
    }

    public final void startVisualizer(int audioSessionId) {
        if (visualizer != null&&visualizer!=(null)) {
            visualizer.release();
        }

        visualizer = new Visualizer(audioSessionId);
        visualizer.setCaptureSize(
                Visualizer.getCaptureSizeRange()[1]
        );

        // The registration flags ask for FFT captures only, at a third of the maximum capture
        // rate.
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                // 处理波形数据
                float[] data=new float[(waveform.length / 2) + 1];
                data[0]=Math.abs(waveform[1]);
                // Only pairs before index sampleCount times two are read, so that product must not
                // exceed the capture length; with sampleCount 4, pairs at 2, 4 and 6 fill data[1]
                // to data[3] and later entries stay 0.
                for (int i = 2, j = 1; i < sampleCount * 2; i = i + 2, j++) {
                    data[j] = (float)Math.hypot(waveform[i], waveform[i + 1]);
                    data[j]=Math.abs(data[j]);
                }
                if(listener!=null){
                    listener.onWaveFormDataCapture(data);
                }
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                // 处理频谱数据
                float[] data=new float[fft.length / 2];
                for(int i=0;i<data.length;i++)
                {
                    // Each bin is the length of a byte pair, so bytes 3 and 4 give 5; a 1024-byte
                    // capture yields 512 values.
                    data[i]=Math.abs((float)Math.hypot(fft[2*i],fft[2*i+1]));
                }
                if(listener!=null){
                    listener.onFftDataCapture(data);
                }
            }
        }, Visualizer.getMaxCaptureRate() / 3, false, true);

        visualizer.setEnabled(true);
    }
}
