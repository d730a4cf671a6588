/*
 * Hosts one fragment at a time in the R.id.content container, chosen by the integer "key_fragment"
 * extra of the launching intent. On a fresh start onCreate reads that key, and showFragment swaps
 * the matching fragment in. After a restore the fragment manager has already re-added the old
 * fragment, so only the currentFragment reference is recovered. currentFragment is the shared
 * state that later receives forwarded activity results. Back presses go to the hosted fragment
 * first, through the BaseFragment back hook and then UserHomeFragment's own key handler, before
 * the default behaviour runs.
 */
package com.valvotra.app.smartprint.mvp.ui.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.valvotra.app.common.utils.sys.AppManager;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.CommunitySearchFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.CreateFavoriteGroupFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.FansAndFocusFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.ManageFavoriteGroupFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.MoveFavoriteGroupFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.PublishFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.RenameFavoriteGroupFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.SearchResultFragment;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.UploadFodderFragemnt;
import com.valvotra.app.smartprint.mvp.ui.editor.fragment.SelectDraftsFragment;
import com.valvotra.app.smartprint.mvp.ui.editor.fragment.SmearPrintPreviewFragment;
import com.valvotra.app.smartprint.mvp.ui.editor.fragment.SplicePreviewFragment;
import com.valvotra.app.smartprint.mvp.ui.notice.fragment.NoticeDetailFragment;
import com.valvotra.app.smartprint.mvp.ui.other.InformAgainstFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.CleanPrintheadFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.ManualAlignmentFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrintConsumableFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrintPreviewFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrintShareFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrinterDirectHelpFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrinterDirectHelpTwoFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrinterHistoryFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrinterInfoFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrinterInkInfoFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrinterManageFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrinterNameFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrinterSearchFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrinterWifiInfoFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.SelectPrinterFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.SelectWifiFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.WifiConnectFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.WpsFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.WpsPinFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.WpsSearchFragment;
import com.valvotra.app.smartprint.mvp.ui.setting.AccountSecurityFragment;
import com.valvotra.app.smartprint.mvp.ui.setting.CheckPasswordFragment;
import com.valvotra.app.smartprint.mvp.ui.setting.NewMessageNotifyFragment;
import com.valvotra.app.smartprint.mvp.ui.setting.SettingBaseFragment;
import com.valvotra.app.smartprint.mvp.ui.setting.UpdatePasswordFragment;
import com.valvotra.app.smartprint.mvp.ui.setting.UpdatePasswordUseNumberFragment;
import com.valvotra.app.smartprint.mvp.ui.setting.UpdatePhoneNumberFragment;
import com.valvotra.app.smartprint.mvp.ui.setting.UpdatePhoneNumberHintFragment;
import com.valvotra.app.smartprint.mvp.ui.template.fragment.CropPreviewFragment;
import com.valvotra.app.smartprint.mvp.ui.template.fragment.IdPhotoFragment;
import com.valvotra.app.smartprint.mvp.ui.template.fragment.TemplatePrintFragment;
import com.valvotra.app.smartprint.mvp.ui.user.EditNameFragment;
import com.valvotra.app.smartprint.mvp.ui.user.UserHomeFragment;
import com.valvotra.app.smartprint.mvp.ui.user.UserInfoSettingFragment;
import com.valvotra.app.smartprint.mvp.ui.user.UserSignatureFragment;

/**
 * Calls AppManager addActivity in onCreate and finishActivity in onDestroy; keep the two paired if
 * either lifecycle method changes.
 */
public class ContentActivity extends AppCompatActivity {

