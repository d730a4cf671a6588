/*
 * Shows a bottom-sheet dialog with a five-column grid of emoji strings and reports the one the
 * user taps. setupDialog inflates the layout, attaches bottomSheetCallback to the sheet's
 * BottomSheetBehavior and installs EmojiAdapter, whose list comes from PhotoEditor.getEmojis. Each
 * row's click handler passes the tapped string to the listener set through
 * setOnEmojiSelectedListener and then dismisses the dialog. A null listener is allowed: the tap
 * still closes the sheet but reports nothing.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotra.app.photoedit.PhotoEditor;
import com.valvotra.app.smartprint.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass for showing available emojis to select
 */
public class EmojiBSFragment extends BottomSheetDialogFragment {
    /**
     * Set through setOnEmojiSelectedListener and read at tap time, so it can be assigned or
     * replaced while the sheet is showing.
     */
    private  EmojiSelectListener emojiListener;

    public interface EmojiSelectListener {
        void onEmojiSelected(String emojiUnicode);
    }
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sticker_emoji_dialog, null);
        dialog.setContentView(contentView);
        // The inflated view's parent is the sheet container that the dialog supplies. Its layout
        // params are cast to CoordinatorLayout.LayoutParams, so that parent must sit in a
        // CoordinatorLayout or a ClassCastException results.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
        ((View)contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        RecyclerView rvEmoji = contentView.findViewById(R.id.rvEmoji);
        rvEmoji.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rvEmoji.setAdapter(new EmojiAdapter());
    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback
            = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dismisses the fragment once the sheet reaches the hidden state, so dragging the
            // sheet away ends the dialog just as picking an emoji does.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    public void setOnEmojiSelectedListener(EmojiSelectListener listener){
        emojiListener = listener;
    }

    public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

        ArrayList<String> emojis;

        public EmojiAdapter() {
            // The list is fetched once per adapter and not changed afterwards, so getItemCount and
            // row positions stay stable for the life of the sheet.
            this.emojis = PhotoEditor.getEmojis(getActivity());
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.row_emoji, parent, false);
            return new EmojiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {
            holder.emojiText.setText(emojis.get(position));
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {
            TextView emojiText;

            EmojiViewHolder(View itemView) {
                super(itemView);
                emojiText = itemView.findViewById(R.id.txtEmoji);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getLayoutPosition maps the clicked holder back to its current row in
                        // emojis. The sheet is dismissed whether or not a listener was set.
                        if (emojiListener != null)
                            emojiListener.onEmojiSelected(emojis.get(getLayoutPosition()));
                        dismiss();
                    }
                });
            }
        }
    }
}
