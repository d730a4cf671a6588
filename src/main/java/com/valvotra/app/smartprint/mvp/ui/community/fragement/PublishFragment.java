/*
 * Lets the user pick one label for a community post before it is published: typed text, a tapped
 * hot tag or a tapped history tag, in that order of priority. initData reads the post's photos,
 * projects, content and file type from the host activity's intent, shows up to five stored history
 * labels, and asks ReportPresenter for hot tags, which come back through showTags. Pressing the
 * publish menu item records the label in history and sends content plus label to the presenter.
 * The upload itself starts only when showEmpty is called back. Typing and tag taps share the
 * selection fields, so only one choice stays marked at a time.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.other.InformAgainstContent;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.community.PublishFodderService;
import com.valvotra.app.smartprint.mvp.ui.community.ReservedHolder;
import com.valvotra.app.smartprint.mvp.ui.community.presenter.ReportPresenter;
import com.valvotra.app.smartprint.mvp.ui.community.view.TagSearchView;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.valvotra.app.common.utils.tool.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PublishFragment extends BaseFragment implements TagSearchView {
    Unbinder unbinder;
    @BindView(R.id.et_publish_label)
    AppCompatEditText etPublishLabel;
    @BindView(R.id.g_his_label)
    Group gHisLabel;
    @BindView(R.id.g_hotlabel)
    Group gHotlabel;
    @BindView(R.id.tfl_his_label)
    TagFlowLayout tflHisLabel;
    @BindView(R.id.tfl_hot_label)
    TagFlowLayout tflHotLabel;
    /**
     * Intent extras held from initData until showEmpty hands them to PublishFodderService.
     */
    private ArrayList<String> photoList;
    private boolean[] projectList;
    private String content;
    /**
     * Null until the publish menu item passes its label check.
     */
    private String publishLabel;
    /**
     * Budget for the label field in weight units: a character below 128 costs one unit and any
     * other character costs two. So 16 allows 16 ASCII letters or 8 wider characters.
     */
    private int maxLabelLength = 16;
    /**
     * Sent as the "type" of the submit request. initData replaces it with the intent extra, which
     * also defaults to 1.
     */
    private int fileType = 1;
    private TagAdapter<String> hotAdapter;
    /**
     * View, position and label of the tapped hot tag. Clearing a selection deselects the view and
     * nulls the label but keeps the view, so each later clear repeats the unselect call.
     */
    private View hotSelectedView;
    private int hotSelectedPosition;
    private String hotSelectedLabel;
    private TagAdapter<String> historyAdapter;
    /**
     * Same three values for the tapped history tag, cleared the same way.
     */
    private View historySelectedView;
    private int historySelectedPosition;
    private String historySelectedLabel;
    private ArrayList<Integer> projectTypeList;

    /**
     * The ReportPresenter casts in onOptionsItemSelected and initData hold because this method
     * always returns createPresenterImpl's ReportPresenter.
     */
    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return createPresenterImpl();
    }

    public static PublishFragment newInstance() {
        return new PublishFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_publish;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initToolbar();
    }

    /**
     * Uses the host activity's toolbar as the action bar and hides the default title so the custom
     * toolbar_title text shows instead. The navigation icon acts as back.
     */
    private void initToolbar() {
        Toolbar toolbar =mActivity.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar ().setDisplayShowTitleEnabled(false);//不显示标题
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("\u6dfb\u52a0\u6807\u7b7e");
    }

    /**
     * Inflates the publish action into the menu, then passes the menu on to the superclass.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_publish, menu);
        super.onCreateOptionsMenu ( menu, inflater );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId ()) {
            case R.id.menu_publish:
                // Non-empty typed text wins, then a hot tag, then a history tag. Because of the
                // trim, whitespace-only text counts as empty.
                String inputLabel = etPublishLabel.getText ().toString ().trim ();
                String selectLabel = "";
                if (!inputLabel.isEmpty()) {
                    selectLabel = inputLabel;
                    //保存标签记录，先去取里面的数据，再增加，再保存
                    ArrayList<String> hisList = new ArrayList<> ();
                    // History is stored oldest first. The label is appended only if no equal entry
                    // exists, so this path never adds a duplicate, and a repeated label keeps its
                    // old position.
                    List<String> list = PreferenceUtils.getList( getContext (),"key_publish_fragment_his_list");
                    if (list != null) {
                        boolean equals = false;
                        for (int i = 0; i < list.size (); i++) {
                            if (list.get ( i ).equals ( inputLabel )) {
                                equals = true;
                                break;
                            }
                        }
                        hisList.addAll ( list );
                        if (!equals) {
                            hisList.add ( inputLabel );
                        }
                    } else {
                        hisList.add ( inputLabel );
                    }
                    PreferenceUtils.putList ( getContext (), "key_publish_fragment_his_list", hisList );
                } else if (hotSelectedLabel != null) {
                    selectLabel = hotSelectedLabel;
                    //保存标签记录，先去取里面的数据，再增加，再保存
                    ArrayList<String> hisList = new ArrayList<> ();
                    List<String> list = PreferenceUtils.getList( getContext (),"key_publish_fragment_his_list");
                    if (list != null) {
                        Logger.d ( "hislist:" + list.toString () );
                        boolean equals = false;
                        for (int i = 0; i < list.size (); i++) {
                            if (list.get ( i ).equals ( hotSelectedLabel )) {
                                equals = true;
                                break;
                            }
                        }
                        Logger.d ( "equals:" + equals );
                        hisList.addAll ( list );
                        if (!equals) {
                            hisList.add ( hotSelectedLabel );
                        }
                    } else {
                        hisList.add ( selectLabel );
                    }
                    PreferenceUtils.putList ( getContext (), "key_publish_fragment_his_list", hisList );
                } else if (historySelectedLabel != null) {
                    selectLabel = historySelectedLabel;
                }
                // Reached when nothing was typed or tapped: a toast is shown and nothing is
                // submitted.
                if (selectLabel.isEmpty ()) {
                    ToastUtils.showToast ( "\u8bf7\u9009\u62e9\u6216\u8005\u8f93\u5165\u6807\u7b7e" );
                    break;
                }
                // Kept for showEmpty (check passed), which publishes with this label after the server
                // accepts.
                publishLabel = selectLabel;
                // The request carries the post content with the label appended directly, plus the
                // file type as a string. For example, content "Hi" and label "cat" give "Hicat".
                Map<String, String> property = new HashMap<> ();
                property.put ( "contents", content + selectLabel );
                property.put ( "type", String.valueOf ( fileType ) );
                ((ReportPresenter) getPresenter ()).submitInform ( property );
                break;
        }
        // Every item, handled or not, is also passed to the superclass, whose result is returned.
        return super.onOptionsItemSelected ( item );
    }
    @Override
    public void initData() {
        // The intent extras are read once here, and showEmpty later publishes exactly these
        // values.
        photoList = mActivity.getIntent ().getStringArrayListExtra ( "key_community_upload_image" );
        projectList = mActivity.getIntent ().getBooleanArrayExtra ( "key_community_upload_project" );
        projectTypeList = mActivity.getIntent ().getIntegerArrayListExtra ( "key_community_upload_project_type" );
        content = mActivity.getIntent ().getStringExtra ( "key_community_upload_content" );
        fileType = mActivity.getIntent ().getIntExtra ( "key_community_upload_file_type", 1 );
        Logger.d ( "photoList:" + photoList.toString () );
        Logger.d ( "projectList:" + projectList.length );
        List<String> list = PreferenceUtils.getList ( getContext (), "key_publish_fragment_his_list" );
        // The history group is made visible only when something is stored.
        if (list != null && list.size () > 0) {
            gHisLabel.setVisibility ( View.VISIBLE );
            showHistoryLabels ();
        }
        // Hot tags come back through showTags, which shows the hot group only for a non-empty
        // list.
        Map<String, String> property = new HashMap<> ();
        property.put ( "type", "hot" );
        ((ReportPresenter) getPresenter ()).loadInformContents ( property );
        InputFilter inputFilter = new InputFilter () {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!Pattern.compile ( "[a-zA-Z\u4e00-\u9fa5]+" ).matcher ( source.toString () ).matches ()) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        // Caps the field at maxLabelLength weight units by first weighing the text already
        // present, then keeping only as many inserted characters as fit. Example: with 10 ASCII
        // characters present (10 units) and 5 two-unit characters pasted, the count goes 12, 14,
        // 16, 18. The loop stops at j = 4 and source.subSequence(0, 3) keeps three characters, 16
        // units in all.
        InputFilter limitInputFilter = new InputFilter () {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int count = 0;
                int i = 0;
                for (; count <= maxLabelLength && i < dest.length (); i++) {
                    if (dest.charAt ( i ) < 128) {
                        count++;
                    } else {
                        count += 2;
                    }
                }
                CharSequence result;
                if (count > maxLabelLength) {
                    result = dest.subSequence ( 0, i - 1 );
                } else {
                    int j = 0;
                    for (; count <= maxLabelLength && j < source.length (); j++) {
                        if (source.charAt ( j ) < 128) {
                            count++;
                        } else {
                            count += 2;
                        }
                    }
                    // j - 1 drops the character that pushed count over the budget; when everything
                    // fits, all j characters are kept.
                    result = source.subSequence ( 0, count > maxLabelLength ? j - 1 : j );
                }
                return result;
            }
        };
        // Filters run in array order, so the length cap sees only input that passed the character
        // check.
        etPublishLabel.setFilters ( new InputFilter[]{inputFilter, limitInputFilter} );
        etPublishLabel.addTextChangedListener ( new TextWatcher () {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text clears a chosen hot or history tag, leaving the typed label
                // as the only choice. A tag tap's setText("") leaves the field empty, so it does
                // not clear the tag just tapped.
                if (s.toString ().length () > 0) {
                    if (hotSelectedView != null) {
                        hotSelectedLabel = null;
                        hotAdapter.unSelected ( hotSelectedPosition, hotSelectedView );
                        hotAdapter.notifyDataChanged ();
                    }
                    if (historySelectedView != null) {
                        historySelectedLabel = null;
                        historyAdapter.unSelected ( historySelectedPosition, historySelectedView );
                        historyAdapter.notifyDataChanged ();
                    }
                }
            }
        } );
    }

    /**
     * Shows stored history newest first, at most five tags. Reversing the oldest-first list puts
     * recent labels at the front. Beyond five, it displays the first five and writes them back
     * oldest first, trimming storage. Example: stored a..g shows as g,f,e,d,c and is saved as
     * c,d,e,f,g.
     */
    public void showHistoryLabels() {
        gHisLabel.setVisibility ( View.VISIBLE );
        List<String> list = PreferenceUtils.getList( getContext (),"key_publish_fragment_his_list");
        Collections.reverse ( list );
        if (list.size () > 5) {
            ArrayList<String> sub_list = new ArrayList<> ();
            ArrayList<String> reverse_list = new ArrayList<> ();
            sub_list.clear ();
            sub_list.addAll ( list );
            for (int i=0;i<5;i++){
                reverse_list.add(sub_list.get(i));
            }
            list.clear ();
            list.addAll ( reverse_list );
            Collections.reverse ( reverse_list );
            PreferenceUtils.putList ( getContext (), "key_publish_fragment_his_list", reverse_list );
        }
        historyAdapter = new TagAdapter<String> ( list ) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = mActivity.getLayoutInflater ().inflate (
                        R.layout.item_label_his,
                        tflHisLabel, false);
                ((TextView) view.findViewById ( R.id.tv_label )).setText ( s );
                return view;
            }
        };
        tflHisLabel.setAdapter ( historyAdapter );
        tflHisLabel.setOnTagClickListener ( new TagFlowLayout.OnTagClickListener () {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a history tag empties the text field and deselects any hot tag, so this
                // tag becomes the sole choice.
                historySelectedView = view;
                historySelectedPosition = position;
                etPublishLabel.setText ( "" );
                if (hotSelectedView != null) {
                    hotSelectedLabel = null;
                    hotAdapter.unSelected ( hotSelectedPosition, hotSelectedView );
                    hotAdapter.notifyDataChanged ();
                }
                // position indexes the newest-first list given to the adapter, so it picks the
                // label on the tapped tag.
                historySelectedLabel = list.get ( position );
                return true;
            }
        } );


    }

    /**
     * Called only with a non-empty list, from showTags.
     */
    public void showHotLabels(List<InformAgainstContent> informList) {
        gHotlabel.setVisibility ( View.VISIBLE );
        // Only each item's tagName is displayed, and a tap stores that name as hotSelectedLabel.
        ArrayList<String> list = new ArrayList<> ();
        for (int i = 0; i < informList.size (); i++) {
            list.add ( informList.get ( i ).tagName );
        }
        hotAdapter = new TagAdapter<String> ( list ) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = mActivity.getLayoutInflater ().inflate (
                        R.layout.item_label_his,
                        tflHotLabel, false);
                ((TextView) view.findViewById ( R.id.tv_label )).setText ( s );
                return view;
            }
        };
        tflHotLabel.setAdapter ( hotAdapter );
        tflHotLabel.setOnTagClickListener ( new TagFlowLayout.OnTagClickListener () {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Mirrors the history listener: clears typed text and any history tag before
                // recording this hot tag.
                etPublishLabel.setText ( "" );
                hotSelectedView = view;
                hotSelectedPosition = position;
                if (historySelectedView != null) {
                    historySelectedLabel = null;
                    historyAdapter.unSelected ( historySelectedPosition, historySelectedView );
                    historyAdapter.notifyDataChanged ();
                }
                hotSelectedLabel = list.get ( position );
                return true;
            }
        } );
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the fields to the view the base class inflates; the returned Unbinder is released
        // in onDestroyView.
        View inflate = super.onCreateView ( inflater, container, savedInstanceState );
        unbinder = ButterKnife.bind ( this, inflate );
        return inflate;
    }

    @NonNull
    public ReportPresenter createPresenterImpl() {
        return new ReportPresenter ( getContext () );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView ();
        // Unbinding nulls the bound view fields, and a second unbind on the same binder throws.
        unbinder.unbind ();
    }

    @Override
    public void showTags(List<InformAgainstContent> informList) {
        // For a null or empty list no hotAdapter is created. Code that touches hotAdapter first
        // checks hotSelectedView, which then stays null.
        if (informList != null && informList.size () > 0) {
            showHotLabels ( informList );
        }
    }

    @Override
    public void showLoadError(String status) {

    }

    @Override
    public void showEmpty() {
        // The upload is started with the intent data and the label saved at the menu press. The
        // app then returns to PrintAccessActivity with the given flags, posts ReservedHolder on
        // RxBus and finishes this screen.
        new PublishFodderService().startPublish(getContext(), photoList,
                projectList, projectTypeList, content, publishLabel, fileType);
        startActivity(new Intent(getContext(), PrintAccessActivity.class)
                 .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        RxBus.getInstance ().post(new ReservedHolder());
        mActivity.finish ();
    }

    @Override
    public void showOperationError(String message) {
        // Error text from the presenter is shown as a toast unchanged.
        ToastUtils.showToast ( message );
    }

}
