/*
 * Drives the login screen against the stub server and checks what is stored in the shared
 * preferences and what is toasted. It covers success, a wrong password, and an account logged in
 * elsewhere that needs confirming. It also covers registering and then logging in, raw replies fed
 * straight to loginSuccess, and the country code table used by the area picker.
 */
package com.telmelor.cstd.app.cstd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.regist.RegistActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cstd.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The stub server shared through TestServer; the registration test reads the captcha it issued
     * from it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
    }

    /**
     * Submits the login form without waiting, so each caller awaits its own outcome through
     * TestServer.await.
     */
    private static LoginActivity logIn(String username, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        TestServer.submitLogin(activity, username, password);
        return activity;
    }

    @Test
    public void rightPasswordStoresTheTokenAndFinishes() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        TestServer.logIn(activity, "13800000001", "123456");
        SharedPreferences prefs = DeviceUtil.getPreferences(activity);
        assertEquals("tk-zhang-7f3a", prefs.getString("token", ""));
        assertEquals("张工", prefs.getString("nickname", ""));
        // headUri is the server URL with its "appcustom/" path replaced by the avatar file path,
        // so the avatar is stored as a full URL on the same host.
        assertEquals(server.url().replace("appcustom/", "files/avatar/1001.png"), prefs.getString("headUri", ""));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        final LoginActivity activity = logIn("13800000003", "wrong");
        // The toast text is the message the server returned, and no token is stored.
        TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("", DeviceUtil.getToken(activity));
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The content view's left padding is 32dp converted with the display density and rounded;
        // at density 2.0 that is 64 pixels.
        assertEquals(Math.round(32 * activity.getResources().getDisplayMetrics().density), content.getPaddingLeft());
    }

    @Test
    public void accountLoggedInElsewhereAsksFirstThenLogsIn() throws Exception {
        final LoginActivity activity = logIn("13800000002", "abc12345");
        // This account is logged in elsewhere, so a confirmation dialog appears first and no token
        // is stored until 确定 is clicked.
        TestServer.await(() -> TestServer.viewWithText(activity.getWindow().getDecorView(), "确定") != null);
        assertEquals("", DeviceUtil.getToken(activity));
        TestServer.viewWithText(activity.getWindow().getDecorView(), "确定").performClick();
        TestServer.await(() -> activity.isFinishing());
        assertEquals("tk-li-91c2", DeviceUtil.getToken(activity));
    }

    @Test
    public void registeredUserCanLogIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.go_regist).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), intent.getComponent().getClassName());

        // The registration screen is built from the intent the login screen started, so it
        // receives the same extras.
        final RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        ((EditText) regist.findViewById(R.id.regist_username)).setText("13900000077");
        ((Spinner) regist.findViewById(R.id.regist_area)).setSelection(1);
        regist.findViewById(R.id.regist_send_code).performClick();
        // The stub server records the captcha it sent to each number, which lets the test type the
        // real code.
        TestServer.await(() -> server.captchaFor("13900000077") != null);
        ((EditText) regist.findViewById(R.id.regist_captcha)).setText(server.captchaFor("13900000077"));
        ((EditText) regist.findViewById(R.id.regist_password)).setText("secret77");
        ((EditText) regist.findViewById(R.id.regist_company)).setText("测试单位");
        regist.findViewById(R.id.regist_submit).performClick();
        TestServer.await(() -> regist.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        final LoginActivity activity = logIn("13900000077", "secret77");
        TestServer.await(() -> activity.isFinishing());
        // The server generates the new user's token, so only its prefix is checked.
        assertTrue(DeviceUtil.getToken(activity).startsWith("tk-"));
    }

    @Test
    public void aReplyThatIsNotJsonOrAsksForLoginLeavesTheScreenOpen() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Reply text is fed straight into loginSuccess: markup that is not JSON, then a failure
        // with errorType 2. Neither may finish the screen.
        activity.loginSuccess("<html>502</html>");
        activity.loginSuccess("{\"success\":false,\"errorType\":2}");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachCountryKeepsItsOwnCallingCodeAndName() {
        // The entry named 厄立特里亚 must carry 291 from getIsoCode, and the display name for SI must
        // be 斯洛文尼亚.
        for (CountryCodes.AreaCode code : CountryCodes.INSTANCE.getAreaCode()) {
            if (code.getCountryName().equals("厄立特里亚")) {
                assertEquals("291", code.getIsoCode());
            }
        }
        assertEquals("斯洛文尼亚", CountryCodes.INSTANCE.getDisplayName("SI"));
    }
}
