/*
 * Checks the change-password screen end to end. Empty input and mismatched entries are rejected
 * with toasts. A matching pair closes the screen, after which the old password fails at login and
 * the new one succeeds. The screen sends its request with a token written straight into the
 * preferences.
 */
package com.telmelor.cstd.app.cstd.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * Fills both password fields, then taps the title bar's right button, which submits.
     */
    private static void type(ChangePasswordActivity screen, String password, String again) {
        ((EditText) screen.findViewById(R.id.changpassword_ed)).setText(password);
        ((EditText) screen.findViewById(R.id.rechangpassword_ed)).setText(again);
        screen.findViewById(R.id.title_right).performClick();
    }

    private static LoginActivity logIn(String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TestServer.submitLogin(login, "13800000004", password);
        return login;
    }

    @Test
    public void aChangedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        TestServer.get();
        // The token is stored directly so the screen can send its request without a prior login.
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-zhao-55aa").commit();
        ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
        type(screen, "", "");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, "new0005", "new0006");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Only a matching, non-empty pair closes the screen, once the server has answered.
        type(screen, "new0005", "new0005");
        TestServer.await(() -> screen.isFinishing());

        // The previous password now gets the server's wrong-password toast, and the screen stays
        // open.
        LoginActivity old = logIn("pass0004");
        TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        LoginActivity renewed = logIn("new0005");
        TestServer.await(() -> renewed.isFinishing());
    }
}
