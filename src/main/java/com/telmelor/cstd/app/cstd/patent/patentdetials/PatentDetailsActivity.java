/*
 * Shows one patent's details. It reads the patent's fields from the launching intent and builds
 * five tabs, each backed by a fragment in a ViewPager. The presenter loads the details on every
 * resume, and ApiService2 loads the image list once; their results return through the
 * PatentDetailView callbacks, which check for an expired session before they update views or pass
 * data to the digest and specification fragments. The PDF button offers three choices: email
 * sending, a background download whose progress a main-thread Handler shows in a popup, or opening
 * a link. A pager of compared images overlays the first three tabs and can be toggled or jumped to
 * one image.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flyco.tablayout.CommonTabLayout;
import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.patent.patentdetials.bean.DetailsResult;
import com.telmelor.cstd.app.cstd.patent.patentdetials.bean.TabItem;
import com.telmelor.cstd.app.cstd.patent.patentdetials.collection.SelectCollectionFolderActivity;
import com.telmelor.cstd.app.cstd.patent.patentdetials.detailsclaims.DetailsClaimsFragment;
import com.telmelor.cstd.app.cstd.patent.patentdetials.detailsdigest.DetailsDigestFragment;
import com.telmelor.cstd.app.cstd.patent.patentdetials.detailsfamilies.DetailsFamiliesFragment;
import com.telmelor.cstd.app.cstd.patent.patentdetials.detailsimage.DetailsImageFragment;
import com.telmelor.cstd.app.cstd.patent.patentdetials.detailsimage.bean.ImageListResult;
import com.telmelor.cstd.app.cstd.patent.patentdetials.detailsspecification.DetailsSpecificationFragment;
import com.telmelor.cstd.app.cstd.patent.patentdetials.receiver.MyDownloadReceiver;
import com.telmelor.cstd.lib.base.mvpbase.MvpActivity;
import com.telmelor.cstd.lib.base.mvpbase.MvpView;
import com.telmelor.cstd.lib.base.util.DensityUtil;
import com.telmelor.cstd.lib.base.util.ImageLoader;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.widget.FlowLayoutnormal;
import com.telmelor.cstd.lib.base.widget.NumberProgressBar;
import com.telmelor.cstd.lib.base.widget.TitleLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.impl.InputConfirmPopupView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen driven by onCreate, which fills fields and views in a fixed order, and onResume, which
 * reloads the details; presenter callbacks then fill the views from server responses.
 */
public class PatentDetailsActivity extends MvpActivity<PatentDetailPresenter> implements PatentDetailView {
    /**
     * The activity itself, used as the Context for popups, views and device token lookups.
     */
    private Context context = this;
    /**
     * Key for every request, the fragments' arguments and the downloaded file name; assigned from
     * the pn extra in parseIntentExtras.
     */
    private String patentNumber = "";
    private String applicationNumber = "";
    private String publicDate = "";
    private String title = "";
    private ToggleButton collectionToggle;
    private String status = "";
    private String apOp = "";
    private String pubDate = "";
    private String pnc = "";
    private String pdfUrl = "";
    private Button pdfButton;
    private String country = "";
    private String imageUrl = "";
    private boolean favorite;
    private String abo = "";

    private InputConfirmPopupView inputPopup;
    private String inventor = "";
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private DetailsPagerAdapter pagerAdapter = null;
    private ViewPager viewPager;
    private ComparedImageAdapter comparedImageAdapter = null;
    private CommonTabLayout tabLayout;
    private TitleLayout titleLayout;
    private TextView tioView;
    private BasePopupView popupView;
    private TextView indexText;
    private TextView switchText;
    private ViewPager comparedViewPager;
    private LinearLayout comparedLayout;
    /**
     * Registered each time the download choice is made and unregistered in onDestroy when
     * non-null.
     */
    private MyDownloadReceiver downloadReceiver = null;


    private  NumberProgressBar progressBar;
    private TextView titleText;


