/*
 * Renaming screen for a favorites group. The edit text starts with the activity's
 * "key_rename_favorite" extra, accepts only inserts made wholly of letters, digits and the
 * ideograph range in the pattern, and is capped at 10 characters. Pressing the confirm menu item
 * sends the trimmed text back as "key_rename_fragment_result" with result code -1 and closes the
 * activity; blank text instead shows a toast and an error on the field. Views are bound in
 * onCreateView and released in onDestroyView.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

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

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重命名页面
 */
public class RenameFavoriteGroupFragment extends SimpleFragment {
  @BindView(R.id.et_add_favorite)
  AppCompatEditText etAddFavorite;
  Unbinder unbinder;
  private int maxLength = 10;

  public static RenameFavoriteGroupFragment newInstance() {
    return new RenameFavoriteGroupFragment();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_add_favorite;
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    initToolbar();
    // getStringExtra returns null when the extra is absent, so the field then stays empty.
    String srcRenameStr = mActivity.getIntent().getStringExtra("key_rename_favorite");
    if (srcRenameStr != null) {
      etAddFavorite.setText(srcRenameStr);
      // Puts the cursor after the prefilled name so typing continues from its end.
      etAddFavorite.setSelection(srcRenameStr.length());
    }
    //重命名名称过滤(只要汉字、字母、数字)
    InputFilter inputFilter = new InputFilter() {
      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole inserted chunk must match, so pasting "ab c" is rejected entirely because of
        // the space rather than having just the space removed.
        Matcher matcher = Pattern.compile("[a-zA-Z\u4e00-\u9fa50-9]+").matcher(source.toString());
        if (!matcher.matches()) {
          // Returning "" replaces the insert with nothing; returning null keeps the insert
          // unchanged.
          return "";
        }
        return null;
      }
    };
    InputFilter inputFilterLength = new InputFilter() {
      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //已输入字符串的下标
        int dindex = 0;
        //已输入字符串的长度（ASCII字符计1，其他字符计2）
        int sindex = 0;
        while (sindex <= maxLength && dindex < dest.length()) {
          if (dest.charAt(dindex++) < 128) {
            sindex++;
          } else {
            sindex += 2;
          }
        }
        if (sindex > maxLength) {
          //超过允许的长度
          return dest.subSequence(0, dindex - 1);
        }
        //如果未超过允许长度
        //计算可以从输入的字符串里截取长度
        int flength = sindex;
        for (dindex = 0; flength <= maxLength && dindex < source.length(); ) {
          if (source.charAt(dindex++) < 128) {
            flength++;
          } else {
            flength += 2;
          }
        }
        if (flength <= maxLength) {
          return source.subSequence(0, dindex);
        }
        return source.subSequence(0, dindex - 1);
      }
    };
    // Android runs filters in array order, so the character check sees the raw insert first;
    // LengthFilter then counts UTF-16 chars, so 10 ideographs fit just like 10 letters.
    etAddFavorite.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(10)});

  }

  @Override
  public void initData() {

  }

  @Override
  public void onClick(View view) {

  }

  private void initToolbar() {
    Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
    appCompatActivity.setSupportActionBar(toolbar);
    // Hiding the action bar title leaves the custom toolbar_title view as the only visible title.
    appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    //左侧返回按键
    toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
    //标题（重命名）
    TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
    toolbarTitle.setText("重命名");
  }

  //加载右侧菜单选项（确定）
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_sure, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  //右侧菜单选择事件
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_sure:
        String renameFavoriteName = etAddFavorite.getText().toString().trim();
        // Trim first, so a name made only of spaces counts as empty and is refused.
        if(!renameFavoriteName.isEmpty()) {
          Intent data = new Intent().putExtra("key_rename_fragment_result", renameFavoriteName);
          // -1 is Activity.RESULT_OK, the code the calling screen receives with the new name.
          mActivity.setResult(-1, data);
          mActivity.finish();
        }else{
          ToastUtils.showToast("请输入分组名称");
          etAddFavorite.setError("请输入分组名称");
        }
        break;
      default:
        break;
    }
    // Even after handling the confirm item, the return value comes from the superclass rather than
    // a fixed true.
    return super.onOptionsItemSelected(item);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }
}
