package com.valvotra.app.smartprint.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Issue 11: the discovery tab, search, post actions, the image watcher, save and print. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityFeedTest {
    private static int accounts;
    private ActivityController<PrintAccessActivity> home;

    @BeforeClass
    public static void backend() {
        TestBackend.SERVER.baseUrl();
    }

    @After
    public void close() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    static String mobile() {
        return String.format("1391100%04d", ++accounts);
    }

    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    private PrintAccessActivity discovery() {
        home = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible();
        PrintAccessActivity activity = home.get();
        activity.findViewById(R.id.navigation_discovery).performClick();
        Ui.frames();
        return activity;
    }

    @Test
    public void discoveryTabShowsRecommendedNewestAndFollowedFeedsAndUnreadNotices() {
        Application app = RuntimeEnvironment.getApplication();
        long me = TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Painter");
        TestBackend.SERVER.addPost(author, "风景", "湖边的日落", "sunset.png", png(0xE08030));
        long other = TestBackend.SERVER.createUser(mobile(), "abc123", "Cook");
        TestBackend.SERVER.addPost(other, "美食", "一碗面", "noodles.png", png(0x30A0E0));
        TestBackend.call(app, "user/follow", "{\"checkedUid\":\"" + author + "\"}");
        TestBackend.SERVER.sendSystemNotice(me, "欢迎来到社区", null);

        PrintAccessActivity a = discovery();
        TestBackend.await(() -> Ui.text(a, "湖边的日落") != null);
        TextView badge = a.findViewById(R.id.community_notice_count);
        TestBackend.await(() -> badge.isShown());
        assertEquals("1", badge.getText().toString());

        TabLayout tabs = a.findViewById(R.id.community_tabs);
        tabs.getTabAt(2).select();
        TestBackend.await(() -> Ui.text(a, "一碗面") != null);
        assertNotNull(Ui.text(a, "湖边的日落"));

        tabs.getTabAt(0).select();
        TestBackend.await(() -> Ui.text(a, "湖边的日落") != null);
        assertNull(Ui.text(a, "一碗面"));
    }
}