    /**
     * Two-decimal pattern for the size label: 1.5 becomes "1.50".
     */
    private DecimalFormat decimalFormat;
    /**
     * Written by the download thread after each buffer and read by ProgressHandler on the main
     * thread.
     */
    private long downloadedBytes;
    /**
     * Created in onCreate on the main thread, so its messages and posted runnables run on the main
     * looper and may touch views. The weak reference keeps queued messages from holding the
     * activity strongly. Messages with what 0 and what 1 are handled alike.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<PatentDetailsActivity> activityRef;

        public ProgressHandler(PatentDetailsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PatentDetailsActivity activity = activityRef.get();
            long downloadedBytes = activity.downloadedBytes;
            // 计算下载百分比
            int progress = activity.totalSize > 0 ? (int) ((downloadedBytes * 100) / activity.totalSize) : 0;
            activity.progressBar.setProgress(progress);
            // Reaching 100 percent closes the download popup before the thread finishes its own
            // cleanup.
            if(progress>=100){
                activity.popupView.dismiss();
            }

            // Bytes to megabytes with 1048576 bytes per M. For example, 1572864 of 3145728 bytes
            // shows "1.50M/3.00M".
            String downloadedString = activity.decimalFormat.format(downloadedBytes / (float) (1024 * 1024)); // 转换为M单位
            String totalSizeString = activity.decimalFormat.format(activity.totalSize / (float) (1024 * 1024)); // 转换为M单位
            activity.titleText.setText(downloadedString + "M/" + totalSizeString + "M");

        }
    }
    private ProgressHandler progressHandler ;
    private Thread downloadThread;
    /**
     * Set by the download thread from Content-Length, or from fileSize when the header gives no
     * positive length.
     */
    private long totalSize;
    private InputStream inputStream;
    private HttpURLConnection connection;
    private OutputStream outputStream;

    /**
     * Tabs in pager order: abstract and bibliographic data, claims, full specification, legal and
     * family data, images. Index i of this array and of both icon arrays forms tab i, and it must
     * match the order of the fragments list in setupFragments.
     */
    private  String[] tabTitles = {"摘要和著录信息", "权利要求书", "说明书全文", "法律和同族信息", "图片"};
    private  int[] normalIcons = {R.drawable.details_news_normal, R.drawable.details_quan_normal,
            R.drawable.details_sp_normal,R.drawable.details_law_normal, R.drawable.details_pic_normal};
    private  int[] selectedIcons = {R.drawable.details_news_select, R.drawable.details_quan_select,
            R.drawable.details_sp_select,R.drawable.details_law_select, R.drawable.details_pic_select};

    /**
     * Filled by buildTabItems, which must run before initView hands the list to tabLayout.
     */
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabItems = new ArrayList<>();
    /**
     * The pdfSize extra, used as the total when the server sends no length.
     */
    private long fileSize;
    /**
     * Link taken from incopatDetailUrl in the detail response; empty until the details load.
     */
    private String incopatUrl = "";
    /**
     * Recomputed by isSessionExpired from each response; when true, the screen routes to
     * LoginActivity instead of using the data.
     */
    private boolean loginExpired;

    /**
     * Hands the patent number to the folder chooser, which does the adding; the next onResume
     * reloads the details, and their favorited flag sets the toggle again.
     */
    private void openCollectionFolder() {
        Intent intent = new Intent(context, SelectCollectionFolderActivity.class);
        intent.putExtra("pn", patentNumber);
        startActivity(intent);
    }

    @Override
    public void onCancelCollectError(String message) {
        ToastUtils.show("取消失败");
    }

