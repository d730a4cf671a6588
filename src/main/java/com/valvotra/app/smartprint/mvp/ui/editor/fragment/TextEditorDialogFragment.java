/*
 * Full-screen dialog for typing a text and choosing its color, with the result sent to a listener.
 * show() packs the initial text and color into arguments and displays the fragment. onViewCreated
 * reads them back, wires a horizontal color picker whose choice updates both the stored color and
 * the input, and forces the soft keyboard open. Tapping done hides the keyboard, dismisses the
 * dialog and passes non-empty text with the current color to the listener set through setListener.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter.ColorPickerAdapter;

/**
 * 文字编辑对话框
 * 输入文字，并选择文字的颜色
 *
 */

//You can modify this class to provide more feature like text typeface and text background
public class TextEditorDialogFragment extends DialogFragment {
    /**
     * Fragment-manager tag used by show(); the simple class name.
     */
    public static final String TAG = TextEditorDialogFragment.class.getSimpleName();
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_COLOR_CODE = "extra_color_code";

    private EditText inputEditText;
    private InputMethodManager inputMethodManager;
    private TextView doneButton;
    /**
     * Current text color; starts from the argument, is replaced by each picker choice and is sent
     * with the text on done.
     */
    private int textColor;
    /**
     * Optional; when null, done only closes the dialog.
     */
    private OnTextDoneListener listener;

    /**
     * Creates, configures and shows a new instance. Callers attach the listener on the returned
     * fragment; the text and color travel as arguments, which the fragment keeps across
     * recreation.
     */
    public static TextEditorDialogFragment show(@NonNull final AppCompatActivity appCompatActivity,
                                                @NonNull final String inputText,
                                                @ColorInt final int colorCode) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT,inputText);
        args.putInt(EXTRA_COLOR_CODE,colorCode);
        final TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        //设置参数
        fragment.setArguments(args);
        //显示
        fragment.show(appCompatActivity.getSupportFragmentManager(),TAG);
        return fragment;
    }

    public static TextEditorDialogFragment showWithDefaults(@NonNull final AppCompatActivity appCompatActivity) {
        // Empty text and the app's white color resource.
        return show(appCompatActivity,"",ContextCompat.getColor(appCompatActivity,R.color.white));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, once the dialog exists. The window is stretched to match its
        // parent both ways and gets a transparent background, so only the inflated layout shows.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final int width = ViewGroup.LayoutParams.MATCH_PARENT;
            final int height = ViewGroup.LayoutParams.MATCH_PARENT;
            //设置对话框的样式
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against container without attaching; the dialog attaches it.
        return inflater.inflate(R.layout.add_text_dialog,container,false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputEditText = view.findViewById(R.id.add_text_edit_text);
        // Kept in a field so it can force the keyboard open below and hide it on done.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        doneButton = view.findViewById(R.id.add_text_done_tv);

        RecyclerView rvTextColor = view.findViewById(R.id.add_text_color_picker_recycler_view);

        //水平显示列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTextColor.setLayoutManager(layoutManager);
        rvTextColor.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());

        //设置颜色监听获取颜色代码
        colorPickerAdapter.setOnColorSelectedListener(new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int colorCode) {
                // Stores the picked color and shows it at once on the input.
                textColor = colorCode;
                inputEditText.setTextColor(colorCode);

            }
        });

        rvTextColor.setAdapter(colorPickerAdapter);

        //初始化参数
        inputEditText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        // getArguments() must be non-null here, which holds when the fragment came from show().
        textColor = getArguments().getInt(EXTRA_COLOR_CODE);
        inputEditText.setTextColor(textColor);

        //弹出键盘
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden with the done view's window token before dismissing.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                dismiss();
                // Read after dismiss(); the EditText field still refers to the view at this point.
                String inputText = inputEditText.getText().toString();
                // Empty input is dropped, and so is the result when no listener is set.
                if (!TextUtils.isEmpty(inputText) && listener != null) {
                    listener.onTextDone(inputText,textColor);
                }
            }
        });
    }

    /**
     * Must be set before done is tapped. It is held only in a field, not in arguments.
     */
    public void setListener(OnTextDoneListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the non-empty text and the color selected when done was tapped.
     */
    public interface OnTextDoneListener {
        void onTextDone(String text,int color);
    }

}
