package com.mitaza.app.commons_zxing.bean;

import androidx.annotation.ColorRes;

import com.mitaza.app.commons_zxing.R;

import java.io.Serializable;

/**
 * The scanner's colours: the frame corners, the optional frame line (-1 for none) and the scan
 * line. Each is a colour resource id.
 */
public final class ZxingConfig implements Serializable {

    @ColorRes
    private int reactColor = R.color.primary_color;

    @ColorRes
    private int frameLineColor = -1;

    @ColorRes
    private int scanLineColor = R.color.primary_color;

    public int getReactColor() {
        return reactColor;
    }

    public void setReactColor(@ColorRes int reactColor) {
        this.reactColor = reactColor;
    }

    public int getFrameLineColor() {
        return frameLineColor;
    }

    public void setFrameLineColor(@ColorRes int frameLineColor) {
        this.frameLineColor = frameLineColor;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public void setScanLineColor(@ColorRes int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }
}
