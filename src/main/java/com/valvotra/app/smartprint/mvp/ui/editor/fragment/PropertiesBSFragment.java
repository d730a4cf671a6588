/*
 * Shows a bottom sheet with a horizontal row of colors and two seek bars, and forwards each choice
 * to a PropertyChangeListener. onViewCreated wires both seek bars to this fragment and attaches a
 * ColorPickerAdapter whose callback closes the sheet and reports the color. onProgressChanged
 * tells the two bars apart by view id and passes the raw progress on as opacity or size.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter.ColorPickerAdapter;

/**
 * A bottom sheet for selecting color, opacity and size
 */
public class PropertiesBSFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Read on every event. When it is null, seek bar changes are dropped, and tapping a color
     * leaves the sheet open because dismiss is reached only with a listener set.
     */
    private PropertyChangeListener propertyListener;

    public interface PropertyChangeListener {
        void onColorSelected(int colorCode);

        void onOpacityChanged(int opacity);

        void onSizeChanged(int size);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvTextColors = view.findViewById(R.id.rvColors);
        SeekBar sbOpacity = view.findViewById(R.id.sbOpacity);
        SeekBar sbSize = view.findViewById(R.id.sbSize);
        sbOpacity.setOnSeekBarChangeListener(this);
        sbSize.setOnSeekBarChangeListener(this);
        rvTextColors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The list's own size does not depend on its contents, so the RecyclerView can skip
        // measuring itself again when adapter items change.
        rvTextColors.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());
        colorPickerAdapter.setOnColorSelectedListener(new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int colorCode) {
                if (propertyListener != null) {
                    // The sheet is closed before the color is reported.
                    dismiss();
                    propertyListener.onColorSelected(colorCode);
                }
            }
        });
        rvTextColors.setAdapter(colorPickerAdapter);
    }

    public void setOnPropertyChangeListener(PropertyChangeListener listener) {
        this.propertyListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sbOpacity:
                if (propertyListener != null) {
                    propertyListener.onOpacityChanged(progress);
                }
                break;
            case R.id.sbSize:
                if (propertyListener != null) {
                    propertyListener.onSizeChanged(progress);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
