/*
 * Fetches a JSON bundle description over HTTP on a background thread and delivers it through a
 * Handler. fetchBundle reads the whole response into a string and parses it into a BundleInfo: an
 * optional manifest object plus an updates list of pkg/url pairs. It then posts the result with
 * what = 1 to a BundleHandler, which calls the BundleCallback on the thread that called
 * fetchBundle. BooleanHandler and BooleanCallback follow the same message pattern for a single
 * Boolean result.
 */
package com.telmelor.cstd.app.cstd.index;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeManager {

    private Context context;
    private ProgressDialog progressDialog;
    private BundleHandler handler;
    private BooleanHandler booleanHandler;




    public UpgradeManager(Context context) {
        this.context = context;

    }

    /**
     * params is only printed; the request URL is fixed.
     */
    private void fetchBundle(Map params, BundleCallback callback) {
        System.out.println(params);
        // Creating the handler here binds it to the caller's Looper, so the caller must be on a
        // thread that has one, and onBundle later runs there.
        handler = new BundleHandler(callback);
        new Thread() {
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL("https://telmelor.incopat.com/appservice/resources/bundle.json");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    StringBuilder b = new StringBuilder();
                    try (InputStream is = urlConnection.getInputStream()) {
                        byte buffer[] = new byte[1024];
                        int l ;
                        while ((l = is.read(buffer)) != -1) {
                            b.append(new String(buffer, 0, l));
                        }
                    }
                    JSONObject bundle = new JSONObject(b.toString());
                    JSONObject manifest = null;
                    // manifest is optional and stays null when absent, but "updates" and each
                    // entry's pkg and url are required. getJSONArray and getString throw if any is
                    // missing, the catch swallows the error, and no message is sent, so onBundle
                    // is never called.
                    if (bundle.has("manifest")) {
                        manifest = bundle.getJSONObject("manifest");
                    }
                    JSONArray jsonUpdates= bundle.getJSONArray("updates");
                    int count = jsonUpdates.length();
                    List<BundleItem> updates = new ArrayList<>(count);
                    for (int i=0; i<count; i++) {
                        JSONObject update = jsonUpdates.getJSONObject(i);
                        BundleItem pkg = new BundleItem();
                        pkg.pkg = update.getString("pkg");
                        pkg.url = update.getString("url");
                        updates.add(pkg);
                    }
                    BundleInfo bi = new BundleInfo();
                    bi.manifest = manifest;
                    bi.updates = updates;
                    // what = 1 is the only value BundleHandler acts on.
                    Message.obtain(handler, 1, bi).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Disconnects whether parsing succeeded or not.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }.start();
    }


    /**
     * Static, so it holds no reference to the enclosing UpgradeManager, only to the callback.
     */
    private static class BundleHandler extends Handler {

        BundleCallback callback;

        public BundleHandler(BundleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                this.callback.onBundle((BundleInfo)msg.obj);
            }
        }
    }

    private static class BooleanHandler extends Handler {

        BooleanCallback callback;

        public BooleanHandler(BooleanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The Boolean in msg.obj is unboxed into onResult's boolean.
                this.callback.onResult((Boolean)msg.obj);
            }
        }

    }

    private interface BundleCallback {
        void onBundle(BundleInfo bundle);
    }

    private interface BooleanCallback {
        void onResult(boolean result);
    }

    private static class BundleInfo {

        public JSONObject manifest;
        public List<BundleItem> updates;

    }

    private static class BundleItem {

        public String pkg;
        public String url;
    }
}
