/*
 * Drives the SMS-code account screen in Robolectric against the shared TestBackend server. Each
 * test opens LoginActivity through the splash flow and follows either the register link or the
 * forgotten-password link into UserLoginRelevanceActivity. It then requests a code and reads the
 * code the backend recorded for that phone. back() hands the finished screen's result to the login
 * screen by hand, so the login form shows the phone before the test logs in. Each test uses its
 * own phone number, so accounts on the shared server never collide.
 */
package com.valvotra.app.smartprint.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.login.ui.LoginActivity;
import com.valvotra.app.smartprint.mvp.ui.login.ui.PerfectMineInfoActivity;
import com.valvotra.app.smartprint.mvp.ui.login.ui.UserLoginRelevanceActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Register and reset the password with an SMS code, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SmsAccountTest {

    @BeforeClass
    public static void backend() {
        // Called only for its effect on the shared server, once per class before any activity
        // makes a request; the returned URL is discarded.
        TestBackend.SERVER.baseUrl();
    }

    /** From the start to the login screen, then its register (true) or forgotten-password link. */
    private static UserLoginRelevanceActivity openFromLogin(LoginActivity login, boolean register) {
        // The flag only picks which link is clicked; both open the same activity, and its mode
        // comes from the intent the login screen builds.
        Flow.click(login, register ? R.id.ll_register : R.id.tv_forget_password);
        // The login screen starts this screen for a result, so the intent is peeked and left
        // queued; back() later pairs it with the screen's result.
        return Flow.open(UserLoginRelevanceActivity.class, shadowOf(login).peekNextStartedActivityForResult().intent);
    }

    /** Types the phone, requests the code and waits for the countdown to start. */
    private static String requestCode(UserLoginRelevanceActivity screen, String mobile) {
        Flow.type(screen, R.id.et_account, mobile);
        Flow.click(screen, R.id.btn_send_identifying_code);
        Button send = screen.findViewById(R.id.btn_send_identifying_code);
        // The code is sent asynchronously, so the test polls until the label takes the countdown
        // form: one or two digits in parentheses followed by S, e.g. "(59S)".
        TestBackend.await(() -> send.getText().toString().matches("\\(\\d{1,2}S\\)"));
        // During the countdown the button is disabled, so a second request cannot be sent from it.
        assertFalse(send.isEnabled());
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // The code is taken from the backend's record for this phone, as a user would read it from
        // the SMS.
        return TestBackend.SERVER.lastSmsCode(mobile);
    }

    /** Hands the screen's result back to the login screen, as the system does when it finishes. */
    private static void back(LoginActivity login, UserLoginRelevanceActivity screen) {
        // The screen finishes itself only after the server answers, so the test waits for that
        // before reading its result.
        TestBackend.await(screen::isFinishing);
        ShadowActivity.IntentForResult started = Flow.forResult(login);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not pass results between activities by itself, so the result is
        // delivered to the login screen with the intent that originally started the screen.
        shadowOf(login).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void registerWithAnSmsCodeThenLogInWithTheNewAccount() throws Exception {
        LoginActivity login = Flow.open(LoginActivity.class, Flow.fromSplash());
        UserLoginRelevanceActivity register = openFromLogin(login, true);
        String code = requestCode(register, "13700000501");

        // The first click on the agreement box makes the register button unclickable, and the
        // second click restores it.
        View button = register.findViewById(R.id.btn_register);
        Flow.click(register, R.id.cb_agreement);
        assertFalse(button.isClickable());
        Flow.click(register, R.id.cb_agreement);
        assertTrue(button.isClickable());

        Flow.type(register, R.id.et_identifying_code, code);
        Flow.type(register, R.id.et_password, "pass123");
        Flow.click(register, R.id.btn_register);
        // The registered phone comes back in the result and is filled into the login form.
        back(login, register);
        assertEquals("13700000501", Flow.text(login, R.id.et_account));

        // No password is typed, so this login relies on what the register result filled in; a new
        // account without a profile is routed to PerfectMineInfoActivity.
        Flow.click(login, R.id.btn_login);
        assertEquals(PerfectMineInfoActivity.class.getName(), Flow.next(login).getComponent().getClassName());
    }

    @Test
    public void resetAForgottenPasswordWithAnSmsCode() throws Exception {
        // The user is created with a nickname, so after the reset the login lands on the home
        // screen rather than the profile screen.
        TestBackend.SERVER.createUser("13700000502", "old123", "Nick");
        LoginActivity login = Flow.open(LoginActivity.class, Flow.fromSplash());
        UserLoginRelevanceActivity reset = openFromLogin(login, false);
        // In reset mode the agreement row is hidden, and the same register button submits the new
        // password.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_agreement).getVisibility());
        String code = requestCode(reset, "13700000502");

        Flow.type(reset, R.id.et_identifying_code, code);
        Flow.type(reset, R.id.et_password, "new456");
        Flow.click(reset, R.id.btn_register);
        back(login, reset);
        assertEquals("13700000502", Flow.text(login, R.id.et_account));

        // The password is typed here because the test only proves that the phone came back in the
        // result.
        Flow.type(login, R.id.et_password, "new456");
        Flow.click(login, R.id.btn_login);
        assertEquals(PrintAccessActivity.class.getName(), Flow.next(login).getComponent().getClassName());
    }

    @Test
    public void aWrongCodeOrAShortPasswordRegistersNothing() throws Exception {
        LoginActivity login = Flow.open(LoginActivity.class, Flow.fromSplash());
        UserLoginRelevanceActivity register = openFromLogin(login, true);
        String code = requestCode(register, "13700000503");
        Flow.type(register, R.id.et_identifying_code, code);
        // Five characters fail the length check; the toast is asserted at once, without await,
        // because this check runs before any request.
        Flow.type(register, R.id.et_password, "abc12");
        Flow.click(register, R.id.btn_register);
        assertEquals("请输入不少于6位密码", ShadowToast.getTextOfLatestToast());

        // Any six-digit code other than the real one; the ternary keeps the code wrong even if the
        // server issued 000000.
        Flow.type(register, R.id.et_identifying_code, code.equals("000000") ? "111111" : "000000");
        Flow.type(register, R.id.et_password, "abc123");
        Flow.click(register, R.id.btn_register);
        // This rejection comes from the server, so it is awaited; the screen staying open shows
        // that nothing was registered.
        TestBackend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }
}
