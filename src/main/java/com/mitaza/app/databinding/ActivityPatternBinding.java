/*
 * Holds typed references to the views of a screen whose root is a CoordinatorLayout, and exposes
 * them as public final fields that the constructor sets once. Callers reach images, labels, nested
 * ConstraintLayouts, a LinearLayout, a FragmentContainerView and the custom IntensityRuler,
 * PatternView2, TimeRuler and TrackView widgets directly through these fields instead of looking
 * each one up by ID. getRoot returns the root so a host can attach the whole hierarchy.
 */
package com.mitaza.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.mitaza.app.widget.pattern.IntensityRuler;
import com.mitaza.app.widget.pattern.PatternView2;
import com.mitaza.app.widget.pattern.TimeRuler;
import com.mitaza.app.widget.pattern.TrackView;

/**
 * ViewBinding requires only getRoot; every other view is reached through the fields below.
 */
public final class ActivityPatternBinding implements ViewBinding {
    /**
     * The top of the hierarchy and the value getRoot hands back; typing it as CoordinatorLayout
     * lets callers use that layout's own API without a cast.
     */
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final ConstraintLayout firstLayout;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final ImageView fourthImage;

    @NonNull
    public final ImageView fifthImage;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final ConstraintLayout secondLayout;

    @NonNull
    public final TextView thirdLabel;

    @NonNull
    public final ImageView sixthImage;

    /**
     * Typed as FragmentContainerView, so a fragment can be placed into it through the fragment
     * manager using this view's ID.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final ImageView seventhImage;

    @NonNull
    public final ImageView eighthImage;

    @NonNull
    public final ImageView ninthImage;

    @NonNull
    public final ConstraintLayout thirdLayout;

    /**
     * The custom widgets are stored under their concrete classes rather than as plain View, so
     * their own methods can be called straight from the binding.
     */
    @NonNull
    public final IntensityRuler intensityRuler;

    @NonNull
    public final ImageView tenthImage;

    @NonNull
    public final ImageView eleventhImage;

    @NonNull
    public final TextView fourthLabel;

    @NonNull
    public final LinearLayout linearContainer;

    @NonNull
    public final ConstraintLayout fourthLayout;

    @NonNull
    public final TextView fifthLabel;

    @NonNull
    public final PatternView2 patternView;

    @NonNull
    public final ImageView twelfthImage;

    @NonNull
    public final TextView sixthLabel;

    @NonNull
    public final TimeRuler timeRuler;

    @NonNull
    public final TrackView trackView;

    @NonNull
    public final TextView seventhLabel;

    public ActivityPatternBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView firstImage,
            @NonNull ImageView secondImage, @NonNull ConstraintLayout firstLayout, @NonNull ImageView thirdImage,
            @NonNull TextView firstLabel, @NonNull TextView panelATitle, @NonNull ImageView fourthImage,
            @NonNull ImageView fifthImage, @NonNull TextView secondLabel, @NonNull ConstraintLayout secondLayout,
            @NonNull TextView thirdLabel, @NonNull ImageView sixthImage, @NonNull Guideline guidelineMiddle,
            @NonNull FragmentContainerView fragmentContainer, @NonNull FragmentContainerView breakMarkerPanel,
            @NonNull FragmentContainerView linePropertiesPanel,
            @NonNull FragmentContainerView spaceMarkerPanel, @NonNull ImageView seventhImage,
            @NonNull ImageView eighthImage, @NonNull ImageView ninthImage, @NonNull ConstraintLayout thirdLayout,
            @NonNull IntensityRuler intensityRuler, @NonNull ImageView tenthImage,
            @NonNull ImageView eleventhImage, @NonNull TextView fourthLabel, @NonNull TextView panelBTitle,
            @NonNull LinearLayout linearContainer, @NonNull ConstraintLayout fourthLayout,
            @NonNull TextView fifthLabel, @NonNull TextView panelCTitle, @NonNull PatternView2 patternView,
            @NonNull ImageView twelfthImage, @NonNull TextView sixthLabel, @NonNull TextView panelDTitle,
            @NonNull TextView panelETitle, @NonNull TextView panelFTitle, @NonNull TimeRuler timeRuler,
            @NonNull ConstraintLayout layout, @NonNull TrackView trackView,
            @NonNull TextView seventhLabel) {
        // Assignments follow the field declaration order, not the parameter order, which is
        // harmless because each line sets an independent final field.
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstLayout = firstLayout;
        this.thirdImage = thirdImage;
        this.firstLabel = firstLabel;
        this.fourthImage = fourthImage;
        this.fifthImage = fifthImage;
        this.secondLabel = secondLabel;
        this.secondLayout = secondLayout;
        this.thirdLabel = thirdLabel;
        this.sixthImage = sixthImage;
        this.fragmentContainer = fragmentContainer;
        this.seventhImage = seventhImage;
        this.eighthImage = eighthImage;
        this.ninthImage = ninthImage;
        this.thirdLayout = thirdLayout;
        this.intensityRuler = intensityRuler;
        this.tenthImage = tenthImage;
        this.eleventhImage = eleventhImage;
        this.fourthLabel = fourthLabel;
        this.linearContainer = linearContainer;
        this.fourthLayout = fourthLayout;
        this.fifthLabel = fifthLabel;
        this.patternView = patternView;
        this.twelfthImage = twelfthImage;
        this.sixthLabel = sixthLabel;
        this.timeRuler = timeRuler;
        this.trackView = trackView;
        this.seventhLabel = seventhLabel;
    }

    /**
     * Returns the stored root on every call with no lookup or inflation, so repeated calls are
     * cheap and give back the same object.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
