/*
 * Hosts a two-page pager, drafts at index 0 and print history at 1, kept in step with a two-button
 * radio group. A page change checks the matching button, and the radio listener only moves the
 * pager when the page differs, so the two never chase each other. The toolbar edit item toggles
 * selection mode on the current page's fragment only, keeping one flag per page and disabling the
 * buttons meanwhile; updateMenuItem derives the item's visibility and title from these flags and
 * may run before the menu exists.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.editor.fragment.DraftsFragment;
import com.valvotra.app.smartprint.mvp.ui.editor.fragment.PrintHisFragment;
import com.valvotra.app.smartprint.utils.ToolbarHelper;
import com.valvotra.app.smartprint.view.NoScrollViewPager;

/**
 * Drafts box: two tabs, the saved drafts (left) and the print history (right). The toolbar's
 * edit item switches the shown list into selection mode (select, delete, share); while a list is
 * in selection mode the tabs are locked.
 */
public class DraftsActivity extends AppCompatActivity {
    private static final int PAGE_DRAFTS = 0;
    private static final int PAGE_PRINT_HIS = 1;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_bottom_line)
    View toolbarBottomLine;
    @BindView(R.id.rb_drafts_left)
    RadioButton rbDraftsLeft;
    @BindView(R.id.rb_drafts_right)
    RadioButton rbDraftsRight;
    @BindView(R.id.rg_drafts)
    RadioGroup rgDrafts;
    @BindView(R.id.nvp_drafts)
    NoScrollViewPager nvpDrafts;

    private Unbinder unbinder;
    private DraftsFragment draftsFragment;
    private PrintHisFragment printHisFragment;
    private MenuItem editMenuItem;
    /**
     * Kept here so a value set before the menu exists is still applied in onCreateOptionsMenu.
     */
    private boolean showMenuItem;
    /** Selection mode of the drafts list (left) and of the print history (right). */
    private boolean leftEditMode;
    private boolean rightEditMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.activity_drafts);
        unbinder = ButterKnife.bind(this);
        ToolbarHelper.disableShowTitle(this);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        toolbarTitle.setText(R.string.editor_drafts);

        draftsFragment = DraftsFragment.newInstance();
        printHisFragment = PrintHisFragment.newInstance();
        // getItem hands back these two instances, which the edit item later calls directly.
        final Fragment[] pages = {draftsFragment, printHisFragment};
        nvpDrafts.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        nvpDrafts.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                (position == PAGE_DRAFTS ? rbDraftsLeft : rbDraftsRight).setChecked(true);
                updateMenuItem();
            }
        });
        rgDrafts.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the right button maps to drafts.
                int page = checkedId == R.id.rb_drafts_right ? PAGE_PRINT_HIS : PAGE_DRAFTS;
                // Skips the move when the pager is already there, e.g. when the page listener
                // checked this button itself; the move is not animated.
                if (nvpDrafts.getCurrentItem() != page) {
                    nvpDrafts.setCurrentItem(page, false);
                }
            }
        });
        // Checks the drafts button at start; the pager is already at 0, so only the button state
        // changes.
        rbDraftsLeft.setChecked(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drafts, menu);
        editMenuItem = menu.findItem(R.id.menu_drafts_edit);
        // The menu may be built after visibility was reported, so the stored values are applied at
        // once.
        updateMenuItem();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_drafts_edit) {
            // Only the shown page toggles, e.g. drafts can be in selection mode while history is
            // not.
            if (nvpDrafts.getCurrentItem() == PAGE_DRAFTS) {
                leftEditMode = !leftEditMode;
                draftsFragment.setEditMode(leftEditMode);
                // While selecting, both buttons are disabled so the page cannot be changed from
                // the tabs.
                setTabsEnabled(!leftEditMode);
            } else {
                rightEditMode = !rightEditMode;
                printHisFragment.setEditMode(rightEditMode);
                setTabsEnabled(!rightEditMode);
            }
            updateMenuItem();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows or hides the edit item (hidden while the shown list is empty). */
    public void setShowMenuItem(boolean show) {
        // One flag serves both pages, so whichever call comes last decides the visibility.
        showMenuItem = show;
        updateMenuItem();
    }

    /** Locks (false) or unlocks (true) switching between the two tabs. */
    public void setTabsEnabled(boolean enabled) {
        rbDraftsLeft.setEnabled(enabled);
        rbDraftsRight.setEnabled(enabled);
    }

    /** The drafts list left selection mode by itself (it reloaded): the menu follows. */
    public void resetLeftSelectMode() {
        // Only the flag and the item title change here; the buttons' enabled state is set
        // separately through setTabsEnabled.
        leftEditMode = false;
        updateMenuItem();
    }

    private void updateMenuItem() {
        // Reached from the page listener and setShowMenuItem, which can run before
        // onCreateOptionsMenu sets editMenuItem.
        if (editMenuItem == null) {
            return;
        }
        editMenuItem.setVisible(showMenuItem);
        boolean editing = nvpDrafts.getCurrentItem() == PAGE_DRAFTS ? leftEditMode : rightEditMode;
        // Example: on history with rightEditMode true the item shows the done title whatever the
        // drafts flag holds.
        editMenuItem.setTitle(editing ? R.string.editor_edit_done : R.string.editor_edit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null only if onCreate did not reach the bind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
