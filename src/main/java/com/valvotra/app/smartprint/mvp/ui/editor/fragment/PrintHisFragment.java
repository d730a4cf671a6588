/*
 * Lists print-history records from the local SQLite store, twenty per page, and lets the user
 * open, multi-select, delete or share them. initContentView wires the controls and calls
 * loadHistory. loadHistory builds a fresh DraftsAdapter from page pageIndex and, when that page is
 * full, registers a load listener that appends further pages to the same adapter. The parent
 * DraftsActivity calls setEditMode, which shows the bottom action group; while that group is
 * visible, row taps toggle selection instead of opening a preview. Deletion removes database rows
 * and adapter rows on the calling thread, while an AsyncTask erases the records' folders.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.fragment;

import com.valvotra.app.common.utils.tool.Logger2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.valvotra.app.smartprint.mvp.ui.editor.DraftsAdapter;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.DraftsActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrintPreviewFragment;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.UMengCountUtils;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class PrintHisFragment extends BaseMultiStateFragment implements View.OnClickListener {

    Unbinder butterKnifeUnbinder;
    Unbinder unbinder;


    public static PrintHisFragment newInstance() {
        return new PrintHisFragment();
    }

    @BindView(R.id.rlv_print_his)
    RecyclerView rlvPrintHis;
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

    /**
     * Accumulates every record loaded across pages. The adapter keeps its own list, and rows,
     * selections and deletions all work on that list.
     */
    private ArrayList<DraftsList> drafts = new ArrayList<>();
    private DraftsAdapter<DraftsList> historyAdapter;
    /**
     * Zero-based page passed to queryPrintHisList. It is advanced once per full page, so after a
     * full page it already names the next page to fetch. onReload resets it.
     */
    private int pageIndex = 0;

    @NonNull
    @Override
    protected View createContentView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_print_his, null);
        // Fills the @BindView fields through PrintHisFragment_ViewBinding. The returned Unbinder
        // is released in onDestroyView.
        butterKnifeUnbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    protected void onInflateExtraView(LayoutInflater inflater) {
        super.onInflateExtraView(inflater);
        // Replaces the view for state 3 of multiStateLayout with a custom empty page: an icon and
        // a no-history message, with its reload button hidden.
        View inflate = inflater.inflate(R.layout.activity_empty_diy, null);
        TextView tvEmpty = inflate.findViewById(R.id.tv_empty);
        ImageView ivEmpty = inflate.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(R.drawable.ic_empty);
        Button reload = (Button) inflate.findViewById(R.id.reload);
        reload.setVisibility(View.GONE);
        tvEmpty.setText("无历史记录");
        multiStateLayout.setViewForState(inflate, 3);
    }

    @Override
    protected void initContentView(View view) {
        showContent();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        rlvPrintHis.setLayoutManager(layoutManager);
        rlvPrintHis.addItemDecoration(new SpacesItemDecoration(getContext(), 0, 15, 0, 0));
        cbSelectAll.setOnClickListener(this);
        tvDraftsDelete.setOnClickListener(this);
        tvDraftsShare.setOnClickListener(this);
        // Delete and share start disabled because nothing is selected yet.
        setDraftButtonsEnabled(false);
        loadHistory();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // The activity's menu item is shown only in view state 0 and hidden in any other state.
        // The activity may be null when the fragment is detached.
        if (getViewState() != 0) {
            DraftsActivity activity = (DraftsActivity) getActivity();
            if (activity != null) activity.setShowMenuItem(false);
        } else {
            DraftsActivity activity = (DraftsActivity) getActivity();
            Logger2.d("0onVisible:");
            if (activity != null) {
                Logger2.d("1onVisible:");
                activity.setShowMenuItem(true);
            }
        }
    }

    private void loadHistory() {

        // Clears the mirror because this call replaces everything shown. The query runs
        // synchronously on the calling thread.
        drafts.clear();
        ArrayList<DraftsList> lists = PrinterSQLiteManage.getSQLiteManage().queryPrintHisList(pageIndex);
        if (lists.size() <= 0) showEmpty();
        else showContent();
        drafts.addAll(lists);
        // A new adapter is built on every call, so selection and expansion from an earlier load
        // are discarded.
        historyAdapter = new DraftsAdapter<>(getContext(), lists, 1);
        rlvPrintHis.setAdapter(historyAdapter);
        // Twenty is the page size. A full page means more records may follow, so loading stays
        // open; a shorter page marks the list complete. For example, 20 rows enables paging and 13
        // rows ends it.
        if (lists.size() >= 20) {
            historyAdapter.onFinishLoad();
        } else {
            historyAdapter.onCompleted();
        }
        setupLoadMore(lists);
        historyAdapter.setActionHandler(new DraftsActionHandler() {
            @Override
            public void onFirstAction(DraftsList item, int position) {
                super.onFirstAction(item, position);
                Logger2.d("点击了条目，" + item.pic);
                // A visible action group means edit mode, so a tap toggles selection instead of
                // opening the record.
                if (gDrafts.getVisibility() == View.VISIBLE) {
                    updateSelection(position);
                } else if (new File(item.pic).exists()) {//判断文件是否存在
                    UMengCountUtils.simpleUCount("historyOpenCount");
                    PrintPreviewFragment.start(getContext(), 3, false, item.pic);
                } else {
                    // The image is gone from disk, so the record's database row is deleted by its
                    // time key and its list row is removed. If the list is now empty, the empty
                    // page is shown.
                    Toast.makeText(getContext(), "文件不存在，无法打开", Toast.LENGTH_SHORT).show();
                    PrinterSQLiteManage.getSQLiteManage().deleteHisItem(String.valueOf(item.time));
                    historyAdapter.removeItem(position);
                    if (historyAdapter.getList().size() <= 0) {
                        showEmpty();
                    }
                }
            }

            @Override
            public void onSecondAction(DraftsList item, int position) {
                super.onSecondAction(item, position);
                Logger2.d("点击了名字，" + item.name);
            }

            @Override
            public void onThirdAction(DraftsList item, int position) {
                super.onThirdAction(item, position);
                Logger2.d("点击了选择，" + item.name + "," + item.time);
                updateSelection(position);
            }
        });
    }

    private void updateSelection(int position) {
        // A selected row is about to be unselected, so select-all can no longer hold and is
        // cleared before the toggle. After the toggle, a full selection checks it again. Delete
        // and share are enabled only while at least one row is selected.
        if (historyAdapter.isSelected(position)) {
            cbSelectAll.setChecked(false);
        }
        historyAdapter.toggleSelected(position);
        if (historyAdapter.isAllSelected()) {
            cbSelectAll.setChecked(true);
        }
        if (historyAdapter.getSelectedPositions().size() > 0) {
            setDraftButtonsEnabled(true);
        } else {
            setDraftButtonsEnabled(false);
        }
    }

    /**
     * Clickability and appearance are switched together. Red delete and blue share icons mark the
     * enabled state; grey text and icons mark the disabled state.
     */
    private void setDraftButtonsEnabled(boolean clickEnabled) {
        tvDraftsDelete.setClickable(clickEnabled);
        tvDraftsShare.setClickable(clickEnabled);
        if (clickEnabled) {
            tvDraftsDelete.setTextColor(getResources().getColor(R.color.tv_color_red));
            tvDraftsDelete.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.iv_delete), null, null, null);
            tvDraftsShare.setTextColor(getResources().getColor(R.color.bt_blue_bottom));
            tvDraftsShare.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_share_select), null, null, null);
        } else {
            tvDraftsDelete.setTextColor(getResources().getColor(R.color.tv_color_default));
            tvDraftsDelete.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.iv_delete_gray), null, null, null);
            tvDraftsShare.setTextColor(getResources().getColor(R.color.tv_color_default));
            tvDraftsShare.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_share_def), null, null, null);
        }
    }

    @Override
    protected void onReload() {
        // Starts again from the first page. loadHistory then advances pageIndex if that page is
        // full.
        pageIndex = 0;
        loadHistory();
    }

    private void setupLoadMore(ArrayList<DraftsList> lists) {

        Logger2.e("TimePage:" + pageIndex + "," + lists.size());
        // Only a full page can have a following page. Example: page 0 returns 20 rows, so
        // pageIndex becomes 1 and the listener is set. When the user reaches the end, page 1 is
        // queried; if it returns 7 rows, the adapter is marked complete and pageIndex stays 1.
        if (lists.size() >= 20) {
            pageIndex = pageIndex + 1;
            Logger2.e("~~TimePage:" + pageIndex + "," + lists.size());
            historyAdapter.setOnLoadListener(new OnLoadListener() {
                @Override
                public void onLoad() {
                    final ArrayList<DraftsList> listsTemp = PrinterSQLiteManage.getSQLiteManage().queryPrintHisList(pageIndex);
                    Logger2.e("~~TimePage:" + pageIndex + "," + listsTemp.size());
                    drafts.addAll(listsTemp);
                    historyAdapter.addAll(listsTemp);
                    // The insert notice is posted to the RecyclerView's queue, so it runs after
                    // the current callback returns. Its start is the new size minus the added
                    // count: 40 rows after adding 20 gives the range 20 to 39.
                    rlvPrintHis.post(new Runnable() {
                        @Override
                        public void run() {
                            historyAdapter.notifyItemRangeInserted(historyAdapter.getList().size() - listsTemp.size(), listsTemp.size());
                        }
                    });
                    if (listsTemp.size() >= 20) {
                        pageIndex = pageIndex + 1;
                        historyAdapter.onFinishLoad();
                    } else {
                        historyAdapter.onCompleted();
                    }
                    Logger2.d("~~listSize:" + drafts.size() + "," + listsTemp.size());
                }
            });
        } else if (historyAdapter != null) {
            historyAdapter.onCompleted();
        }
    }

    public void setEditMode(boolean editMode) {
        // Does nothing until loadHistory has created the adapter.
        if (historyAdapter == null) {
            return;
        }
        // Entering edit mode clears select-all and disables the buttons, since nothing is selected
        // yet, then expands every row and shows the action group. Leaving edit mode resets
        // expansion and selection, redraws, and hides the group.
        if (editMode) {
            setDraftButtonsEnabled(false);
            cbSelectAll.setChecked(false);
            historyAdapter.expandAll();
            gDrafts.setVisibility(View.VISIBLE);
        } else {
            historyAdapter.resetExpanded();
            historyAdapter.resetSelected();
            historyAdapter.notifyDataSetChanged();
            gDrafts.setVisibility(View.GONE);
            setDraftButtonsEnabled(false);
            cbSelectAll.setChecked(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void deleteFiles(ArrayList<Integer> arrayList) {
        // Resolved now, on the main thread: the adapter drops these rows right after this call.
        final ArrayList<DraftsList> selectedItems = new ArrayList<>();
        for (Integer selectedPosition : arrayList) {
            selectedItems.add(historyAdapter.getItem(selectedPosition));
        }

        // Only the size of params[0] is used inside. The records themselves come from
        // selectedItems, so index i in both lists refers to the same record.
        AsyncTask<ArrayList<Integer>, Void, Exception> task = new AsyncTask<ArrayList<Integer>, Void, Exception>() {
            @Override
            protected Exception doInBackground(ArrayList<Integer>... params) {
                for (int i = 0; i < params[0].size(); i++) {
                    String json = selectedItems.get(i).json;
                    Logger2.d("json:" + json);
                    // Everything before the first "info.json" in the record's json path is taken
                    // as its folder, which is erased with its contents. For example,
                    // /a/b/info.json gives /a/b/. Records without such a path are skipped.
                    if (json != null && json.contains("info.json")) {
                        String[] split = json.split("info.json");
                        File file = new File(split[0]);
                        deleteRecursively(file);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
            }
        };
        task.execute(arrayList);
    }

    /**
     * 递归删除文件夹所有的内容
     */
    public void deleteRecursively(File file) {

        // Children are removed before their directory because File.delete does not remove a
        // non-empty directory. listFiles returns null when a directory cannot be listed, and then
        // only the directory delete is tried. A path that is neither a file nor a directory, such
        // as one that no longer exists, is left alone.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                file.delete();//删除目录
            } else {
                file.delete();//删除空目录
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The CheckBox has already flipped when this click arrives, so isChecked gives the new
            // value. Checking selects all rows; unchecking clears the selection and redraws.
            case R.id.cb_select_all:
                if (historyAdapter != null) {
                    Logger2.d("cbSelectAll:" + cbSelectAll.isChecked());
                    if (cbSelectAll.isChecked()) {
                        historyAdapter.selectAll();
                    } else {
                        historyAdapter.resetSelected();
                        historyAdapter.notifyDataSetChanged();
                    }
                    if (historyAdapter.getSelectedPositions().size() > 0) {
                        setDraftButtonsEnabled(true);
                    } else {
                        setDraftButtonsEnabled(false);
                    }
                }
                break;
            case R.id.tv_drafts_delete:
                confirmDelete();
                break;
            case R.id.tv_drafts_share:
                shareSelected();
                break;
        }
    }

    private void shareSelected() {
        if (historyAdapter != null) {
            ArrayList<String> images = new ArrayList<>();
            ArrayList<Integer> types = new ArrayList<>();
            // Because && binds tighter than ||, the warning shows when a parent device exists in
            // connect mode 2, or whenever isNetworkAvailable reports no network. Only otherwise is
            // the selection shared.
            if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() == 2 || !isNetworkAvailable()) {
                ToastUtils.showToast( "请检查你的网络连接");
            } else {
                ArrayList<Integer> selectedPositions = historyAdapter.getSelectedPositions();

                // Fewer than 10 means at most 9 records. For each one, in selection order, its
                // image path, a type of -1 and a false flag are collected and passed to
                // ContentActivity under fragment key 41.
                if (selectedPositions.size() < 10) {
                    boolean[] booleans = new boolean[selectedPositions.size()];
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        images.add(historyAdapter.getItem(selectedPositions.get(i)).pic);
                        types.add(-1);
                        booleans[i] = false;
                    }

                    startActivity(new Intent(getContext(), ContentActivity.class)
                            .putExtra("key_fragment", 41)
                            .putExtra("key_community_upload_image_his", images)
                            .putExtra("key_community_upload_project_his", booleans)
                            .putExtra("key_community_upload_project_type_his", types)
                            .putExtra("key_community_upload_project_type_type", "key_community_upload_project_type_type_his"));
                } else {
                    ToastUtils.showToast( "最多只能选择9个文件");
                }
            }
        }
    }

    /**
     * 检查网络是否可用
     */
    public final boolean isNetworkAvailable() {
        // 得到网络连接信息
        try {
            // Any exception while reading connectivity, such as getContext returning null once the
            // fragment is detached, is treated as a working network.
            ConnectivityManager manager = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return (info != null && info.isAvailable());
        } catch (Exception e) {
            return true;
        }
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否删除选中记录?");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (historyAdapter != null) {

                    // Order matters: deleteFiles and the loop below both read items by position,
                    // so they must run before deleteSelected removes those rows from the adapter.
                    ArrayList<Integer> selectedPositions = historyAdapter.getSelectedPositions();
                    deleteFiles(selectedPositions);
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        PrinterSQLiteManage.getSQLiteManage().deleteHisItem(String.valueOf(historyAdapter.getItem(selectedPositions.get(i)).time));
                    }
                    historyAdapter.deleteSelected();
                    setDraftButtonsEnabled(false);
                    // When the last row is gone, the empty page is shown, and the activity hides
                    // its menu item and re-enables its tabs.
                    if (historyAdapter.getList().size() <= 0) {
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
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references after the view is destroyed. The binding clears its target on
        // the first unbind, so a second call would throw.
        butterKnifeUnbinder.unbind();
    }
}
