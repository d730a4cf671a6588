/*
 * Shows the profile page of the user whose id is stored in UserPrefs: a header with avatar,
 * background, name, signature, gender icon and counts, above a tab strip with one paged list per
 * collection group plus a leading all-items tab. initViews binds views and wires listeners,
 * initData and pull-to-refresh send a profile request, and showUserInfo fills the header and
 * builds or refreshes the tabs. An MD5 of the group list, kept in tabsMd5, decides whether a
 * refresh only reloads the visible tab or tears down and rebuilds all tabs. Pull-to-refresh is
 * enabled only while the app bar is fully expanded, and the spinner is stopped directly, by
 * setupTabs, or by the visible tab's load listener.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.fragment;

import com.valvotra.app.common.utils.tool.Logger2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.cache.ACache;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.model.user.UserTabMD5;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.FansAndFocusFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.FragmentListPagerAdapter;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.RecommendTabFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.presenter.UserInfoPresenter;
import com.valvotra.app.smartprint.mvp.ui.homepage.view.HomepageView;
import com.valvotra.app.smartprint.mvp.ui.setting.SettingBaseFragment;
import com.valvotra.app.smartprint.mvp.ui.user.UserInfoSettingFragment;
import com.valvotra.app.smartprint.utils.DensityUtils;
import com.valvotra.app.smartprint.utils.HandleBackUtil;
import com.valvotra.app.smartprint.view.CircleImageView;
import com.valvotra.app.smartprint.view.HandleBackInterface;
import com.valvotra.app.smartprint.view.dachshundtablayout.DachshundTabLayout;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoFragment extends BaseFragment implements HomepageView
        , HandleBackInterface {

    Unbinder unbinder;
    @BindView(R.id.iv_user_main_head)
    ImageView ivUserMainHead;
    @BindView(R.id.tv_user_main_focus_status)
    TextView tvUserMainFocusStatus;
    @BindView(R.id.guideline)
    View guideline;
    @BindView(R.id.iv_user_main_pic)
    CircleImageView ivUserMainPic;
    @BindView(R.id.iv_user_main_sex)
    ImageView ivUserMainSex;
    @BindView(R.id.tv_user_main_name)
    TextView tvUserMainName;
    @BindView(R.id.tv_user_main_des)
    TextView tvUserMainDes;
    @BindView(R.id.guideline2)
    Guideline guideline2;
    @BindView(R.id.tv_user_main_focus_num)
    TextView tvUserMainFocusNum;
    @BindView(R.id.tv_user_main_focus)
    TextView tvUserMainFocus;
    @BindView(R.id.tv_user_main_fans_num)
    TextView tvUserMainFansNum;
    @BindView(R.id.tv_user_main_fans)
    TextView tvUserMainFans;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.tab_focus)
    DachshundTabLayout tabFocus;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.main_vp_container)
    ViewPager mainVpContainer;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.coordinator_Layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.iv_user_home_setting)
    ImageView ivUserHomeSetting;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_user_main_work_num)
    TextView tvUserMainWorkNum;
    @BindView(R.id.tv_user_main_works)
    TextView tvUserMainWorks;
    @BindView(R.id.iv_tab_manager)
    ImageView ivTabManager;
    @BindView(R.id.v_line2)
    View vLine2;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    private ACache cache;
    /**
     * Last non-null profile passed to showUserInfo; stays null until one arrives, which
     * getCollectionGroupCount treats as zero groups.
     */
    private UserInfo userInfo;
    /**
     * Parallel to tabFragments: index i of each list is the title and page of the same tab, with
     * index 0 the leading all-items tab, so both must be cleared and refilled together.
     */
    private List<String> tabTitles = new ArrayList<String>();
    private List<Fragment> tabFragments = new ArrayList<Fragment>();
    /**
     * Null until the first setupTabs call; replaced on each rebuild after its fragments are
     * removed.
     */
    private FragmentListPagerAdapter tabAdapter;
    /**
     * MD5 of the string form of the last group list that built or matched the tabs; null means no
     * tabs have been built yet.
     */
    private String tabsMd5;

    @Override
    public MvpPresenter createPresenter() {
        // loadUserInfo casts getPresenter() to UserInfoPresenter, so this must keep returning that
        // type.
        return buildPresenter();
    }

    public static UserInfoFragment newInstance() {
        UserInfoFragment userInfoFragment = new UserInfoFragment();
        return userInfoFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Nullable
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Binding must come first: every listener and layout change below dereferences a bound
        // field.
        unbinder = ButterKnife.bind(this, getRootView());
        // All clicks route to onClick, which tells the sources apart by view id; each count and
        // its label lead to the same place.
        ivUserMainPic.setOnClickListener(this);
        tvUserMainWorks.setOnClickListener(this);
        tvUserMainFocus.setOnClickListener(this);
        tvUserMainFans.setOnClickListener(this);
        tvUserMainWorkNum.setOnClickListener(this);
        tvUserMainFocusNum.setOnClickListener(this);
        tvUserMainFansNum.setOnClickListener(this);
        ivTabManager.setOnClickListener(this);
        ivUserHomeSetting.setOnClickListener(this);

        // Below API 21 the settings icon gets a 5dp top margin, converted to pixels by
        // DensityUtils.
        if (Build.VERSION.SDK_INT < 21) {
            ConstraintLayout.LayoutParams ivSettingLayoutParams = (ConstraintLayout.LayoutParams) ivUserHomeSetting.getLayoutParams();
            ivSettingLayoutParams.topMargin = DensityUtils.dip2px(5);
        }

        int progressViewStartOffset = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_layout_offset_start);
        int progressViewEndOffset = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_layout_offset_end);
        // true lets the spinner scale as it appears; it travels between the two dimension offsets,
        // given in pixels.
        srlRefresh.setProgressViewOffset(true, progressViewStartOffset, progressViewEndOffset);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-requests the whole profile; the spinner is stopped later by
                // showUserInfo, setupTabs, showLoadError or a tab's load listener.
                loadUserInfo();
                Logger2.e("下拉刷新的,请求数据");
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and negative as it
                // collapses, so a pull refreshes only at the top; while a refresh is running the
                // layout is left enabled.
                if (verticalOffset >= 0) {
                    srlRefresh.setEnabled(true);
                } else {
                    if (!srlRefresh.isRefreshing()) {
                        srlRefresh.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        loadUserInfo();
        if (Build.VERSION.SDK_INT >= 21) {
        }
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.ic_load);
        options.error(R.drawable.ic_load);
        options.dontAnimate();
        // Counters are set to 0 here; showUserInfo writes the profile's counts into the same
        // views.
        tvUserMainWorkNum.setText("0");
        tvUserMainFocusNum.setText("0");
        tvUserMainFansNum.setText("0");
    }

    private void loadUserInfo() {
        // The request asks for the profile of the stored user id under the key checkedUid;
        // initData and pull-to-refresh both go through here.
        Map<String, Object> map = new HashMap<>();
        map.put("checkedUid", UserPrefs.getUserId(getContext()));
        ((UserInfoPresenter) getPresenter()).requestUserInfo(map);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_user_main_pic:
                UserInfoSettingFragment.start(getContext());
                break;
            case R.id.tv_user_main_fans:
            case R.id.tv_user_main_fans_num:
                // Both fans views open FansAndFocusFragment with mode 1 and both focus views with
                // mode 2, each for the stored user id parsed as a Long.
                FansAndFocusFragment.launch(activity,
                        1, Long.valueOf(UserPrefs.getUserId(activity)));
                break;
            case R.id.tv_user_main_focus:
            case R.id.tv_user_main_focus_num:
                FansAndFocusFragment.launch(activity,
                        2, Long.valueOf(UserPrefs.getUserId(activity)));
                break;
            case R.id.tv_user_main_work_num:
            case R.id.tv_user_main_works:
                // Work count and label open ContentActivity with key_fragment 34 and the stored
                // user id as the checked id; the tab manager icon below uses key_fragment 50 with
                // no id.
                startActivity(new Intent(getContext(), ContentActivity.class)
                        .putExtra("key_fragment", 34)
                        .putExtra("key_user_home_fragment_checkedid", UserPrefs.getUserId(getContext())));
                break;
            case R.id.iv_tab_manager:
                startActivity(new Intent(getContext(), ContentActivity.class)
                        .putExtra("key_fragment", 50));
                break;
            case R.id.iv_user_home_setting:
                SettingBaseFragment.start(activity, null);
                break;
        }
    }

    public UserInfoPresenter buildPresenter() {
        return new UserInfoPresenter(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind after super; from here each bound view field is null, which is why the tab load
        // listeners test srlRefresh before use.
        unbinder.unbind();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new BackClickListener(getActivity()));
        //标题
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
    }

    /**
     * Returns 0 when no profile has arrived or it has no group list, otherwise that list's size.
     */
    public int getCollectionGroupCount() {
        if (userInfo != null && userInfo.collectionGroups != null) {
            return userInfo.collectionGroups.size();
        }
        return 0;
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // A null profile only stops the spinner; header and tabs keep what they showed.
        if (userInfo != null) {
            this.userInfo = userInfo;

            // Any gender other than male or female, including null, leaves the icon as it was.
            if (userInfo.gender != null && userInfo.gender.equals("male")) {
                ivUserMainSex.setImageDrawable(getResources().getDrawable(R.drawable.ic_sex_men));
            } else if (userInfo.gender != null && userInfo.gender.equals("female")) {
                ivUserMainSex.setImageDrawable(getResources().getDrawable(R.drawable.ic_sex_women));
            }
            Logger2.d("~~~~info:" + userInfo.toString());
            tvUserMainName.setText(userInfo.nickName);
            tvUserMainDes.setText(userInfo.individualitySignature);
            tvUserMainWorkNum.setText(String.valueOf(userInfo.wbCount));
            tvUserMainFocusNum.setText(String.valueOf(userInfo.follows));
            tvUserMainFansNum.setText(String.valueOf(userInfo.followers));
            //请求头像
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(R.drawable.ic_load);
            options.error(R.drawable.ic_load);
            options.dontAnimate();
            // The application context ties these loads to the app rather than this fragment;
            // thumbnail(0.1f) first shows a tenth-size image, and one drawable serves as both
            // placeholder and error image.
            Glide.with(PicApplication.getContext()).load(userInfo.avatarUrl).thumbnail(0.1f).apply(options).into(ivUserMainPic);
            Glide.with(PicApplication.getContext()).load(userInfo.backgroundUrl).thumbnail(0.1f).apply(options).into(ivUserMainHead);
            // Without groups the tabs are left as they are and tabsMd5 keeps its old value; the
            // else branch only stops the spinner.
            if (userInfo != null && userInfo.collectionGroups != null && userInfo.collectionGroups.size() > 0) {
                List<UserTabMD5> tabMD5s = new ArrayList<UserTabMD5>();
                for (int i=0; i<userInfo.collectionGroups.size(); i++) {
                    UserInfo.collectionGroupsList tabGroup = userInfo.collectionGroups.get(i);
                    tabMD5s.add(new UserTabMD5(tabGroup.id, tabGroup.uid, tabGroup.groupName));
                }
                // The hash is taken over the list's string form, built from one UserTabMD5 per
                // group in the order received; any change in that string forces the rebuild below.
                String tabsString = tabMD5s.toString();
                Logger2.d("tab:" + tabsString + "\nMD5:" + tabsMd5 + "\nMD5SSS:" + md5(tabsString));
                Logger2.d("mFragmentListSize:" + tabFragments.size());
                // First result with groups: no tabs exist yet, so build them.
                if (tabsMd5 == null) {
                    setupTabs(userInfo);
                } else {
                    if (tabsMd5.equals(md5(tabsString))) {
                        Logger2.d("刷新fragment");
                        // Same groups: keep the pager and reload only the visible page. Every
                        // entry in tabFragments comes from setupTabs as a RecommendTabFragment, so
                        // the cast holds, and the pager index matches the list index.
                        int currentItem = mainVpContainer.getCurrentItem();
                        Logger2.d("currentItem:" + currentItem);
                        final RecommendTabFragment fragment = (RecommendTabFragment) tabFragments.get(currentItem);
                        // The listener stops the spinner on either outcome; srlRefresh may be null
                        // if the view was unbound before the load ended.
                        fragment.setLoadStateListener(new RecommendTabFragment.OnLoadStateListener() {
                            @Override
                            public void onLoadSucceeded() {
                                Logger2.d("刷新onRefreshSuccess");
                                if (srlRefresh != null) {
                                    srlRefresh.setRefreshing(false);
                                }
                            }

                            @Override
                            public void onLoadFailed() {
                                Logger2.d("刷新onRefreshError");
                                if (srlRefresh != null) {
                                    srlRefresh.setRefreshing(false);
                                }
                            }
                        });
                        fragment.refreshData();
                    } else {
                        Logger2.d("分组不同，更新列表和分组列表");
                        // Groups changed: empty both lists and the old adapter's fragments before
                        // setupTabs appends a fresh set, otherwise the old tabs would remain ahead
                        // of the new ones.
                        tabTitles.clear();
                        tabFragments.clear();
                        if (tabAdapter != null) {
                            tabAdapter.removeAllFragments();
                        }
                        setupTabs(userInfo);
                    }

                }
                // Stored after either branch, so the next refresh compares against the group list
                // now shown.
                tabsMd5 = md5(tabsString);
            } else {
                if (srlRefresh != null) {
                    srlRefresh.setRefreshing(false);
                }

            }
        } else {
            if (srlRefresh != null) {
                srlRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Appends to tabTitles and tabFragments, so callers must clear them first. With two groups of
     * ids a and b the lists get three entries: the fixed first title with group id -1, then each
     * group name with its id, all of type key_community_type_me.
     */
    private void setupTabs(UserInfo userInfo) {
        Logger2.d("refreshTabLayout:" + userInfo.toString() + "," + mainVpContainer.getCurrentItem());
        srlRefresh.setRefreshing(false);
        String allKey = "全部收藏";
        tabTitles.add(allKey);
        tabFragments.add(RecommendTabFragment.newInstance("key_community_type_me", "-1"));
        for (int i=0; i<userInfo.collectionGroups.size(); i++) {
            tabTitles.add(userInfo.collectionGroups.get(i).groupName);
            tabFragments.add(RecommendTabFragment.newInstance("key_community_type_me", userInfo.collectionGroups.get(i).id));
        }
        tabAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), tabFragments, tabTitles);
        // Keeps one page on each side of the current one alive; tabFocus is bound to the pager
        // only after the adapter is set.
        mainVpContainer.setOffscreenPageLimit(1);
        mainVpContainer.setAdapter(tabAdapter);
        tabFocus.setupWithViewPager(mainVpContainer);
    }

    @Override
    public void showLoadError() {
        // A failed request only stops the spinner; header and tabs keep their last content.
        srlRefresh.setRefreshing(false);
        if (tabFragments.size() <= 0) {
        }
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters, or null if MD5 or UTF-8
     * is unavailable; a null argument throws.
     */
    public static String md5(String string) {
        String resultString = null;

        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = digester.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Bytes are signed, so & 0xFF maps them to 0..255, and values below 16 get a
                // leading zero: byte 10 gives 0a, byte -1 gives ff.
                if ((b & 0xFF) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b & 0xFF));
            }
            resultString = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resultString;
    }

    @Override
    public boolean onBackPressed() {
        // Back handling is passed to HandleBackUtil with this fragment, and its answer is returned
        // unchanged.
        return HandleBackUtil.handleBackPress(this);
    }
}
