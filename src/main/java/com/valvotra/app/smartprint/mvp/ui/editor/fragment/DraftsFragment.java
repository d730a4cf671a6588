/*
 * Lists saved drafts from the app's SQLite store in pages of 20 and lets the user open, rename,
 * select, delete or share them. Each onResume resets the page to 0 and calls loadDrafts, which
 * rebuilds the adapter, wires the load-more listener and installs the row action handler.
 * Visibility of the gDrafts group is the edit-mode flag: while it is visible, row taps toggle
 * selection instead of opening or renaming. Selection lives in the adapter, and
 * toggleItemSelection and onClick keep the select-all box and the delete and share buttons in step
 * with it. The host activity must be a DraftsActivity, because several paths cast getActivity() to
 * it.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.fragment;

import com.valvotra.app.common.utils.tool.Logger2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.printer.DraftsList;
import com.valvotra.app.smartprint.mvp.base.BaseMultiStateFragment;
import com.valvotra.app.smartprint.mvp.bind.OnLoadListener;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler;
import com.valvotra.app.smartprint.mvp.ui.editor.DraftsAdapter;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.DraftsActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditImageNewActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditPhotoActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.UMengCountUtils;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DraftsFragment extends BaseMultiStateFragment implements View.OnClickListener{
    @BindView(R.id.rlv_drafts)
    RecyclerView rlvDrafts;
    @BindView(R.id.v_white)
    View vWhite;
    @BindView(R.id.g_drafts)
    Group gDrafts;
    @BindView(R.id.cb_select_all)
    CheckBox cbSelectAll;
    @BindView(R.id.tv_drafts_delete)
    TextView tvDraftsDelete;
    @BindView(R.id.tv_drafts_share)
    TextView tvDraftsShare;
    Unbinder viewUnbinder;
    Unbinder editPopupUnbinder;

    private DraftsAdapter<DraftsList> adapter;
    /**
     * Rows loaded so far across all pages. It is cleared on each loadDrafts and grown by each
     * load-more call; the adapter is given its own list, not this one.
     */
    private ArrayList<DraftsList> drafts = new ArrayList<>();
    /**
     * Zero-based index of the page to query next. It is reset to 0 before every full reload and
     * advanced only after a page comes back with 20 or more rows.
     */
    private int page = 0;
    /**
     * The rename popup and its view are created on first use and then reused, so showRenamePopup
     * reattaches the listeners on every call.
     */
    private PopupWindow editPopup;
    private View editPopupView;

    public static DraftsFragment newInstance() {
        return new DraftsFragment();
    }

    @Override
    protected @NonNull
    View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_drafts, null);
        // The unbinder is kept so onDestroyView can clear the bound view fields.
        viewUnbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void onInflateExtraView(LayoutInflater inflater) {
        super.onInflateExtraView(inflater);
        // A custom empty layout is registered for state 3, with its reload button hidden, so an
        // empty list offers no retry.
        View emptyView = inflater.inflate(R.layout.activity_empty_diy, null);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
        ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(R.drawable.ic_empty);
        Button reload = emptyView.findViewById(R.id.reload);
        reload.setVisibility(View.GONE);
        String content = "无草稿记录";
        tvEmpty.setText(content);
        multiStateLayout.setViewForState(emptyView, 3);
    }

    @Override
    protected void initContentView(final View contentView) {
        // The loading state stays until onResume runs loadDrafts, which switches to content or
        // empty. No adapter exists yet here, so setEditMode does nothing until then.
        showLoading();
        cbSelectAll.setChecked(false);
        cbSelectAll.setOnClickListener(this);
        tvDraftsDelete.setOnClickListener(this);
        tvDraftsShare.setOnClickListener(this);
        rlvDrafts.setLayoutManager(new LinearLayoutManager(getContext()));
        rlvDrafts.addItemDecoration(new SpacesItemDecoration(getContext(), 0, 15, 0, 0));
        rlvDrafts.setItemAnimator(new DefaultItemAnimator());
        // Delete and share start disabled because nothing is selected yet.
        setActionButtonsEnabled(false);

    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // The host's menu item is shown only when the view state is 0; any other state hides it.
        if (getViewState() != 0) {
            DraftsActivity activity = (DraftsActivity) getActivity();
            if (activity != null) {
                activity.setShowMenuItem(false);
            }

        } else {
            DraftsActivity activity = (DraftsActivity) getActivity();
            if (activity != null) {
                activity.setShowMenuItem(true);
            }

        }

    }


    /**
     * Rebuilds the list from the current page. It leaves edit mode, resets the host's menu, tabs
     * and select mode, then replaces the adapter, so any earlier selection is lost. Callers set
     * page to 0 first.
     */
    private void loadDrafts() {
        drafts.clear();
        setEditMode(false);
        DraftsActivity activity = (DraftsActivity) getActivity();
        activity.setShowMenuItem(false);
        activity.setTabsEnabled(true);
        activity.resetLeftSelectMode();
        ArrayList<DraftsList> draftList = PrinterSQLiteManage.getSQLiteManage()
                .queryDraftsList(page);
        Logger2.d("listSize:" + draftList.size() + "," + draftList.toString());
        // An empty result shows the empty state and hides the menu item. The rows are still handed
        // to a new adapter either way.
        if (draftList.size() <= 0) {
            showEmpty();
            ((DraftsActivity) getActivity()).setShowMenuItem(false);
        } else {
            showContent();
            ((DraftsActivity) getActivity()).setShowMenuItem(true);
        }
        drafts.addAll(draftList);
        adapter = new DraftsAdapter<>(getContext(), draftList, 0);
        rlvDrafts.setAdapter(adapter);

        // A full page of 20 calls onFinishLoad so further loading stays possible; a shorter page
        // marks the list complete.
        if (draftList.size() >= 20) {
            adapter.onFinishLoad();
        } else {
            adapter.onCompleted();
        }
        // setupLoadMore sees the same first page and moves page to 1 only when that page holds 20
        // or more rows.
        setupLoadMore(draftList);

        adapter.setActionHandler(new DraftsActionHandler() {
            @Override
            public void onFirstAction(DraftsList draft, int position) {
                super.onFirstAction(draft, position);
                Logger2.d("点击了条目，" + draft.name + "," + draft.json);
                // A visible gDrafts group means edit mode, where a row tap selects the row rather
                // than opening it.
                if (gDrafts.getVisibility() == View.VISIBLE) {
                    toggleItemSelection(position);
                } else {
                    // Type 1 opens the image editor and type 0 the photo editor, each receiving
                    // the draft's json path; any other type does nothing.
                    if (new File(draft.json).exists()) {
                        UMengCountUtils.simpleUCount("draftsOpenCount");
                        if (draft.type==1) {
                            startActivity(new Intent(getContext(), EditImageNewActivity.class)
                                    .putExtra("image_diy_photo_drafts", draft.json));
                        } else if (draft.type==0){
                            startActivity(new Intent(getContext(), EditPhotoActivity.class).putExtra("image_photo_drafts", draft.json));
                        }
                    } else {
                        // When a draft's json file is gone, its database row is deleted, keyed by
                        // its time as a string, and it is removed from the adapter. The empty
                        // state appears when it was the last row.
                        Toast.makeText(getContext(), "文件不存在，无法打开", Toast.LENGTH_SHORT).show();
                        PrinterSQLiteManage.getSQLiteManage()
                                .deleteDraftsItem(String.valueOf(draft.time));
                        adapter.removeItem(position);
                        if (adapter.getList().size() <= 0) {
                            showEmpty();
                        }
                    }
                }
            }

            @Override
            public void onSecondAction(final DraftsList draft, final int position) {
                super.onSecondAction(draft, position);
                if (gDrafts.getVisibility() == View.VISIBLE) {
                    toggleItemSelection(position);
                } else {
                    Logger2.d("点击了名字，" + draft.name);
                    // The callback runs after the user sends a non-empty trimmed name. A name that
                    // already exists is rejected with a toast. Otherwise the adapter row, its view
                    // and the database row keyed by time are all updated, and the popup closes in
                    // both cases.
                    showRenamePopup(getActivity(), getView(), draft.name, new RenameCallback() {
                        @Override
                        public void onResult(boolean result, String answer) {
                            if (PrinterSQLiteManage.getSQLiteManage().hasDraftsData(answer)) {
                                ToastUtils.showToast("已存在相同的文件名，请重新编辑");
                            } else {
                                adapter.getItem(position).name = answer;
                                adapter.notifyItemChanged(position);
                                PrinterSQLiteManage.getSQLiteManage()
                                        .updateDraftsAss(String.valueOf(draft.time), "name", answer);
                            }
                        }
                    });

                }

            }

            @Override
            public void onThirdAction(DraftsList draft, int position) {
                super.onThirdAction(draft, position);
                Logger2.d("点击了选择，" + draft.name + "," + draft.time);
                // The select box toggles selection whether or not edit mode is on.
                toggleItemSelection(position);
            }
        });
    }

    /**
     * Keeps the select-all box consistent. Unselecting a row unchecks it first, and selecting the
     * last unselected row checks it. For example, with 3 rows all selected, tapping row 1 unchecks
     * the box, 2 rows stay selected, and the buttons stay enabled.
     */
    private void toggleItemSelection(int position) {
        if (adapter.isSelected(position)) {
            cbSelectAll.setChecked(false);
        }
        adapter.toggleSelected(position);
        if (adapter.isAllSelected()) {
            cbSelectAll.setChecked(true);
        }
        if (adapter.getSelectedPositions().size() > 0) {
            setActionButtonsEnabled(true);
        } else {
            setActionButtonsEnabled(false);
        }
    }

    /**
     * 设置操作按钮是否可按
     */
    private void setActionButtonsEnabled(boolean enabled) {
        // Both buttons change clickability, colour and icon together.
        tvDraftsDelete.setClickable(enabled);
        // With clickable set to false, taps on these buttons never reach onClick, so delete and
        // share cannot start with nothing selected.
        tvDraftsShare.setClickable(enabled);
        if (enabled) {
            tvDraftsDelete.setTextColor(getResources().getColor(R.color.tv_color_red));
            tvDraftsDelete.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.iv_delete), null, null, null);


            tvDraftsShare.setTextColor(getResources().getColor(R.color.bt_blue_bottom));
            tvDraftsShare.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.ic_share_select), null, null, null);


        } else {
            tvDraftsDelete.setTextColor(getResources().getColor(R.color.tv_color_default));
            tvDraftsDelete.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.iv_delete_gray), null, null, null);


            tvDraftsShare.setTextColor(getResources().getColor(R.color.tv_color_default));
            tvDraftsShare.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.ic_share_def), null, null, null);

        }
    }


    //设置加载更多做业务处理
    private void setupLoadMore(final ArrayList<DraftsList> firstPage) {
        Logger2.e("TimePage:" + page + "," + firstPage.size());
        // Only a full first page installs the listener. Trace with pages of 20, 20 and 5 rows:
        // page moves from 0 to 1 here, and the first load reads page 1, moves to 2 and calls
        // onFinishLoad. The next load reads page 2, gets 5 rows and calls onCompleted.
        if (firstPage.size() >= 20) {
            page++;
            Logger2.e("~~TimePage:" + page + "," + firstPage.size());
            adapter.setOnLoadListener((new OnLoadListener() {
                @Override
                public void onLoad() {
                    final ArrayList<DraftsList> pageList = PrinterSQLiteManage.getSQLiteManage()
                            .queryDraftsList(page);
                    Logger2.e("~~TimePage:" + page + "," + pageList.size());
                    // New rows are appended both to the fragment's list and to the adapter.
                    drafts.addAll(pageList);
                    adapter.addAll(pageList);
                    // The insert notice is posted to the RecyclerView's queue rather than sent
                    // inside the load callback. Its start is the first appended index: 25 rows
                    // after adding 5 gives start 20 and count 5.
                    rlvDrafts.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemRangeInserted(adapter.getList().size() - pageList.size(), pageList.size());
                        }
                    });
                    if (pageList.size() >= 20) {
                        page++;
                        adapter.onFinishLoad();
                    } else {
                        adapter.onCompleted();
                    }
                    Logger2.d("~~listSize:" + drafts.size() + "," + pageList.size());
                }
            })
            );
        } else {
            // With fewer than 20 rows no listener is set, and the adapter, if one exists, is
            // marked complete.
            if (adapter != null) {
                adapter.onCompleted();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the whole list from page 0, which also leaves edit mode.
        page = 0;
        loadDrafts();
    }

    /**
     * Does nothing before loadDrafts has created an adapter. Entering edit mode expands the rows,
     * shows the group and starts with an empty selection. Leaving it clears expansion and
     * selection and redraws every row.
     */
    public void setEditMode(boolean isEdit) {
        if (adapter != null) {
            if (isEdit) {
                setActionButtonsEnabled(false);
                cbSelectAll.setChecked(false);
                adapter.expandAll();
                gDrafts.setVisibility(View.VISIBLE);
            } else {
                adapter.resetExpanded();
                adapter.resetSelected();
                adapter.notifyDataSetChanged();
                gDrafts.setVisibility(View.GONE);
                setActionButtonsEnabled(false);
                cbSelectAll.setChecked(false);
            }
        }
    }

    @Override
    protected void onReload() {
        // Uses the same page reset and full reload as onResume.
        page = 0;
        loadDrafts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ButterKnife-bound view fields are null after this call.
        viewUnbinder.unbind();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_select_all:
                if (adapter != null) {
                    Logger2.d("cbSelectAll:" + cbSelectAll.isChecked());
                    // The CheckBox has already toggled when the click arrives, so isChecked is the
                    // new state. Checked selects every row; unchecked clears the selection and
                    // redraws all rows.
                    if (cbSelectAll.isChecked()) {
                        adapter.selectAll();
                    } else {
                        adapter.resetSelected();
                        adapter.notifyDataSetChanged();
                    }
                    // The buttons follow the resulting selection, so select-all on an empty list
                    // leaves them disabled.
                    if (adapter.getSelectedPositions().size() > 0) {
                        setActionButtonsEnabled(true);
                    } else {
                        setActionButtonsEnabled(false);
                    }
                }
                break;

            case R.id.tv_drafts_delete:
                showDeleteConfirm();
                break;
            case R.id.tv_drafts_share:
                shareDrafts();
                break;
        }
    }

    private void shareDrafts() {
        if (adapter != null) {
            ArrayList<String>  listF =new ArrayList<>();
            ArrayList<Integer>  listS =new ArrayList<>();
            LinkedHashMap<Integer, String> selectProjectList = new LinkedHashMap<Integer, String>() {
            };
            LinkedHashMap<Integer, Integer> selectProjectTypeList = new LinkedHashMap<Integer, Integer>() {
            };
            // Sharing is refused when the parent component reports connect mode 2 or when no
            // network is available; both cases show the same toast.
            if ((DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() ==2) || !isNetworkAvailable()) {
                ToastUtils.showToast("请检查你的网络连接");
            }else {
                ArrayList<Integer> selectedPositions = adapter.getSelectedPositions();
                // More than 9 selected rows are refused outright; nothing is trimmed to fit.
                if (selectedPositions.size() >9){
                    ToastUtils.showToast("最多只能选择9个文件");
                }else {
                    // For each selected position, in the adapter's order, the draft's pic path and
                    // its type go into parallel lists at the same index. The boolean array marks
                    // every entry selected, so 3 selections give three true values.
                    boolean[] selectProjectArr = new boolean[selectedPositions.size()];
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        DraftsList draft = adapter.getItem(selectedPositions.get(i));
                        listF.add(draft.pic);
                        listS.add(draft.type);
                        selectProjectArr[i]=true;
                        selectProjectList.put(i,draft.pic);
                        selectProjectTypeList.put(i,draft.type);
                    }
                    startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 41)
                            .putExtra("key_community_upload_image_his",
                                    listF)
                            .putExtra("key_community_upload_project_his",
                                    selectProjectArr)
                            .putExtra("key_community_upload_project_type_his",
                                    listS)
                            .putExtra("key_community_upload_project_type_type",
                                    "key_community_upload_project_type_type_drafts"));
                }
            }

        }

    }

    /**
     * Returns true when the active network reports itself available. If the lookup throws, for
     * example with a null context, the network is treated as available.
     */
    public final boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo       ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isAvailable();
        } catch (Exception e) {
            return true;
        }
    }
    private void showDeleteConfirm(){
        // The delete button removes every selected draft; cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否删除选中记录?");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (adapter != null) {
                    ArrayList<Integer> selectedPositions = adapter.getSelectedPositions();
                    // Order matters here. Files and database rows are found through adapter
                    // positions, so both steps run before deleteSelected removes those rows and
                    // shifts the positions.
                    deleteDraftFiles(selectedPositions);
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        DraftsList draft = adapter.getItem(selectedPositions.get(i));
                        // Rows are deleted by the draft's time as a string, the same key used for
                        // renaming and for missing-file cleanup.
                        PrinterSQLiteManage.getSQLiteManage()
                                .deleteDraftsItem(String.valueOf(draft.time));
                    }
                    adapter.deleteSelected();
                    setActionButtonsEnabled(false);
                    // When the list becomes empty, the empty state shows, the menu item is hidden
                    // and the tabs are re-enabled.
                    if (adapter.getList().size() <= 0) {
                        showEmpty();
                        DraftsActivity activity = (DraftsActivity) getActivity();
                        activity.setShowMenuItem(false);
                        activity.setTabsEnabled(true);
                    }
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @SuppressLint("StaticFieldLeak")
    private void deleteDraftFiles(ArrayList<Integer> selectedPositions){
        // Resolved now, on the main thread: the adapter drops these rows right after this call.
        final ArrayList<DraftsList> selectedDrafts = new ArrayList<>();
        for (Integer selectedPosition : selectedPositions) {
            selectedDrafts.add(adapter.getItem(selectedPosition));
        }
        // The position list passed to execute only sets the loop count; the drafts are read from
        // selectedDrafts. Deletion runs off the main thread and its result is ignored.
        new AsyncTask<ArrayList<Integer>, Void, Exception>() {
            @Override
            protected Exception doInBackground(ArrayList<Integer>... arrayLists) {

                String file;
                for (int i = 0; i < arrayLists[0].size(); i++) {
                    DraftsList draft = selectedDrafts.get(i);
                    file = draft.json;
                    // Removes the directory holding info.json. For a/b/info.json the first split
                    // part is a/b/, which is deleted with everything in it. If the path lacks
                    // info.json, the whole path is deleted instead.
                    String[] s = file.split("info.json");
                    deleteRecursively(new File(s[0]));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);

            }
        }.execute(selectedPositions);
    }

    /**
     * Receives the trimmed name. The send button always passes true as the first argument.
     */
    public interface RenameCallback {
        void onResult(boolean b, String s);
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. If listFiles
     * returns null, deleting the directory is still tried. A path that is neither a file nor a
     * directory, such as a missing one, is left alone.
     */
    public void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] ff = fileOrDirectory.listFiles();

            if (ff != null && ff.length != 0) {
                for (File child : ff) {
                    deleteRecursively(child);
                }
                fileOrDirectory.delete();
            } else {
                fileOrDirectory.delete();
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void showRenamePopup(Activity activity, View parent, String oldName, final RenameCallback callback) {

        // The view and window are built once and kept in fields. Text from an earlier edit stays
        // unless setText below replaces it, which happens only when oldName is non-null.
        if (editPopupView == null) {
            editPopupView = activity.getLayoutInflater().inflate(R.layout.popup_edit_text, null);
        }

        if (editPopup == null) {
            editPopup = new PopupWindow(editPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable lets the EditText take input. Outside-touchable together with a background
        // lets a tap outside dismiss the popup.
        editPopup.setFocusable(true);
        editPopup.setOutsideTouchable(true);
        editPopup.setBackgroundDrawable(new BitmapDrawable());
        editPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        editPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is shown at the bottom of the parent view, and then the soft keyboard is
        // toggled.
        editPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        ImageView ivSend = (ImageView) editPopupView.findViewById(R.id.popup_edit_iv_comment_send);
        final EditText commentEdit = (EditText) editPopupView.findViewById(R.id.popup_edit_comment_edit);
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each inserted piece must consist entirely of ASCII letters, digits or characters
                // in the given CJK range. A pasted string with one other character is dropped
                // whole. Deletions pass because an empty result keeps them.
                Pattern r = Pattern.compile("[a-zA-Z一-龥0-9]+");
                Matcher m = r.matcher(source.toString());
                if (m.matches()) {
                    return null;
                } else {
                    return "";
                }
            }
        };
        // The length limit is 8 + 0 = 8 characters in total.
        int emojiLength = 0;
        int singleLength = 8;
        InputFilter lengthFilter = new InputFilter.LengthFilter(singleLength + emojiLength);
        // The filters run in array order: the character filter first, then the length cap. setText
        // passes through them too, so an old name with a disallowed character loads empty and a
        // longer name is cut to 8 characters.
        commentEdit.setFilters(new InputFilter[]{inputFilter, lengthFilter});
        commentEdit.setHint("请输入要更改的名字");
        if (oldName != null) {
            commentEdit.setText(oldName);
            commentEdit.setSelection(commentEdit.getText().length());//光标放置到最后
        }
        // The send listener is replaced on every call, so only the latest callback receives a
        // name. A blank entry does nothing and the popup stays open.
        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentEdit.getText().toString().trim();
                if (callback != null && content.length() != 0) {
                    callback.onResult(true, content);
                    editPopup.dismiss();
                }
            }
        });

        // Whether the popup closes by send or by a tap outside, the keyboard is hidden using the
        // edit field's window token.
        editPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        });
    }
}
