/*
 * Shows one adjustable numeric step, such as a time, repetition count, pulse amplitude or period,
 * chosen by an integer type stored in the fragment arguments. newInstance builds the fragment,
 * onCreate reads the type and two text colors, and onViewCreated binds the views, picks the label
 * and attaches the touch listener and message handler. updateTimeText renders the value in the
 * format for the type, while setActive switches colors and enabled states. The StepListener is the
 * outward channel for increase, decrease and focus changes.
 */
package com.mitaza.app.ui.fragment.time;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mitaza.app.R;
import com.mitaza.app.ui.fragment.dialog.MessageHandlerCallback;
import com.mitaza.app.ui.fragment.pattern.BasePatternFragment;

import java.util.Locale;

import app.ui.touch.TimeTouchListener;

public class TimeFragment extends Fragment {
    /**
     * No switch in this class handles type 0, so a fragment of this type keeps the label and value
     * text from the layout.
     */
    public static final int DEFAULT_TYPE = 0;

    public int activeColor;
    public int inactiveColor;

    public int type;
    public TextView label;
    public View rootView;
    public ImageView leftButton;
    public ImageView rightButton;
    public TextView timeView;
    /**
     * Raw value shown by updateTimeText; reset to 0 each time the view is created.
     */
    public int time;
    public Handler handler;
    public StepListener listener;
    public boolean active;

    /**
     * The type goes into the arguments bundle so onCreate can read it, while the listener is only
     * assigned to the field.
     */
    public static TimeFragment newInstance(int type, BasePatternFragment listener) {
        TimeFragment fragment = new TimeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }


    public final void resetTextColor() {
        // requireActivity throws if the fragment is not attached, so this must run while attached.
        timeView.setTextColor(ContextCompat.getColor(requireActivity(),R.color.colorPrimaryDark));
    }

    public final void resetStyle() {
        resetTextColor();
    }

    /**
     * The highlight color is set first for any type; type 1 splits the value by 1000, so 12345
     * shows as 12:345 and 5007 as " 5:007", types 2 to 4 show the plain number, and other types
     * leave the text unchanged.
     */
    public final void updateTimeText(){
        timeView.setTextColor(ContextCompat.getColor(requireActivity(),R.color.writeColor));
        switch (type)
        {
            case 2:
            case 3:
            case 4:
                timeView.setText(String.valueOf(time));
                break;
            case 1:
                timeView.setText(String.format(Locale.CHINA,"%2d:%03d",time/1000,time%1000));
                break;
        }
    }


    /**
     * Label and value take activeColor or inactiveColor, and the active flag, root view and both
     * arrow buttons are enabled only when isActive is true.
     */
    public final void setActive(boolean isActive){
        if(isActive){
            label.setTextColor(activeColor);
            timeView.setTextColor(activeColor);
            active=true;
            rootView.setEnabled(true);
        }else {
            label.setTextColor(inactiveColor);
            timeView.setTextColor(inactiveColor);
            active=false;
            rootView.setEnabled(false);
        }
        leftButton.setEnabled(isActive);
        rightButton.setEnabled(isActive);
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type and both colors are set only when arguments exist; otherwise they keep their
        // default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            activeColor = getContext().getColor(R.color.colorDivider);
            inactiveColor = getContext().getColor(R.color.colorHint);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.time_layout, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        label = view.findViewById(R.id.time_text);
        leftButton = view.findViewById(R.id.left_button);
        rightButton = view.findViewById(R.id.right_button);
        time=0;
        timeView = view.findViewById(R.id.time_view);
        // Relies on type already read in onCreate; types 1 to 4 get a label string, other types
        // keep the layout text.
        switch (type)
        {
            case 4:
                label.setText(getText(R.string.period_label));
                break;
            case 3:
                label.setText(getText(R.string.pulse_amplitude_label));
                break;
            case 2:
                label.setText(getText(R.string.repetitions_label));
                break;
            case 1:
                label.setText(getText(R.string.time_label));
                break;
        }

        // The whole root view receives touches through TimeTouchListener, which is given both this
        // fragment and the view.
        view.setOnTouchListener(new TimeTouchListener(this,view));

        // Messages posted to this handler run on the thread that created it and are passed to
        // MessageHandlerCallback with kind 1.
        handler=new Handler(new MessageHandlerCallback(this,1));
    }

    /**
     * Callbacks receive the fragment's type, so one listener can serve several fragments.
     * focusEvent gets the step just changed, or null when none keeps the focus.
     */
    public interface StepListener {
        void increase(int type);
        void decrease(int type);
        void focusEvent(@Nullable TimeFragment fragment);
    }
}
