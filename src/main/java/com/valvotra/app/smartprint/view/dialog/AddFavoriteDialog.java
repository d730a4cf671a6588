/*
 * Bottom-anchored dialog that lists favorite groups. It shows a loading spinner until setData
 * supplies the list, then reports row taps and the create button to an
 * OnFavoriteGroupClickListener. onCreate inflates the layout and looks up the views, so setData
 * works only after the dialog has been created, for example after the first show. Cancel and
 * create both close the dialog; a row tap leaves it open for the caller to close.
 */
package com.valvotra.app.smartprint.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.mvp.bind.BindRecyclerAdapter;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;
import com.valvotra.app.smartprint.view.SlackLoadingView;

import java.util.List;

public class AddFavoriteDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RecyclerView rlvAdd;
    private SlackLoadingView slvLoading;
    private OnFavoriteGroupClickListener onFavoriteGroupClickListener;

    public AddFavoriteDialog(@NonNull Context context) {
        super(context, R.style.addFavoriteDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_favorite);
        initView();
        // A tap outside the window closes the dialog.
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Pins the window to the bottom, applies the dialogStyle window animations and reapplies the
     * current window attributes.
     */
    private void selectDateDialog() {
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AddFavoriteDialog.this.dismiss();
            }
        });
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM); // 设置dialog显示在底部
        window.setWindowAnimations(R.style.dialogStyle); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值

        this.onWindowAttributesChanged(lp);
    }

    @Override
    public void show() {
        // The first call to super.show() runs onCreate, so the spinner view exists once it
        // returns.
        super.show();
        // Restarts the spinner on every show, even when an earlier setData call already filled the
        // list.
        if (slvLoading != null) {
            slvLoading.start();
            slvLoading.setVisibility(View.VISIBLE);
        }
        // Full width, content height and bottom gravity; zero decor padding lets the content reach
        // the screen edges.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(layoutParams);
    }

    public void setData(List<FavoriteGroupList> list) {
        // Uses views found in initView, so the dialog must already be created.
        slvLoading.reset();
        slvLoading.setVisibility(View.INVISIBLE);
        // Each call builds a new adapter, so the new list replaces the old one instead of being
        // merged into it.
        BindRecyclerAdapter<FavoriteGroupList> adapter = new BindRecyclerAdapter<>(list, R.layout.item_add_favorite);
        rlvAdd.setAdapter(adapter);
        adapter.setActionHandler(new ItemActionHandler<FavoriteGroupList>() {
            @Override
            public void onItemClick(FavoriteGroupList favoriteGroup) {
                // The listener is read at click time, so it can be set before or after setData.
                if (onFavoriteGroupClickListener != null) {
                    onFavoriteGroupClickListener.onSelectFavoriteGroupClick(favoriteGroup);
                }
            }
        });
    }


    private void initView() {
        TextView tvCancel = findViewById(R.id.tv_add_favorite_cancel);
        TextView tvCreation = findViewById(R.id.tv_add_favorite_creation);
        rlvAdd = findViewById(R.id.rlv_add_favorite);
        slvLoading = findViewById(R.id.slv_loading);
        // The spinner starts here and again in show, so it is running from the first display.
        slvLoading.start();
        rlvAdd.setLayoutManager(new LinearLayoutManager(getContext()));
        tvCancel.setOnClickListener(this);
        tvCreation.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_favorite_cancel:
                this.dismiss();
                break;
            case R.id.tv_add_favorite_creation:
                // Create informs the listener first and then closes the dialog, so the listener
                // can open its own screen.
                if (onFavoriteGroupClickListener != null) {
                    onFavoriteGroupClickListener.onAddFavoriteGroupClick();
                }
                this.dismiss();
                break;
        }
    }


    public void setOnFavoriteGroupClickListener(OnFavoriteGroupClickListener onFavoriteGroupClickListener) {
        this.onFavoriteGroupClickListener = onFavoriteGroupClickListener;
    }

    public interface OnFavoriteGroupClickListener {
        void onAddFavoriteGroupClick();

        void onSelectFavoriteGroupClick(FavoriteGroupList favoriteGroup);
    }
}
