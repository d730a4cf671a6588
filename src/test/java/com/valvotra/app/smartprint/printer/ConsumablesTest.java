package com.valvotra.app.smartprint.printer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Buying consumables (ContentActivity 80) from the shop info of adv/getShopInfo. */
@RunWith(RobolectricTestRunner.class)
public class ConsumablesTest {

    @BeforeClass
    public static void shop() {
        TestBackend.SERVER.setShopInfo(null, "shop", "5550001", "goods", "8880002");
    }

    /** Each row opens the store page the backend names (no store app installed: the browser). */
    @Test
    public void rowsOpenTheStorePagesFromTheShopInfo() {
        TestBackend.loggedIn(RuntimeEnvironment.getApplication(), "13877008001");
        // as PrintConsumableFragment.launch (from the management hub) starts it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("key_fragment", 80);
        Activity screen = Robolectric.buildActivity(ContentActivity.class, start).setup().get();

        assertEquals("https://item.m.jd.com/product/8880002.html", tap(screen, R.id.cl_jd, "8880002"));
        assertEquals("https://shop.m.taobao.com/shop/shop_index.htm?shop_id=5550001",
                tap(screen, R.id.cl_tmall, "5550001"));
    }

    /** Taps the row until the shop info has arrived (before it the default shop opens); the page opened. */
    private static String tap(Activity screen, int row, String id) {
        View view = screen.findViewById(row);
        ShadowActivity shadow = shadowOf(screen);
        String[] url = new String[1];
        TestBackend.await(() -> {
            view.performClick();
            Intent it = shadow.getNextStartedActivity();
            url[0] = it == null ? null : it.getDataString();
            return url[0] != null && url[0].contains(id) && Intent.ACTION_VIEW.equals(it.getAction());
        });
        return url[0];
    }
}
