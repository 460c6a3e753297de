package com.telmelor.cstd;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelor.cstd.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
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

    /** logs in on the login screen, confirming the question that asks to log another device out if it comes */
    public static void logIn(Activity login, String username, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edittext_username)).setText(username);
        ((EditText) login.findViewById(R.id.edittext_passwrod)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        View decor = login.getWindow().getDecorView();
        await(() -> login.isFinishing() || viewWithText(decor, "确定") != null);
        if (!login.isFinishing()) {
            viewWithText(decor, "确定").performClick();
            await(login::isFinishing);
        }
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
