// Stand-in for the swipe list library's menu item (com.yanzhenjie.recyclerview), NOT the library
// itself: only the members the app calls (its own names: title, titleColor, titleSize, icon,
// background, width, height).
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class SwipeMenuItem {

    private final Context context;
    private String title;
    private ColorStateList titleColor;
    /** In sp; 0 keeps the default text size. */
    private int titleSize;
    private Drawable icon;
    private Drawable background;
    /** In px; MATCH_PARENT (or any value below 1) gives the default width of 72dp. */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    /** In px; MATCH_PARENT fills the row's height. */
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ColorStateList getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(ColorStateList titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
