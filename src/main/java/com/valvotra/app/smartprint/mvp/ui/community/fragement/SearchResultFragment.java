/*
 * Search results screen. It reads a list type and a search tag from the activity's intent, shows
 * the tag in the toolbar search box, and places a RecommendTabFragment built with
 * "key_community_type_search" in the search_result_content container through the child fragment
 * manager. When the user presses search on the keyboard with non-blank text, the keyboard is
 * hidden and that list is replaced by a new one for the typed text. A type of
 * "key_community_type_newest" makes both paths build the list with the extra true argument.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.BaseMultiStateFragment;
import com.valvotra.app.smartprint.utils.ToastUtils;

public class SearchResultFragment extends BaseMultiStateFragment {
  private FragmentManager mFragmentManager;
  private RecommendTabFragment recommendFragment;//搜素列表
  private String type;//推荐类型 最新 关注
  private String content;//搜素内容
  @BindView(R.id.et_search_result)
  EditText etSearchResult;
  Unbinder unbinder;

  public static SearchResultFragment newInstance() {
    return new SearchResultFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The child manager keeps the result list inside this fragment's own container and lifecycle;
    // it is set here because every later transaction uses it.
    mFragmentManager = getChildFragmentManager();
  }

  @NonNull
  @Override
  protected View createContentView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.fragment_search_result, null);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  protected void onReload() {
    //重新加载
  }

  @Override
  protected void initContentView(View baseView) {
    Intent intent = getActivity().getIntent();
    type = intent.getStringExtra("key_community_type_search");
    content = intent.getStringExtra("key_search_tag");
    showContent();
    initToolbar();
    // Runs after type and content are read from the intent, since the first list is built from
    // them.
    addRecommendFragment();
    //点击软键盘搜素
    etSearchResult.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; returning false for other actions leaves
        // them to the default editor handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
          //隐藏软键盘
          if(!TextUtils.isEmpty(etSearchResult.getText().toString().trim())) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            // Same choice as addRecommendFragment, but the query comes from the search box instead
            // of the intent's tag.
            if (type != null && type.equals("key_community_type_newest")) {
              recommendFragment = RecommendTabFragment.newInstance("key_community_type_search", etSearchResult.getText().toString().trim(), true);
            } else {
              recommendFragment = RecommendTabFragment.newInstance("key_community_type_search", etSearchResult.getText().toString().trim());
            }
            // replace removes whatever list the container holds, including one restored by the
            // child manager.
            replaceFragment(R.id.search_result_content, recommendFragment);
          }else{
            // Blank or whitespace-only input keeps the current list and only shows a toast.
            ToastUtils.showToast("请输入需要搜索的主题标签");
          }
          return true;
        }
        return false;
      }
    });
  }

  /**
   * 替换内容区
   */
  public void replaceFragment(int viewId, Fragment fragment) {
    // commit schedules the transaction, so the new list appears once the manager runs pending
    // work, not on return.
    mFragmentManager.beginTransaction().replace(viewId, fragment).commit();
  }


  /**
   * 初始化内容
   */
  private void addRecommendFragment() {
    // A list restored by the child manager is kept instead of adding another one.
    Fragment existing = mFragmentManager.findFragmentById(R.id.search_result_content);
    if (existing instanceof RecommendTabFragment) {
      recommendFragment = (RecommendTabFragment) existing;
      // The restored list keeps the query it was built with, so no new fragment is created for the
      // intent's tag.
      return;
    }
    FragmentTransaction ft = mFragmentManager.beginTransaction();
    //根据进入方式创建搜索列表
    if (type != null && type.equals("key_community_type_newest")) {
      recommendFragment = RecommendTabFragment.newInstance("key_community_type_search", content, true);
    } else {
      recommendFragment = RecommendTabFragment.newInstance("key_community_type_search", content);
    }
    ft.add(R.id.search_result_content, recommendFragment);
    ft.show(recommendFragment);
    ft.commitAllowingStateLoss();
    // Running the add now means the list is attached before initContentView continues, and a later
    // findFragmentById sees it.
    mFragmentManager.executePendingTransactions();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  private void initToolbar() {
    Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
    appCompatActivity.setSupportActionBar(toolbar);
    appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    //左侧返回按键
    toolbar.setNavigationOnClickListener(new BackClickListener(getActivity()));
    //搜索框显示搜索内容
    etSearchResult.setText(content);
  }
}
