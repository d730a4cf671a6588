/*
 * Builds an alert dialog around a single EditText filled from the given TextView, with the cursor
 * at the end and the keyboard asked to show. The positive button hands the typed text to the
 * listener stored by setOnLiveCommentResultListener. If no listener is set by the time the button
 * is pressed, the text is dropped.
 */
package com.valvotra.app.smartprint.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Lets the user retype the text of a text view placed on the picture. "确定" reports the new text
 * through liveCommentResult (true and the text); "取消" or an empty text closes it without a
 * result.
 */
public class CommentEditDialog extends DialogFragment {

    public interface liveCommentResult {
        void onResult(boolean result, String comment);
    }

    /**
     * Only read to seed the field and never written here, so putting the new text onto the picture
     * is the listener's job.
     */
    private TextView textView;
    private liveCommentResult onLiveCommentResult;

    /**
     * The no-argument constructor leaves textView null, so the field starts empty.
     */
    public CommentEditDialog() {
    }

    public CommentEditDialog(TextView textView) {
        this.textView = textView;
    }

    public void setOnLiveCommentResultListener(liveCommentResult listener) {
        this.onLiveCommentResult = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        if (textView != null) {
            editText.setText(textView.getText());
            // Puts the cursor after the last character, so typing appends to the existing text.
            editText.setSelection(editText.getText().length());
        }
        // 16dp converted to pixels, for example 48px on every side at density 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        editText.setPadding(padding, padding, padding, padding);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        String comment = editText.getText().toString();
                        // The emptiness test uses the trimmed text, but the untrimmed text is
                        // passed on, so leading and trailing spaces survive. Blank or
                        // whitespace-only input closes the dialog with no callback, and this code
                        // never reports false.
                        if (!TextUtils.isEmpty(comment.trim()) && onLiveCommentResult != null) {
                            onLiveCommentResult.onResult(true, comment);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        // Guarded against a null window. The soft-input mode asks for the keyboard to show when
        // the dialog takes focus.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }
}
