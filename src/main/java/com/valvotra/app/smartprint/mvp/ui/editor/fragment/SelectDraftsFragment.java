/*
 * Lets the user pick up to a set number of saved drafts from a paged local database list, and
 * returns their picture paths and types to the calling activity. Setup reads the limit and the
 * already-chosen paths from the host activity's Intent and loads the first page. It drops drafts
 * whose paths were already chosen, then attaches an adapter whose item actions all go to one
 * selection toggle. Later pages come in through the adapter's load listener and are appended to
 * the same drafts list. The confirm button maps the adapter's selected positions back onto that
 * list.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.fragment;

import com.valvotra.app.common.utils.tool.Logger2;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.printer.DraftsList;
import com.valvotra.app.smartprint.mvp.base.BaseMultiStateFragment;
import com.valvotra.app.smartprint.mvp.bind.OnLoadListener;
import com.valvotra.app.smartprint.mvp.ui.editor.DraftsAdapter;
import com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectDraftsFragment extends BaseMultiStateFragment {

    /**
     * Rows shown in the list. The confirm handler reads the adapter's selected positions as
     * indexes into this list, so its order has to match the adapter's.
     */
    private ArrayList<DraftsList> drafts = new ArrayList<>();
    private DraftsAdapter<DraftsList> draftsAdapter;
    /**
     * Upper bound on selected drafts, read from the Intent; defaults to 9.
     */
    private int maxSelect;
    /**
     * Paths the caller already picked; null when the extra is absent. Matching drafts are filtered
     * out of each loaded page.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Zero-based page index passed to queryDraftsList; advanced by one after each full page of 20,
     * so the next load asks for the following page.
     */
    private int page =0;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_bottom_line)
    View toolbarBottomLine;
    @BindView(R.id.rlv_drafts)
    RecyclerView rlvDrafts;
    @BindView(R.id.bt_select_drafts)
    Button btSelectDrafts;
    Unbinder unbinder;

    /**
     * Takes no arguments; configuration comes from the host activity's Intent in initContentView.
     */
    public static SelectDraftsFragment newInstance() {
        return new SelectDraftsFragment();
    }

    @NonNull
    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, then bound so the @BindView fields are set before
        // initContentView uses them; the Unbinder is kept for onDestroyView.
        View view = inflater.inflate(R.layout.fragment_select_drafts, null);
        unbinder=ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onInflateExtraView(LayoutInflater inflater) {
        super.onInflateExtraView(inflater);
        // Custom empty-state view with a fixed icon and message and its reload button hidden, so
        // an empty draft list offers no retry.
        View emptyView = inflater.inflate(R.layout.activity_empty_diy,null);
        TextView textView = emptyView.findViewById(R.id.tv_empty);
        ImageView imageView = emptyView.findViewById(R.id.iv_empty);
        imageView.setImageResource(R.drawable.ic_empty);
        Button button = emptyView.findViewById(R.id.reload);
        button.setVisibility(View.GONE);
        textView.setText("无草稿记录");
        // 3: empty state
        multiStateLayout.setViewForState(emptyView, 3);
    }

    @Override
    protected void onReload() {

    }

    @Override
    protected void initContentView(View contentView) {
        setupToolbar();

        // Read from the host activity's launch Intent rather than fragment arguments; a missing
        // path list leaves selectedPaths null.
        maxSelect = getActivity().getIntent().getIntExtra("key_select_drafts_list_max", 9);
        selectedPaths = getActivity().getIntent().getStringArrayListExtra("key_select_drafts_list_path");
        Logger2.d("maxSelect:"+maxSelect);
        // Label shows selected count over the limit, e.g. 0/9 at start; toggleDraftSelection
        // rewrites it after each tap.
        btSelectDrafts.setText("确定（0/"+maxSelect+")");

        rlvDrafts.setLayoutManager(new LinearLayoutManager(getContext()));
        rlvDrafts.addItemDecoration(new SpacesItemDecoration(getContext(), 0, 15, 0, 0));
        rlvDrafts.setItemAnimator(new DefaultItemAnimator());
        loadDrafts();

        btSelectDrafts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adapter or no selection, only a toast is shown and the screen stays
                // open.
                if (null == draftsAdapter || draftsAdapter.getSelectedPositions().size() <= 0) {
                    Toast.makeText(getContext(), "请选择草稿", Toast.LENGTH_SHORT).show();
                } else {
                    List<Integer> selectPos = draftsAdapter.getSelectedPositions();
                    ArrayList<String> selectPaths = new ArrayList<>();
                    ArrayList<Integer> selectCategory = new ArrayList<>();
                    // Each selected position yields the draft's pic and type, added at the same
                    // index of the two result lists, so entry k in both lists describes the same
                    // draft.
                    for (int i = 0; i < selectPos.size(); i++) {
                        String selectPath = drafts.get(selectPos.get(i)).pic;
                        int selectCat = drafts.get(selectPos.get(i)).type;
                        selectPaths.add(selectPath);
                        selectCategory.add(selectCat);
                    }

                    Intent data = new Intent();
                    data.putStringArrayListExtra("key_select_drafts_list", selectPaths);
                    data.putIntegerArrayListExtra("key_select_drafts_type_list", selectCategory);
                    // Returns RESULT_OK with both lists under the two keys above and closes the
                    // host activity.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();

                }

            }
        });

    }

    /**
     * Fills drafts from one database page, switches the state layout, filters out already-chosen
     * paths and builds a new adapter over drafts with every item expanded.
     */
    private void loadDrafts() {
        drafts.clear();
        ArrayList<DraftsList> draftsListItems = PrinterSQLiteManage.getSQLiteManage().queryDraftsList(page);

        // Decided from the page as queried, before already-chosen drafts are removed.
        if (draftsListItems.size() <= 0) {
            showEmpty();
        } else {
            showContent();
        }

        drafts.addAll(draftsListItems);
        removeSelectedDrafts();
        draftsAdapter = new DraftsAdapter<DraftsList>(getContext(), drafts, 0);
        draftsAdapter.markAllExpanded();
        rlvDrafts.setAdapter(draftsAdapter);

        // 20 is the page-size threshold here and in setupLoadMore: 20 rows call onFinishLoad (more
        // may follow), 7 rows call onCompleted.
        if (draftsListItems.size() >= 20) {
            draftsAdapter.onFinishLoad();
        } else {
            draftsAdapter.onCompleted();
        }
        // Runs after draftsAdapter is assigned, because it attaches the load listener to it and
        // may advance page.
        setupLoadMore(draftsListItems);

        // All three item actions share one toggle, so tapping the row, the name or the third
        // target changes the same selection.
        draftsAdapter.setActionHandler(new DraftsActionHandler() {
            @Override
            public void onFirstAction(DraftsList item, int pos) {
                super.onFirstAction(item, pos);
                Logger2.d("点击了条目，" + item.name);
                toggleDraftSelection(item, pos);
            }

            @Override
            public void onSecondAction(DraftsList item, int pos) {
                super.onSecondAction(item, pos);
                Logger2.d("点击了名字，" + item.name);
                toggleDraftSelection(item, pos);
            }

            @Override
            public void onThirdAction(DraftsList item, int pos) {
                super.onThirdAction(item, pos);
                toggleDraftSelection(item, pos);
            }
        });
    }

    /**
     * For each chosen path, removes the first draft whose pic equals it, then stops scanning for
     * that path, so each path removes at most one draft. Example: selectedPaths [a, c] over drafts
     * [a, b, c] leaves [b]. Does nothing when either list is null or empty.
     */
    private void removeSelectedDrafts() {
        if ((selectedPaths != null && selectedPaths.size() > 0) && (drafts != null && drafts.size() > 0)) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                for (int j = 0; j < drafts.size(); j++) {
                    String tmpName = drafts.get(j).pic;
                    if (tmpName.equals(selectedPaths.get(i))) {
                        drafts.remove(j);
                        break;
                    }
                }
            }

        }
    }

    /**
     * At or above maxSelect, the tapped position is deselected rather than toggled, and a toast
     * names the limit; otherwise it flips. With a limit of 9 and 3 selected, tapping an unselected
     * row makes 4 and the label reads 4/9.
     */
    private void toggleDraftSelection(DraftsList list, int pos) {
        int selectNum = draftsAdapter.getSelectedPositions().size();
        Logger2.d("点击了选择，" + list.name + "," + selectNum);

        if (selectNum >= maxSelect) {
            draftsAdapter.deselectItem(pos);
            Toast.makeText(getContext(), "最多只能选择" + maxSelect + "项", Toast.LENGTH_SHORT).show();
        } else {
            draftsAdapter.toggleSelected(pos);
        }

        btSelectDrafts.setText("确定（" + draftsAdapter.getSelectedPositions().size() + "/" + maxSelect + ")");
    }

    /**
     * Only a full first page installs a load listener. page is advanced before that, so the
     * listener's first query fetches page 1; a short page just marks the adapter complete.
     */
    private void setupLoadMore(ArrayList<DraftsList> list) {
        Logger2.e("TimePage:"+page+","+list.size());
        if (list.size() >= 20) {
            page+=1;
            Logger2.e("~~TimePage:"+page+","+list.size());
            draftsAdapter.setOnLoadListener(new OnLoadListener() {
                @Override
                public void onLoad() {
                    ArrayList<DraftsList> newData = PrinterSQLiteManage.getSQLiteManage().queryDraftsList(page);
                    Logger2.e("~~TimePage:"+page+","+newData.size());
                    // Counted before filtering, so the full-page test uses what the database
                    // returned. For example, 20 rows with 2 already chosen still count as full.
                    final int loadedCount = newData.size();
                    if (selectedPaths != null) {
                        // Walks backwards so removing by index does not shift entries not yet
                        // checked.
                        for (int i = newData.size() - 1; i >= 0; i--) {
                            if (selectedPaths.contains(newData.get(i).pic)) {
                                newData.remove(i);
                            }
                        }
                    }
                    // Start of the appended block, captured before the append, for the
                    // range-insert notification.
                    final int insertStart = drafts.size();
                    drafts.addAll(newData);
                    // Rows go both into the fragment's list, which the confirm handler indexes,
                    // and into the adapter.
                    draftsAdapter.addAll(newData);

                    // Posted to the RecyclerView's queue, so the notification runs after onLoad
                    // returns.
                    rlvDrafts.post(new Runnable() {
                        @Override
                        public void run() {
                            draftsAdapter.notifyItemRangeInserted(insertStart, newData.size());
                        }
                    });
                    // A full page advances page and signals more to load; a short page ends
                    // loading.
                    if (loadedCount >= 20) {
                        page+=1;
                        draftsAdapter.onFinishLoad();
                    } else {
                        draftsAdapter.onCompleted();
                    }
                    Logger2.d("~~listSize:" + drafts.size() + "," + newData.size());
                }
            });
        } else {
            // Reached with a short first page; the adapter already exists here, so this repeats
            // the onCompleted from loadDrafts.
            if (null != draftsAdapter) {
                draftsAdapter.onCompleted();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in createContentView; the binding throws if unbound
        // twice.
        unbinder.unbind();
    }

    private void setupToolbar() {
        // Takes the toolbar from the activity's view hierarchy, not the bound toolbar field; back
        // navigation goes to BackClickListener with the activity.
        android.support.v7.widget.Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(getActivity()));
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText("选择草稿");
    }


}
