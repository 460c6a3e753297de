package com.telmelor.cstd;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cstd.server.StubServer;

/**
 * The stand-in API server, started once on a free loopback port; the app's cstd.api.url points at
 * it before any API class is loaded.
 */
public final class TestServer {
    private static StubServer server;
    private static final Runnable NOTHING = new Runnable() {
        @Override
        public void run() {
        }
    };

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("cstd.api.url", server.url());
        }
        return server;
    }

    /**
     * runs the main looper, its clock going with the time waited, until the condition holds:
     * replies arrive on it from the network. Each turn first hands the looper a message, as a
     * device's input events do, so that idle handlers queued by a tap run once it is idle.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            new Handler(Looper.getMainLooper()).post(NOTHING);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** an activity hosting the fragment in its content, as the main screen hosts a tab */
    public static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    /** the screen measured and laid out at a phone's 1080 x 1920, as a frame after a change does */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** a finger dragging a pull-to-refresh view from one height to another: down refreshes, up loads more */
    public static void drag(View spring, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300, fromY + (toY - fromY) * i / 10, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300, toY, 0));
    }

    /** the list scrolled to its last row and pulled up, as a user asks for the next page */
    public static void pullUpAtTheEnd(Activity activity, RecyclerView list, View spring) {
        layout(activity);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(activity);
        drag(spring, 1200, 200);
    }

    /** the stand-in server's own record of a patent, for a test to change and put back */
    public static JsonObject servedPatent(String pn) {
        for (JsonElement served : get().data("patents")) {
            if (pn.equals(served.getAsJsonObject().get("pn").getAsString())) {
                return served.getAsJsonObject();
            }
        }
        return null;
    }

    /** types the user name and password on the login screen and taps 登录 */
    public static void submitLogin(Activity login, String username, String password) {
        ((EditText) login.findViewById(R.id.edittext_username)).setText(username);
        ((EditText) login.findViewById(R.id.edittext_passwrod)).setText(password);
        login.findViewById(R.id.button_login).performClick();
    }

    /** logs in on the login screen, confirming the question that asks to log another device out if it comes */
    public static void logIn(Activity login, String username, String password) throws Exception {
        submitLogin(login, username, password);
        View decor = login.getWindow().getDecorView();
        await(() -> login.isFinishing() || viewWithText(decor, "确定") != null);
        if (!login.isFinishing()) {
            viewWithText(decor, "确定").performClick();
            await(login::isFinishing);
        }
    }

    /** the login screens an activity has opened since last asked (beside the system's permission request) */
    public static List<Intent> openedLogins(Activity activity) {
        List<Intent> logins = new ArrayList<>();
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                logins.add(next);
            }
        }
        return logins;
    }

    /** a tap on a view, or on a row of a list as the list takes it */
    public static void tap(View view) {
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** the first view under root that shows this text */
    public static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
