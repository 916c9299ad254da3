package com.mitaza.app.widget.pattern;

/**
 * Callbacks through which a curve view reports, by point index, which point is selected and how a
 * point's intensity, time or frequency changes.
 */
public interface CurveChangeListener {
    void notifySelected(int position);
    void notifyPointIntensityChange(int position, float intensity);
    void notifyPointTimeChange(int position, int time);
    void notifyPointScrollChange(int position, int time, float intensity);
    void notifyPointFreqChange(int position, int frequency);
}