    /**
     * The answer comes back through onCancelCollectSuccess or onCancelCollectError.
     */
    private void cancelCollect() {
        presenter.cancelCollectPatent(patentNumber, DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context));
    }

    private void downloadPdf() {

        PatentDownloader patentDownloader = new PatentDownloader();
        //判断是否有sd卡
        String storageState = Environment.getExternalStorageState();
        String rootPath = storageState.equals(Environment.MEDIA_MOUNTED)
                ? context.getExternalCacheDir().getAbsolutePath() : context.getFilesDir().getAbsolutePath();
        String filePath = rootPath + "/" + "PdfFiles";
        // 创建文件夹
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdir();
        }

        //创建文件
        String path = folder.getAbsolutePath() + File.separator + patentNumber + ".PDF";
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e("TAG", "PatentDetailsActivity   下载出现问题(写入)： " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        patentDownloader
                .setActivity(PatentDetailsActivity.this)
                .setSavePath(file.getPath())
                .setDownloadUrl(pdfUrl)
                .start2();

    }

    /**
     * Called from onResume, so the details and favorite state reload each time the screen returns
     * to the front.
     */
    private void initData() {
        presenter.loadPatent(patentNumber, DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context));
    }

    /**
     * Needs tabItems filled and the intent fields parsed first, since it shows them directly.
     */
    private void initView() {
        comparedLayout = findViewById(R.id.comparedimg_root);
        comparedViewPager = findViewById(R.id.comparedimg_viewpager);
        indexText = findViewById(R.id.viewpafer_index_tv);
        switchText = findViewById(R.id.comparedimg_switch);
        tabLayout = findViewById(R.id.details_commontablayout);
        tabLayout.setTabData(tabItems);
        titleLayout = findViewById(R.id.patent_details_titlelayout);
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This local shadows the field; this.apOp is the text from the ap_or extra.
        TextView apOp = findViewById(R.id.details_ap_op);
        apOp.setText(this.apOp);
        tioView = findViewById(R.id.details_tio);
        TextView pd = findViewById(R.id.details_pd);
        pd.setText(publicDate);
        TextView pn = findViewById(R.id.details_pn);
        pn.setText(patentNumber);
        FlowLayoutnormal details_status = findViewById(R.id.details_status);
        details_status.setHorizontalSpacing(11);
        details_status.setVerticalSpacing(4);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 5, 0);
        // Status is a comma list. For example, "有效,XYZ" gives a green "有效" label and a blue "XYZ"
        // label; an empty entry such as the middle one of "有效,,审中" gives a hidden label.
        if (status.length() > 0) {
            String[] statusList = status.split(",");
            for (int i = 0; i < statusList.length; i++) {
                TextView label = new TextView(context);
                label.setTextColor(Color.parseColor("#ffffff"));
                label.setLayoutParams(lp);
                label.setTextSize(11);
                // "有效" (valid) is green, "失效" (lapsed) gray and "审中" (under examination) yellow;
                // any other text is blue.
                if (statusList[i].equals("有效")) {
                    label.setText("有效");
                    label.setBackgroundResource(R.drawable.status_green);
                } else if (statusList[i].equals("失效")) {
                    label.setText("失效");
                    label.setBackgroundResource(R.drawable.status_gary);
                } else if (statusList[i].equals("审中")) {
                    label.setText("审中");
                    label.setBackgroundResource(R.drawable.status_yellow);
                } else if (statusList[i].equals("")) {
                    label.setVisibility(View.GONE);
                } else {
                    label.setText(statusList[i]);
                    label.setBackgroundResource(R.drawable.status_blue);
                }
                details_status.addView(label);
            }
        } else {
            // With no status, a single hidden label is added.
            TextView label = new TextView(context);
            label.setLayoutParams(lp);
            label.setTextSize(11);
            label.setVisibility(View.GONE);
            label.setBackgroundResource(R.drawable.status_blue);
            label.setTextColor(Color.parseColor("#ffffff"));
            details_status.addView(label);
        }
        viewPager = findViewById(R.id.details_viewpager);
        collectionToggle = findViewById(R.id.details_collection);
        pdfButton = findViewById(R.id.btn_pdf);

        // The button stays visible only for these country codes; for others it becomes INVISIBLE,
        // which keeps its space in the layout.
        if(country.equals("CN")||country.equals("US")||country.equals("WO")||country.equals("EP")||country.equals("GB")||
                country.equals("FR")||country.equals("KR")||country.equals("RU")||country.equals("JP")||country.equals("DE")||
                country.equals("SU")||country.equals("HK")||country.equals("TW")||country.equals("MO")){

        }else{
            pdfButton.setVisibility(View.INVISIBLE);
        }

        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(context)
                        .asCenterList("PDF文件", new String[]{
                                "发送至您的邮箱", "下载到本地", "生成incoPat链接"}, new OnSelectListener() {
                            @Override
                            public void onSelect(int i, String s) {
                                // The choice index follows the list order: 0 sends by email, 1
                                // downloads, 2 opens the link.
                                if(i==0){
                                    showSendPdfDialog();

                                }else if(i==1){
                                    //下载到本地
                                    //新建一个广播
                                    downloadReceiver = new MyDownloadReceiver();
                                    // Listens for the same action that sendDownloadBroadcast sends
                                    // once the file is written.
                                    registerReceiver(downloadReceiver, new IntentFilter("com.incoshare.incopat"));
                                    DownPopWindow downPopupView = new DownPopWindow(context);
                                    // The popup ignores outside touches, so it closes only through
                                    // Cancel, full progress or the thread's finally block.
                                    popupView = new XPopup.Builder(context).dismissOnTouchOutside(false)
                                            .setPopupCallback( new SimpleCallback() {
                                                @Override
                                                public void onCreated() {
                                                    // The handler uses progressBar and titleText, so
                                                    // they are taken from the popup as soon as it is
                                                    // created.
                                                    progressBar = downPopupView.getProgressBar();
                                                    titleText = downPopupView.getTitle();
                                                    downPopupView.getCancleBtn().setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // Cancel closes the popup and sets the thread's
                                                            // interrupt flag, which the copy loop checks before
                                                            // each read.
                                                            popupView.dismiss();
                                                            if (downloadThread != null) {
                                                                // 中断下载线程
                                                                downloadThread.interrupt();
                                                                downloadThread = null;
                                                            }
                                                        }
                                                    });
                                                }
                                            })
                                            .asCustom(downPopupView)
                                            .show();

                                    // The network and file work runs off the main thread; every
                                    // view update goes back through progressHandler.
                                    downloadThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A failed opening must not find the closed streams of an
                                            // earlier download in this screen.
                                            inputStream = null;
                                            connection = null;
                                            outputStream = null;
                                            try {
                                                // When the URL is bad or the connection fails, the
                                                // catch blocks only log, and inputStream stays null
                                                // for the code below.
                                                URL reallyUri = new URL(pdfUrl);
                                                connection =(HttpURLConnection) reallyUri.openConnection();
                                                Log.e("TAG", "==================我是什么方法："+connection.getRequestMethod());
                                                connection.getReadTimeout();
                                                inputStream =connection.getInputStream();
                                            } catch (MalformedURLException e) {
                                                Log.e("TAG", "PatentDetailsActivity   下载出现问题： " + e.getLocalizedMessage());
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                Log.e("TAG", "PatentDetailsActivity   下载出现问题： " + e.getLocalizedMessage());
                                                e.printStackTrace();
                                            }

                                            //保存PDF文件
                                            //判断是否有sd卡
                                            String storageState = Environment.getExternalStorageState();
                                            // The download goes to the external cache dir when
                                            // storage is mounted, otherwise to the internal files
                                            // dir, as <root>/PdfFiles/<patentNumber>.PDF.
                                            String rootPath = storageState.equals(Environment.MEDIA_MOUNTED)
                                                    ? context.getExternalCacheDir().getAbsolutePath() : context.getFilesDir().getAbsolutePath();
                                            String filePath = rootPath + "/" + "PdfFiles";
                                            // 创建文件夹
                                            File folder = new File(filePath);
                                            if (!folder.exists()) {
                                                folder.mkdir();
                                            }
                                            //创建文件
                                            String path = folder.getAbsolutePath() + File.separator + patentNumber + ".PDF";
                                            File file = new File(path);
                                            if (!file.exists()) {
                                                try {
                                                    file.createNewFile();
                                                } catch (IOException e) {
                                                    Log.e("TAG", "PatentDetailsActivity   下载出现问题(写入)： " + e.getLocalizedMessage());
                                                    e.printStackTrace();
                                                }
                                            }

                                            Message message = new Message();
                                            try {
                                                // FileOutputStream truncates a file left by an
                                                // earlier download of the same patent.
                                                outputStream = new FileOutputStream(file);
                                                byte[] buffer = new byte[1024];
                                                int bytesRead;
                                                int totalBytesRead = 0;
                                                // getContentLength gives -1 when the length is
                                                // unknown. The pdfSize extra then takes its place if
                                                // positive: with no header and pdfSize 204800,
                                                // totalSize becomes 204800; with neither, it stays
                                                // at -1 or 0, and the bar shows 0 percent.
                                                totalSize = connection != null ? connection.getContentLength() : 0;
                                                if(totalSize>0){

                                                }else{
                                                    if(fileSize>0){
                                                        totalSize = fileSize;
                                                    }
                                                }

                                                // One message before the copy shows 0 percent and
                                                // the total size in the popup.
                                                message.what=0;
                                                progressHandler.sendMessage(message);
                                                // The null check skips the copy loop when
                                                // getInputStream failed above. The file then stays
                                                // empty, and the receiver reports the failure. A
                                                // cancel interrupts the thread and ends the copy.
                                                while (inputStream != null && !Thread.currentThread().isInterrupted() && (bytesRead = inputStream.read(buffer)) != -1) {
                                                    outputStream.write(buffer, 0, bytesRead);
                                                    totalBytesRead += bytesRead;
                                                    // Grows by one buffer of at most 1024 bytes per
                                                    // pass, and each pass queues one progress message.
                                                    downloadedBytes = totalBytesRead;
                                                    Message message1 = new Message();
                                                    message1.what=1;
                                                    progressHandler.sendMessage(message1);

                                                }
                                                outputStream.close();
                                                // A cancelled download sends no broadcast; otherwise
                                                // the receiver gets the file path and patent number.
                                                if (!Thread.currentThread().isInterrupted()) {
                                                    sendDownloadBroadcast(file);
                                                }
                                            } catch ( FileNotFoundException e){
                                                Log.e("TAG", "文件pdf下载有问题：" + e.getLocalizedMessage());
                                                e.printStackTrace();
                                                // Posted through progressHandler so that the toast
                                                // runs on the main thread.
                                                progressHandler.post(() -> ToastUtils.show("PDF下载失败"));
                                            }catch (IOException e) {
                                                Log.e("TAG", "IOException文件pdf下载有问题：" + e.getLocalizedMessage());
                                                e.printStackTrace();
                                                progressHandler.post(() -> ToastUtils.show("PDF下载失败"));
                                            } finally {
                                                // Closes the streams, the connection and the popup also
                                                // when the size was unknown, nothing came or the copy failed.
                                                try {
                                                    if (outputStream != null) outputStream.close();
                                                    if (inputStream != null) inputStream.close();
                                                } catch (IOException ignored) {
                                                }
                                                if (connection != null) {
                                                    connection.disconnect();
                                                }
                                                // A method reference posted to the main thread, so
                                                // it also runs after a failure or a cancel.
                                                progressHandler.post(popupView::dismiss);
                                            }

                                        }
                                    });
                                    downloadThread.start();
                                }else if(i==2){
                                    // Opens the link in a viewer, copies it to the clipboard, and
                                    // shows it in a toast.
                                    openPdfLink(incopatUrl);
                                    ToastUtils.show(incopatUrl);
                                }
                            }
                        })
                        .show();
            }
        });

        comparedViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // One-based index over the count; position 2 of 7 images shows "3/7".
                indexText.setText((position + 1) + "/" + comparedImageAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The action string matches the filter registered before the download; the extras carry the
     * keys path and pn.
     */
    private void sendDownloadBroadcast(File file) {
        Intent intent = new Intent();
        intent.setAction("com.incoshare.incopat");
        Bundle bundle = new Bundle();
        bundle.putString("path",file.getAbsolutePath());
        bundle.putString("pn",patentNumber);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private long getContentLengthFromHeader (HttpURLConnection conn) {
        final String transferEnc = conn.getHeaderField("Transfer-Encoding");

        if (transferEnc != null && !transferEnc.equalsIgnoreCase("chunked")) {
            return -1;
        } else {// 从头信息获取
            return conn.getHeaderFieldInt("content-length", -1);
        }

    }

    private long getContentLengthFromFields(URLConnection httpConn) {
        Map<String, List<String>> headers = httpConn.getHeaderFields();
        // content-length
        List<String> contentLength = headers.get("content-length");
        if (contentLength != null && !contentLength.isEmpty()) {
            String clStr = contentLength.get(0);
            if (clStr != null) {
                return Long.parseLong(clStr, 10);
            }
        }
        // 失败
        return -1;
    }

    private long getContentLengthByIndex(HttpURLConnection conn) {
        long contentLength = 0;
        for (int i = 1 ; ; ++i) {
            String headerKey = conn.getHeaderFieldKey(i);
            if (headerKey == null) {
                break;
            }
            if (headerKey.equals("content-length")) {
                String contentLengString = conn.getHeaderField(i);
                contentLength = Long.parseLong(contentLengString);
                return contentLength;
            }
        }

        return contentLength;
    }

    /**
     * Each TabItem takes the title, the selected icon and the normal icon at the same index.
     */
    private void buildTabItems() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new TabItem(tabTitles[i], selectedIcons[i], normalIcons[i]));
        }
    }

    /**
     * All five fragments share one arguments Bundle with pn, pdy and an. The adapter returns these
     * stored instances, so the activity can cast items 0 and 2 and call them directly.
     */
    private void setupFragments() {
        fragments = new ArrayList<>();
        Fragment digestFragment = new DetailsDigestFragment();
        Fragment claimsFragment = new DetailsClaimsFragment();
        Fragment specificationFragment = new DetailsSpecificationFragment();
        Fragment familiesFragment = new DetailsFamiliesFragment();
        Fragment imageFragment = new DetailsImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pn", patentNumber);
        bundle.putString("pdy",pubDate);
        bundle.putString("an",applicationNumber);
        digestFragment.setArguments(bundle);
        claimsFragment.setArguments(bundle);
        specificationFragment.setArguments(bundle);
        familiesFragment.setArguments(bundle);
        imageFragment.setArguments(bundle);
        fragments.add(digestFragment);
        fragments.add(claimsFragment);
        fragments.add(specificationFragment);
        fragments.add(familiesFragment);
        fragments.add(imageFragment);
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new DetailsPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // The tab strip follows the pager here, and the pager follows the tab strip below;
        // together they keep both on the same index.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                // Positions 3 and 4 (families and images) hide the switch and the overlay and
                // reset the label to "对图" (compare images); positions 0 to 2 keep the overlay's
                // current visibility and text.
                switchText.setVisibility((position > 2) ? View.GONE : View.VISIBLE);
                comparedLayout.setVisibility((position > 2) ? View.GONE : comparedLayout.getVisibility());
                switchText.setText((position > 2) ? "对图" : switchText.getText().toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Runs once from onCreate. An error is ignored, and then the switch keeps no click listener
     * and the compared pager has no adapter.
     */
    private void loadPatentImages() {
        ApiService2.getInstance().getPatentImages(patentNumber, pubDate, DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                loginExpired = isSessionExpired(s, loginExpired);
                if(loginExpired){
                    navigateTo(PatentDetailsActivity.this, LoginActivity.class);
                }else{
                    // Parses the image list; images holds full http URLs in server order.
                    ImageListResult result = parseImageList(s);
                    List images = result.getImageUrls();

                    // Toggles the overlay and swaps the label between "关闭" (close) and "对图"; with
                    // no images it keeps the overlay hidden and says the patent has no drawings.
                    switchText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!images.isEmpty()){
                                if(comparedLayout.getVisibility()==View.GONE){
                                    comparedLayout.setVisibility(View.VISIBLE);
                                    switchText.setText("关闭");
                                }else{
                                    comparedLayout.setVisibility(View.GONE);
                                    switchText.setText("对图");
                                }
                            }else{
                                comparedLayout.setVisibility(View.GONE);
                                ToastUtils.show("该篇专利暂无附图");
                            }

                        }
                    });

                    // One ImageView per URL, in list order, so pager page i shows images.get(i).
                    ArrayList imgResources = new ArrayList<>(10);
                    for (int i = 0; i < images.size(); i++) {
                        ImageView imageView = new ImageView(context);
                        ImageLoader.loadImage(context, imageView, (String) images.get(i));
                        // A final copy of i for the click listener, which opens the full-screen
                        // viewer at that image.
                        int temp = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new XPopup.Builder(context)
                                        .asImageViewer(imageView, temp, images, new OnSrcViewUpdateListener(){
                                            @Override
                                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int i) {
                                            }
                                        }, new PopupImageLoader() )
                                        .show();
                            }
                        });
                        imgResources.add(imageView);
                    }
                    Log.i("abc","=========="+"abc"+imgResources.size());
                    comparedImageAdapter = new ComparedImageAdapter(imgResources);

                    comparedViewPager.setAdapter(comparedImageAdapter);
                    indexText.setText("1" + "/" + comparedImageAdapter.getCount());

                    // Index 2 is the specification fragment; it gets the raw image JSON to match
                    // against its text.
                    DetailsSpecificationFragment specificationFragment =
                            (DetailsSpecificationFragment) pagerAdapter.getItem(2);
                    specificationFragment.setSpecificationText(s);

                }



            }
        });
    }

    /**
     * Extras read: an, pn, pd, tio, pdfUrl, favorite, status, ap_or, pdy, pnc and pdfSize. The
     * country is pnc with its double quotes removed, so "\"CN\"" becomes CN.
     */
    private void parseIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        applicationNumber = bundle.getString("an");
        patentNumber = bundle.getString("pn");
        publicDate = bundle.getString("pd");
        title = bundle.getString("tio");
        pdfUrl = bundle.getString("pdfUrl");
        favorite = bundle.getBoolean("favorite");
        status = bundle.getString("status");
        apOp = bundle.getString("ap_or");
        pubDate = bundle.getString("pdy");
        pnc = bundle.getString("pnc");
        fileSize = bundle.getLong("pdfSize");
        // A missing pnc extra would throw here, since replace is called on it directly.
        country = pnc.replace("\"","");
    }

    @Override
    public MvpView getMvpView() {
        return this;
    }

    @Override
    public void onSendPdfError(String message) {
        ToastUtils.show("发送失败");
    }

    /**
     * Success is found by the substring success":true in the raw JSON. Only then is the email
     * popup closed, since it was built with autoDismiss off.
     */
    @Override
    public void onSendPdfSuccess(String result) {
        LogUtil.v(result);
        loginExpired = isSessionExpired(result, loginExpired);
        if (loginExpired) {
            navigateTo(this, LoginActivity.class);
        } else {
            if (result.contains("success\":true")) {
                ToastUtils.show("我们已将pdf文件发送至您的邮箱，请注意查收");
                inputPopup.dismiss();
            } else {
                ToastUtils.show("发送失败");
            }
        }
    }

    @Override
    public void onLoadPatentError(String message) {

    }

    /**
     * Reads image, abo, in, tio, favorited and incopatDetailUrl from the data map, and passes the
     * whole map to the digest fragment at index 0.
     */
    @Override
    public void onLoadPatentSuccess(String result) {
        LogUtil.v(result);
        loginExpired = isSessionExpired(result, loginExpired);
        if (loginExpired) {
            navigateTo(this, LoginActivity.class);
        } else {
            DetailsResult patentResult = presenter.parsePatentDetail(result);
            if (patentResult != null) {
                if (Boolean.parseBoolean(patentResult.getSuccess())) {
                    imageUrl = patentResult.getData().get("image");
                    abo = patentResult.getData().get("abo");
                    inventor = patentResult.getData().get("in");
                    LogUtil.v(patentResult.getData().get("tio"));
                    tioView.setText(patentResult.getData().get("tio"));

                    collectionToggle.setChecked(Boolean.parseBoolean(patentResult.getData().get("favorited")));
                    // ToggleButton flips its checked state before onClick runs. Unchecked
                    // therefore means a favorited patent was tapped, so the favorite is cancelled.
                    // Checked means an unfavorited one was tapped, so the folder chooser opens and
                    // the toggle goes back to unchecked until the reload shows the server state.
                    collectionToggle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToggleButton toggleButton = (ToggleButton) v;
                            if (!toggleButton.isChecked()) {
                                cancelCollect();
                            } else {
                                openCollectionFolder();
                                toggleButton.setChecked(false);
                            }
                        }
                    });
                    incopatUrl = patentResult.getData().get("incopatDetailUrl");
                    ((DetailsDigestFragment) pagerAdapter.getItem(0)).setDetails(patentResult.getData());

                } else {
                    ToastUtils.show(patentResult.getMessage());
                }
            }
        }
    }

    /**
     * On a failed cancel, the toggle returns to checked, matching the favorite the server still
     * holds.
     */
    @Override
    public void onCancelCollectSuccess(String result) {
        loginExpired = isSessionExpired(result, loginExpired);
        if (loginExpired) {
            navigateTo(this, LoginActivity.class);
        } else {
            if (Boolean.parseBoolean(PatentDetailPresenter.parseSuccess(result))) {
                ToastUtils.show("取消成功");
                favorite = false;
                collectionToggle.setChecked(false);
            } else {
                collectionToggle.setChecked(true);
                ToastUtils.show("取消失败");
            }
        }
    }

    /**
     * Serves the fragments list built in setupFragments; getItem returns the same instance each
     * time.
     */
    class DetailsPagerAdapter extends FragmentPagerAdapter {

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Pins the overlay to the top with a 50dp top margin; the layout's parent must use
     * FrameLayout.LayoutParams, or the cast throws.
     */
    public void moveCompareLayoutToTop(){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) comparedLayout.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.setMargins(0, DensityUtil.dp2px(context,50), 0, 0);
        comparedLayout.setLayoutParams(layoutParams);
    }
    /**
     * Mirror of moveCompareLayoutToTop, with gravity BOTTOM and a 50dp bottom margin.
     */
    public void moveCompareLayoutToBottom(){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) comparedLayout.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(context,50));
        comparedLayout.setLayoutParams(layoutParams);
    }

    /**
     * The order matters: the formatter and handler exist before any download, the extras are
     * parsed before initView shows them, the tabs are built before initView sets them, initView
     * finds viewPager before setupFragments uses it, and setupFragments creates pagerAdapter
     * before the image callback reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntentExtras, called below, assigns patentNumber again from the pn extra.
        patentNumber = getIntent().getStringExtra("DETAILS_PN");
        setContentView(R.layout.activity_patent_details);
        // 设置保留两位小数
        decimalFormat = new DecimalFormat("0.00");
        progressHandler = new ProgressHandler(PatentDetailsActivity.this);
        parseIntentExtras();
        buildTabItems();
        initView();
        setupFragments();
        loadPatentImages();
    }

    /**
     * Drops queued progress updates, interrupts a running download so that it sends no broadcast,
     * and unregisters the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressHandler.removeMessages(1);
        progressHandler.removeCallbacks(null);
        if (downloadThread != null) {
            // 中断下载线程
            downloadThread.interrupt();
            downloadThread = null;
        }
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Shows the overlay. When show is false, it stops there; otherwise it jumps to the first exact
     * match of img. For example, list [a, b, c] with img b gives index 1, and the pager moves
     * there without animation; no match, or an index at or past the adapter count, shows a "no
     * such drawing" toast.
     */
    public void showComparedImageAt(ArrayList<String> imgRcsArray, String img,Boolean show) {
        if (comparedImageAdapter.getCount() > 0) {
            comparedLayout.setVisibility(View.VISIBLE);
            switchText.setText("关闭");
            if (!show) {
                return;
            }
            int index = -1;
            for (int i = 0; i < imgRcsArray.size(); i++) {
                if (img.equals(imgRcsArray.get(i))) {
                    index = i;
                    break;
                }
            }
            if (index < 0 || index >= comparedImageAdapter.getCount()) {
                ToastUtils.show("暂无该附图");
                return;
            }
            comparedViewPager.setCurrentItem(index, false);
        }else{
            ToastUtils.show("该篇专利暂无附图");
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent, then puts the same URI on the clipboard as a
     * raw-URI clip labelled "Label".
     */
    private void openPdfLink(String url){
        Uri uri = Uri.parse(url);
        startActivity(new Intent("android.intent.action.VIEW", uri));

        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newRawUri("Label", Uri.parse(url));
        cmb.setPrimaryClip(clip);
    }

    /**
     * The dialog stays open after confirm (autoDismiss false) until onSendPdfSuccess closes it.
     * The only check is for an "@". A valid entry is saved under the key email and filled in the
     * next time the dialog opens.
     */
    private void showSendPdfDialog() {
        inputPopup = (InputConfirmPopupView) new XPopup.Builder(context)
                .autoDismiss(false)
                .dismissOnTouchOutside(false)
                .asInputConfirm("发送PDF至邮箱", "请输入您的邮箱",
                        new com.lxj.xpopup.interfaces.OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if(text.contains("@")){
                                        editor.putString("email", text);
                                        editor.commit();
                                        presenter.sendPdf(patentNumber, pubDate, text, DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context));
                                }else{
                                    ToastUtils.show("请输入正确邮箱格式");
                                }

                            }
                        }).show();
        if(!sharedPreferences.getString("email","").equals("")){
            inputPopup.inputContent = sharedPreferences.getString("email","");
        }
    }

    /**
     * 传入json字符串，解析出图片的url列表并返回
     */
    public ImageListResult parseImageList(String json){
        // Returns null for null or unparseable JSON. success, errorType and message are copied as
        // strings, and the URL and name lists are set only when success parses as true.
        ImageListResult result = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                result = new ImageListResult();
                result.setSuccess(jsonObject.optString("success"));
                result.setErrorType(jsonObject.optString("errorType"));
                result.setMessage(jsonObject.optString("message"));

                // 解析图片url列表
                if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    List<String> data = new ArrayList<>();
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject imageObject = jsonArray.optJSONObject(i);
                        data.add("http://" + imageObject.optString("bigPicUrl"));
                        names.add(imageObject.optString("imageName"));
                    }
                    result.setImageUrls(data);
                    result.setImageNames(names);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sends a HEAD request and returns the reported length: a long from API 24 (N) on, an int
     * before that. Both give -1 when the length is unknown, and an IOException also gives -1. The
     * connection is closed in every case.
     */
    public long getRemoteFileSize(URL fileUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) fileUrl.openConnection();
            connection.setRequestMethod("HEAD");
            long fileSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileSize = connection.getContentLengthLong();
            } else {
                Log.e("TAG", "what=============?????");
                fileSize = connection.getContentLength();
            }
            return fileSize;
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
