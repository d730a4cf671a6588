package com.valvotra.app.smartprint.mvp.ui.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.tool.Logger2;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.jpush.PushPlaceholder;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.ReservedStub;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.NewestFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.RecommendFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.RecommendTabFragment;
import com.valvotra.app.smartprint.mvp.ui.community.presenter.NotifyCountPresenter;
import com.valvotra.app.smartprint.mvp.ui.homepage.presenter.VisibilityState;
import com.valvotra.app.smartprint.mvp.ui.notice.activity.NoticeListActivity;
import com.valvotra.app.smartprint.utils.HandleBackUtil;
import com.valvotra.app.smartprint.view.HandleBackInterface;

import java.util.Observable;
import java.util.Observer;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The discovery tab of the home screen: three feeds (followed authors, recommended by tag, newest)
 * under a tab strip, the notices entry with its unread count, and the publish entry.
 * <p>
 * It also observes the upload status of PublishFodderService: a Double is the fraction sent so
 * far, a Boolean the final result. The service calls update() on its own threads, so the view work
 * is posted to the main thread. The service and the home screen must reach the same object, so
 * newInstance() always returns the one instance.
 */
public class CommunityFragment extends Fragment implements Observer, NotifyCountPresenter.NotifyCountView,
        HandleBackInterface {

    private static final String TAG_FOLLOW = "community_follow";
    private static final String TAG_RECOMMEND = "community_recommend";
    private static final String TAG_NEWEST = "community_newest";
    /**
     * Tab order in the strip; the recommended feed is shown first.
     */
    private static final String[] TAGS = {TAG_FOLLOW, TAG_RECOMMEND, TAG_NEWEST};
    private static final String[] TITLES = {"关注", "推荐", "最新"};
    private static final int DEFAULT_TAB = 1;

    private static CommunityFragment instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TabLayout tabLayout;
    private TextView noticeCountText;
    private View publishButton;
    private View uploadLayout;
    private ProgressBar uploadProgress;
    private TextView uploadText;
    private Subscription visibilitySubscription;
    private Subscription pushSubscription;
    private NotifyCountPresenter notifyCountPresenter;
    private int currentTab = DEFAULT_TAB;
    /**
     * Set once the home screen that showed this fragment is gone; a fragment is not shown again in
     * another activity (its views and inflater belong to the old one).
     */
    private boolean detached;

    public CommunityFragment() {
    }

    /**
     * Always the same instance, so that PublishFodderService reports to the fragment on screen. A
     * home screen that is finishing or gone (re-created, e.g. by CLEAR_TOP) keeps its own; the
     * next one gets a new instance.
     */
    public static synchronized CommunityFragment newInstance() {
        if (instance == null || instance.detached
                || (instance.getActivity() != null
                && (instance.getActivity().isFinishing() || instance.getActivity().isDestroyed()))) {
            instance = new CommunityFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.community_tabs);
        noticeCountText = view.findViewById(R.id.community_notice_count);
        publishButton = view.findViewById(R.id.community_publish);
        uploadLayout = view.findViewById(R.id.community_upload_layout);
        uploadProgress = view.findViewById(R.id.community_upload_progress);
        uploadText = view.findViewById(R.id.community_upload_text);

        view.findViewById(R.id.community_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeListActivity.start(getContext());
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 41));
            }
        });

        for (String title : TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title), false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        TabLayout.Tab tab = tabLayout.getTabAt(currentTab);
        if (tab != null) {
            tab.select();
        }

        // The feeds post VisibilityState on flings: the publish entry hides while scrolling down.
        visibilitySubscription = RxBus.getInstance().toObservable(VisibilityState.class)
                .subscribe(new Action1<VisibilityState>() {
                    @Override
                    public void call(VisibilityState state) {
                        if (publishButton != null) {
                            publishButton.setVisibility(state.isVisible() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
        notifyCountPresenter = new NotifyCountPresenter(getContext(), this);
        // JpushReceiver posts PushPlaceholder when a push notification arrives: the unread count changed.
        pushSubscription = RxBus.getInstance().toObservable(PushPlaceholder.class)
                .subscribe(new Action1<PushPlaceholder>() {
                    @Override
                    public void call(PushPlaceholder push) {
                        loadNotifyCount();
                    }
                });
    }

    /**
     * Shows the feed of the given tab, creating it on first use, and hides the others.
     */
    private void showTab(int position) {
        currentTab = position;
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment child = manager.findFragmentByTag(TAGS[i]);
            if (i == position) {
                if (child == null) {
                    transaction.add(R.id.community_content, createFeed(i), TAGS[i]);
                } else {
                    transaction.show(child);
                }
            } else if (child != null) {
                transaction.hide(child);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private Fragment createFeed(int position) {
        switch (position) {
            case 0:
                return RecommendTabFragment.newInstance("key_community_type_fous", "");
            case 2:
                return NewestFragment.newInstance();
            default:
                return RecommendFragment.newInstance();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            loadNotifyCount();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadNotifyCount();
        }
    }

    private void loadNotifyCount() {
        if (notifyCountPresenter != null && !TextUtils.isEmpty(UserPrefs.getUserId(getContext()))) {
            notifyCountPresenter.loadNotifyCount();
        }
    }

    @Override
    public void showNotifyCount(int count) {
        if (noticeCountText == null) {
            return;
        }
        if (count > 0) {
            noticeCountText.setText(count > 99 ? "99+" : String.valueOf(count));
            noticeCountText.setVisibility(View.VISIBLE);
        } else {
            noticeCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Upload status from PublishFodderService (UploadStatusNotifier): Double = fraction sent,
     * Boolean = published or not. May be called on any thread.
     */
    @Override
    public void update(Observable observable, final Object status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showUploadStatus(status);
            }
        });
    }

    private void showUploadStatus(Object status) {
        Logger2.d("upload status:" + status);
        if (status instanceof Double) {
            int percent = (int) Math.min(100, Math.max(0, Math.round((Double) status * 100)));
            if (uploadLayout != null) {
                uploadLayout.setVisibility(View.VISIBLE);
                uploadProgress.setProgress(percent);
                uploadText.setText("发布中 " + percent + "%");
            }
        } else if (status instanceof Boolean) {
            if (uploadLayout != null) {
                uploadLayout.setVisibility(View.GONE);
            }
            if ((Boolean) status) {
                // The new post is in the newest feed (and in followers' feeds): refresh them.
                RxBus.getInstance().post(new ReservedStub());
            }
        }
    }

    /**
     * Back goes to the feed shown first (it closes an open picture viewer).
     */
    @Override
    public boolean onBackPressed() {
        return HandleBackUtil.handleBackPress(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (visibilitySubscription != null) {
            visibilitySubscription.unsubscribe();
            visibilitySubscription = null;
        }
        if (pushSubscription != null) {
            pushSubscription.unsubscribe();
            pushSubscription = null;
        }
        if (notifyCountPresenter != null) {
            notifyCountPresenter.destroy();
            notifyCountPresenter = null;
        }
        tabLayout = null;
        noticeCountText = null;
        publishButton = null;
        uploadLayout = null;
        uploadProgress = null;
        uploadText = null;
    }
}
