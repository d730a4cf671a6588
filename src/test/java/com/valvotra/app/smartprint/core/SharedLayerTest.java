/*
 * Tests run InfoPresenter against the TestBackend server and record what reaches the screen
 * through a small recording View. Each test logs in its own phone number with
 * TestBackend.loggedIn, then calls the presenter. It polls TestBackend.await until a callback
 * field is filled, then asserts on those fields, on the latest toast, on the saved preferences or
 * on the next started activity. The three cases are a successful fetch, a server error, and an
 * expired token that logs the user out.
 */
package com.valvotra.app.smartprint.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.model.template.FileUploadDate;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.ui.login.presenter.InfoContract;
import com.valvotra.app.smartprint.mvp.ui.login.presenter.InfoPresenter;
import com.valvotra.app.smartprint.mvp.ui.login.ui.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The HTTP layer, through the profile presenter against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {

    /**
     * Keeps the last value from each callback so the await predicates and the assertions can read
     * it; null and false mean that callback has not fired yet.
     */
    private static class View implements InfoContract.View2 {
        UserInfo info;
        ExceptionHandler.GivenMessageException error;
        boolean saved;

        @Override public void onDataSuccess() { saved = true; }
        @Override public void onUserInfoSuccess(UserInfo info) { this.info = info; }
        /**
         * No test triggers an upload, so this callback records nothing.
         */
        @Override public void onUploadSuccess(FileUploadDate info) { }
        @Override public void onError(ExceptionHandler.GivenMessageException ex) { error = ex; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // The result is discarded: the call is only there to set up the shared TestBackend.SERVER
        // once for the class, before any presenter sends a request.
        TestBackend.SERVER.baseUrl();
    }

    /**
     * Builds the single-entry parameter map the presenter methods take, for example
     * map("checkedUid", "42") gives {checkedUid=42}.
     */
    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    @Test
    public void aSuccessUnwrapsTheData() {
        // Each test logs in a different number, so accounts and tokens are not shared between
        // tests; the returned uid is sent as checkedUid to fetch the user's own profile.
        long uid = TestBackend.loggedIn(app, "13700000301");
        View view = new View();
        new InfoPresenter(app, view).fetchUserInfo(map("checkedUid", String.valueOf(uid)));
        // Waits for either outcome, so a server error fails at assertNull with the error at hand
        // rather than timing out.
        TestBackend.await(() -> view.info != null || view.error != null);
        assertNull(view.error);
        assertEquals("Tester", view.info.nickName);
    }

    @Test
    public void aServerErrorReachesTheViewOrTheToastWithTheServersMessage() {
        TestBackend.loggedIn(app, "13700000302");
        View view = new View();
        InfoPresenter presenter = new InfoPresenter(app, view);
        // This uid is not the logged-in account, so the server answers with code "-2", and its
        // message must reach onError unchanged.
        presenter.fetchUserInfo(map("checkedUid", "987654321"));
        TestBackend.await(() -> view.error != null);
        assertEquals("-2", view.error.getCode());
        assertEquals("用户不存在", view.error.getMessage());

        // A blank nickname is rejected by the server, but this error is shown as a toast rather
        // than through onError, so the wait is on the toast text and saved must stay false.
        presenter.submitData(map("nickName", " "));
        TestBackend.await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!view.saved);
    }

    @Test
    public void anExpiredTokenLogsOut() {
        TestBackend.loggedIn(app, "13700000303");
        // Every token is invalidated after login, so even fetching the user's own profile fails.
        TestBackend.SERVER.expireAllTokens();
        View view = new View();
        new InfoPresenter(app, view).fetchUserInfo(map("checkedUid", UserPrefs.getUserId(app)));
        TestBackend.await(() -> view.error != null);
        // The logout leaves the stored user id and token as empty strings, not null, and starts
        // LoginActivity.
        assertEquals("", UserPrefs.getUserId(app));
        assertEquals("", UserPrefs.getToken(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