    /**
     * Fragment last passed to showFragment, or after a restore the one found in R.id.content. It
     * stays null when key 0 left the container empty, and then onActivityResult forwards nothing.
     */
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.content_activity);
        AppManager.getAppManager().addActivity(this);
        // Only a fresh launch reads the intent. On recreation the fragment manager restores the
        // previous fragment itself, and replacing it again would discard its saved state.
        if (savedInstanceState == null) {
            showFragmentFromIntent(getIntent());
        } else {
            // findFragmentById already returns the restored fragment here because fragments are
            // restored inside super.onCreate, which ran above.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    private void showFragmentFromIntent(Intent intent) {
        // A missing extra yields 0, the same as an explicit 0, so both reach the empty case at the
        // bottom.
        final int fragmentKey = intent.getIntExtra("key_fragment", 0);
        // Keys are not contiguous: 10 to 15, 26 to 31, 33, 42 to 47, 58 to 63, 74 to 79, anything
        // above 80 and negatives have no case and hit default, which finishes the activity. Key 33
        // is the value PhotoBrowserActivity puts on its own intents.
        switch (fragmentKey) {
            // Each case builds its fragment with a no-argument newInstance() or constructor, so it
            // takes no data from this intent; case 34 is the only one that passes an extra on.
            case 1:
                showFragment(TemplatePrintFragment.newInstance());
                break;
            case 2:
                showFragment(new PrinterSearchFragment());
                break;
            case 3:
                showFragment(new PrinterManageFragment());
                break;
            case 4:
                showFragment(new PrinterInfoFragment());
                break;
            case 5:
                showFragment(new SelectPrinterFragment());
                break;
            case 6:
                showFragment(new PrinterNameFragment());
                break;
            case 7:
                showFragment(new PrinterWifiInfoFragment());
                break;
            case 8:
                showFragment(new SelectWifiFragment());
                break;
            case 9:
                showFragment(new WifiConnectFragment());
                break;
            case 16:
                showFragment(new PrinterInkInfoFragment());
                break;
            case 17:
                showFragment(new PrinterHistoryFragment());
                break;
            case 18:
                showFragment(new PrintPreviewFragment());
                break;
            case 19:
                showFragment(new ManualAlignmentFragment());
                break;
            case 20:
                showFragment(new CleanPrintheadFragment());
                break;
            case 21:
                showFragment(new SmearPrintPreviewFragment());
                break;
            case 22:
                showFragment(new IdPhotoFragment());
                break;
            case 23:
                showFragment(CropPreviewFragment.newInstance());
                break;
            case 24:
                showFragment(SplicePreviewFragment.newInstance());
                break;
            case 25:
                showFragment(NoticeDetailFragment.newInstance());
                break;
            case 32:
                showFragment(UserInfoSettingFragment.newInstance());
                break;
            case 34:
                // The checked-id string may be null when the caller omitted it; it is handed to
                // UserHomeFragment unchanged.
                showFragment(UserHomeFragment.newInstance(
                        intent.getStringExtra("key_user_home_fragment_checkedid")
                ));
                break;
            case 35:
                showFragment(CommunitySearchFragment.newInstance());
                break;
            case 36:
                showFragment(EditNameFragment.newInstance());
                break;
            case 37:
                showFragment(UserSignatureFragment.newInstance());
                break;

            case 38:
                showFragment(SettingBaseFragment.newInstance());
                break;
            case 39:
                showFragment(SelectDraftsFragment.newInstance());
                break;
            case 40:
                showFragment(PublishFragment.newInstance());
                break;
            case 41:
                showFragment(UploadFodderFragemnt.newInstance());
                break;

            case 48:
                showFragment(FansAndFocusFragment.newInstance());
                break;
            case 49:
                showFragment(CreateFavoriteGroupFragment.newInstance());
                break;
            case 50:
                showFragment(ManageFavoriteGroupFragment.newInstance());
                break;
            case 51:
                showFragment(MoveFavoriteGroupFragment.newInstance());
                break;

            case 52:
                showFragment(RenameFavoriteGroupFragment.newInstance());
                break;

            case 53:
                showFragment(SearchResultFragment.newInstance());
                break;
            case 54:
                showFragment(AccountSecurityFragment.newInstance());
                break;
            case 55:
                showFragment(NewMessageNotifyFragment.newInstance());
                break;
            case 56:
                showFragment(UpdatePhoneNumberHintFragment.newInstance());
                break;
            case 57:
                showFragment(CheckPasswordFragment.newInstance());
                break;
            case 64:
                showFragment(UpdatePhoneNumberFragment.newInstance());
                break;
            case 65:
                showFragment(UpdatePasswordFragment.newInstance());
                break;
            case 66:
                showFragment(UpdatePasswordUseNumberFragment.newInstance());
                break;
            case 67:
                showFragment(InformAgainstFragment.newInstance());
                break;
            case 68:
                showFragment(PrinterDirectHelpFragment.newInstance());
                break;
            case 69:
                showFragment(PrinterDirectHelpTwoFragment.newInstance());
                break;
            case 70:
                showFragment(WpsFragment.newInstance());
                break;
            case 71:
                showFragment(WpsPinFragment.newInstance());
                break;
            case 72:
                showFragment(WpsSearchFragment.newInstance());
                break;
            case 73:
                showFragment(PrintShareFragment.newInstance());
                break;
            case 80:
                showFragment(PrintConsumableFragment.newInstance());
                break;
            // Key 0 leaves the activity open with an empty container and currentFragment still
            // null.
            case 0:
                break;
            default:
                // Any key without a case closes the activity right after it is created.
                finish();
                break;
        }
    }

    /**
     * Records the fragment before committing, so onActivityResult can reach it even while the
     * transaction is still pending; a later call replaces both the shown fragment and this
     * reference.
     */
    public void showFragment(Fragment fragment) {
        currentFragment = fragment;
        replaceFragment(R.id.content, fragment);
    }

    public void replaceFragment(@IdRes int containerId, Fragment fragment) {
        // replace removes whatever fragment is in the container, and the transaction is not added
        // to the back stack, so back never returns to an earlier fragment. commit() is
        // asynchronous, so findFragmentById sees the new fragment only after it runs, and it
        // throws IllegalStateException if called after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class routes the result first; it is then also passed to currentFragment, and
        // nothing is forwarded when that is null.
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, mirroring the addActivity call made in onCreate.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is intercepted; other keys and the key-up event go
        // straight to the default handler below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
            // instanceof is false for null, so an empty container (key 0) skips both checks and
            // falls through to the default back handling.
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
                // When shouldHandleBack is true the fragment's handleBack runs and the event is
                // consumed, so this press does not close the activity.
                if (baseFragment.shouldHandleBack()) {
                    baseFragment.handleBack();
                    return true;
                }
            }
            // Checked after the BaseFragment hook, so it runs only when that hook declined or the
            // fragment is not a BaseFragment; returning true consumes the key.
            if (fragment instanceof UserHomeFragment) {
                if (((UserHomeFragment) fragment).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        // Default handling, which for the back key normally leads to onBackPressed and closes the
        // activity, since no fragment back stack is kept.
        return super.onKeyDown(keyCode, event);
    }
}
