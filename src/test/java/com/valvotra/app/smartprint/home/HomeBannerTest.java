/*
 * Checks the banner carousel in the first row of the home list: three banners are published on the
 * backend, only the third with a link, and after the carousel has rolled twice the page on screen
 * is tapped. The tap must start BannerWebActivity, whose web view must load the third banner's
 * link. Banners are cleared after the test so other tests see none.
 */
package com.valvotra.app.smartprint.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.BannerWebActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.view.banner.RollViewPager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest {

    private static final String LINK = "https://h5.example/promo-third.html";

    @BeforeClass
    public static void backend() {
        TestBackend.SERVER.baseUrl();
    }

    @After
    public void tearDown() {
        TestBackend.SERVER.clearBanners();
    }

    /** The banners from adv/getAdvInfo roll in the carousel; a tap opens the banner's page in BannerWebActivity. */
    @Test
    public void carouselRollsThroughTheBannersAndATapOpensThePage() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, "13855000531");
        // Cleared before adding as well, so exactly these three banners are served.
        TestBackend.SERVER.clearBanners();
        TestBackend.SERVER.addBanner(null, null, "one");
        TestBackend.SERVER.addBanner(null, null, "two");
        TestBackend.SERVER.addBanner(LINK, null, "three");
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.print_container_list);
        // Waits until row 0 is bound and its pager holds an adapter reporting 3000 pages for the
        // three banners; before that the view holder or adapter may be missing.
        TestBackend.await(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            if (row == null) {
                return false;
            }
            ViewPager pager = (ViewPager) ((RollViewPager) row.itemView.findViewById(R.id.banner)).getChildAt(0);
            return pager.getAdapter() != null && pager.getAdapter().getCount() == 3000;
        });
        ViewPager pager = (ViewPager) ((RollViewPager) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.banner)).getChildAt(0);
        // The tap check relies on this start item showing banner one, so two rolls land on the
        // third, the only one with a link.
        int start = pager.getCurrentItem();

        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("two rolls of 4 s", start + 2, pager.getCurrentItem());
        // ViewPager keeps neighbouring pages as children too, so the page to tap is the one whose
        // layout params position equals the current item; that field is read by reflection.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            int position = org.robolectric.util.ReflectionHelpers.getField(page.getLayoutParams(), "position");
            if (position == pager.getCurrentItem()) {
                page.performClick();
            }
        }
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerWebActivity.class.getName(), web.getComponent().getClassName());
        BannerWebActivity page = Robolectric.buildActivity(BannerWebActivity.class, web).setup().get();
        // The web view is read from the activity by reflection to see which URL it last loaded.
        android.webkit.WebView webView = org.robolectric.util.ReflectionHelpers.getField(page, "webView");
        assertEquals(LINK, shadowOf(webView).getLastLoadedUrl());
    }
}
