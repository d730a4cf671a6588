/*
 * Screen for creating a named favorite group. The user types a name into a filtered edit text and
 * taps the done menu item, which sends the user id and the trimmed name to a ProfilePresenter. The
 * outcome comes back through CreateGroupView. On success the host activity finishes with
 * RESULT_OK, so a fragment that opened it with startForResult receives request code 112 in its
 * onActivityResult. The name field accepts only letters, digits and characters of one Unicode
 * range, up to maxLength characters.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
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

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.view.CreateGroupView;
import com.valvotra.app.smartprint.mvp.ui.community.presenter.ProfilePresenter;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateFavoriteGroupFragment extends BaseFragment implements CreateGroupView {

    @BindView(R.id.et_add_favorite)
    AppCompatEditText etAddFavorite;

    Unbinder unbinder;

    /**
     * Upper limit enforced by lengthFilter, counted in chars, so each character in the allowed
     * range counts as one whatever its script.
     */
    private int maxLength = 10;

    @Override
    public MvpPresenter createPresenter() {
        return createGroupPresenter();
    }

    /**
     * 通过Activity启动
     */
    public static void startForResult(Context context, BaseFragment fragment) {
        Intent intent = new Intent();
        intent.putExtra("key_fragment", 49);
        intent.setClass(context, ContentActivity.class);
        // Starting from the fragment rather than the context sends the result to that fragment's
        // onActivityResult. Leaving by back press without creating a group gives RESULT_CANCELED.
        fragment.startActivityForResult(intent, 112);
    }

    public static CreateFavoriteGroupFragment newInstance() {
        return new CreateFavoriteGroupFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_favorite;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initToolbar();
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //  过滤非法字符
                String regExp = "[a-zA-Z\\u4E00-\\u9FA50-9]+";
                Pattern pattern = Pattern.compile(regExp);
                Matcher matcher = pattern.matcher(source.toString());
                // The whole inserted text must match, so one bad character drops the entire
                // insertion: pasting "ab c" inserts nothing, while "abc" is kept (null means
                // accept as is). A deletion has an empty source, which fails the pattern and
                // returns "", the same empty text, so deleting still works.
                return !matcher.matches() ? "" : null;
            }
        };
        InputFilter lengthFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // counts the existing text, then the new text, and cuts off what goes past maxLength
                int count = 0;
                int destIndex = 0;
                for (; count <= maxLength && destIndex < dest.length(); count++, destIndex++) {
                    dest.charAt(destIndex);
                }
                CharSequence foo;
                if (count > maxLength) {
                    foo = dest.subSequence(0, destIndex - 1);
                } else {
                    // Example with maxLength 10: a dest of 5 chars stops the first loop at count
                    // 5. A pasted source of 8 chars then runs this loop until count reaches 11 at
                    // sourceIndex 6, and sourceIndex - 1 keeps 5 chars, making 10 in all. A source
                    // of 3 chars ends at count 8 and is kept whole.
                    int sourceIndex = 0;
                    for (; count <= maxLength && sourceIndex < source.length(); count++, sourceIndex++) {
                        source.charAt(sourceIndex);
                    }
                    // When dest already holds 10 chars, count enters the loop at 10 and passes
                    // once, to 11 with sourceIndex 1. The result is then an empty subsequence, so
                    // nothing more can be typed.
                    foo = source.subSequence(0, count > maxLength ? sourceIndex - 1 : sourceIndex);
                }
                return foo;
            }
        };

        // Filters run in array order, so lengthFilter only sees text the character filter has
        // already accepted.
        etAddFavorite.setFilters(new InputFilter[]{inputFilter,lengthFilter});
    }

    private void initToolbar() {
        // The host must be an AppCompatActivity whose layout has a toolbar containing
        // toolbar_title; otherwise the casts and lookups below fail.
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("创建分组");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_done:
                String groupName = etAddFavorite.getText().toString().trim();
                // A name of only spaces trims to empty and is rejected with both a toast and an
                // inline error on the field.
                if (!groupName.isEmpty()){
                    Map<String,String> map = new HashMap<>();
                    map.put("uid", UserPrefs.getUserId(getContext()));
                    map.put("groupName",groupName);
                    ((ProfilePresenter) getPresenter()).submitProfile(map);
                }else{
                    ToastUtils.showToast("请输入分组名称");
                    etAddFavorite.setError("请输入分组名称");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The binding is kept so that onDestroyView can release the view references when the view
        // is torn down.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    public ProfilePresenter createGroupPresenter(){
        return new ProfilePresenter(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showCreateSuccess() {
        ToastUtils.showToast("创建成功");
        // RESULT_OK is set before finish so the opener receives it together with request code 112.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    @Override
    public void showCreateError(String msg) {
        ToastUtils.showToast("创建失败，"+msg);
    }

}
