/*
 * Hosts the app's main screen: a bottom navigation bar that switches among four tab fragments in
 * one container, plus start-up work. onCreate sets up the status bar and the keyboard threshold,
 * wires the navigation, shows the home tab, checks for updates and asks for location permission.
 * Tab switching creates each fragment on first use and afterwards only hides and shows it, so each
 * keeps its state while the activity lives. A layout listener on the root collapses the navigation
 * bar while the soft keyboard is up, and onResume sends the user to login whenever no token is
 * stored.
 */
package com.telmelor.cstd.app.cstd.index;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.discover.DiscoverFragment;
import com.telmelor.cstd.app.cstd.home.HomeFragment;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.login.LoginPresenter;
import com.telmelor.cstd.app.cstd.mine.MineFragment;
import com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.RetrievalPatentFragment;
import com.telmelor.cstd.location.LocationHelper;
import com.telmelor.cstd.lib.base.mvpbase.MvpActivity;
import com.telmelor.cstd.lib.base.mvpbase.MvpView;
import com.telmelor.cstd.lib.base.util.DensityUtil;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.util.PermissionUtils;
import com.telmelor.cstd.lib.base.util.StatusBarUtils;
import com.telmelor.cstd.lib.base.widget.scaleimage.ScaleImageHelper;

import rx.Subscriber;

import java.util.Map;

/**
 * Registers itself as the layout-change listener on the root view so it can detect the soft
 * keyboard.
 */
public class MainActivity extends MvpActivity<MainPresenter> implements MainView, View.OnLayoutChangeListener {
    private Context context = this;
    /**
     * Both are set once in onCreate; the threshold is a third of the screen height and is the
     * minimum bottom-edge change treated as the keyboard opening or closing.
     */
    private int screenHeight;
    private int keyboardHeightThreshold;
    private String sessionKey;
    /**
     * Starts at 0, so the first back press always comes more than two seconds after it and shows
     * the exit hint.
     */
    private long lastBackPressTime;
    private float density;

    @Override
    public MvpView getMvpView() {
        return this;
    }

    /**
     * Skipping super saves nothing, so after recreation the fragment manager restores no tab
     * fragments and onCreate adds a fresh home tab into an empty container, matching the null
     * fragment fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用 super，不保存实例状态
    }

    /**
     * Requests a new token for the stored username; on success it parses the response with
     * LoginPresenter.parseUserInfo and stores the token synchronously via commit, while errors are
     * only logged and the old token stays.
     */
    private void refreshToken() {

        Log.i("TAG", "----------------::" + sharedPreferences.getString("username", ""));
        ApiService2.getInstance().refreshToken(sharedPreferences.getString("username", ""), new Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
                Log.e("TAG", "获取token错误：：：" + e.getLocalizedMessage());
            }

            @Override
            public void onNext(String response) {
                Log.e("TAG", "每天刷新token：" + response);
                Map<String, String> map = LoginPresenter.parseUserInfo(response);
                LogUtil.v(response);
                editor.putString("token", map.get("token")).commit();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private HomeFragment homeIndex;
    private RetrievalPatentFragment search;
    private BottomNavigationView bottomNavigation;
    private DiscoverFragment news;
    private MineFragment mine;
    private FrameLayout index_contain;
    private RelativeLayout index_root;
    /**
     * Each tag serves as both a switch case label and a fragment tag; being final with constant
     * initializers makes them constant variables, which case labels require.
     */
    private final String SEARCH_TAB = "1";
    private final String HOME_TAB = "0";
    private final String NEWS_TAB = "2";
    private final String MINE_TAB = "3";

    /**
     * Checks home, search, news and mine in that order and returns the tag of the first visible
     * one, falling back to HOME_TAB when none is visible or none has been created.
     */
    private String getCurrentFragmentTag() {
        if (homeIndex != null && homeIndex.isVisible()) return homeIndex.getTag();
        else if (search != null && search.isVisible()) return search.getTag();
        else if (news != null && news.isVisible()) return news.getTag();
        else if (mine != null && mine.isVisible()) return mine.getTag();
        return HOME_TAB;
    }

    /**
     * Only queues hide operations for fragments already created; the caller must commit the
     * transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (search != null) {
            transaction.hide(search);
        }
        if (homeIndex != null) {
            transaction.hide(homeIndex);
        }
        if (news != null) {
            transaction.hide(news);
        }
        if (mine != null) {
            transaction.hide(mine);
        }
    }

    /**
     * 设置切换
     */
    private void initBottomNavigation() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        BottomNavigationHelper.setup(bottomNavigation);
        // Every selection returns true so the tapped item shows as selected; an id outside the
        // four cases still returns true but switches nothing.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_lib:
                        switchTab(HOME_TAB);
                        break;
                    case R.id.action_search:
                        switchTab(SEARCH_TAB);
                        break;
                    case R.id.action_news:
                        switchTab(NEWS_TAB);
                        break;
                    case R.id.action_mine:
                        switchTab(MINE_TAB);
                        break;
                }
                return true;
            }
        });
        index_contain = findViewById(R.id.index_contain);
        index_root = findViewById(R.id.index_root);
        index_root.addOnLayoutChangeListener(this);
    }

    private void requestLocationPermission() {
        // Uses request code 2; the result arrives through onRequestPermissionsResult, which
        // forwards it to PermissionUtils, and location tracking starts only on the granted path.
        PermissionUtils.requestPermissions(this, 2, new String[]{Manifest.permission.
                                                   ACCESS_COARSE_LOCATION},
             new PermissionUtils.PermissionCallback() {
                 @Override
                 public void onGranted() {
                     LocationHelper.getInstance(getApplicationContext()).startLocation();
                 }

                 @Override
                 public void onDenied() {
                     PermissionUtils.handleDenied(context);
                 }
             });
    }

    /**
     * Hides every created tab first so only the chosen one is visible. Each fragment is added
     * under its tab string as tag on its first visit and only shown after that; for example, the
     * first visit to search hides home and adds search, and returning to home hides both and shows
     * home. An unknown tab leaves every tab hidden.
     */
    private void switchTab(final String tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (tab) {
            case HOME_TAB:
                if (homeIndex == null) {
                    homeIndex = new HomeFragment();
                    transaction.add(R.id.index_contain, homeIndex, HOME_TAB);
                } else {
                    transaction.show(homeIndex);
                }
                break;
            case SEARCH_TAB:
                if (search == null) {
                    search = new RetrievalPatentFragment();
                    transaction.add(R.id.index_contain, search, SEARCH_TAB);
                } else {
                    transaction.show(search);
                }
                break;
            case NEWS_TAB:
                if (news == null) {
                    news = new DiscoverFragment();
                    transaction.add(R.id.index_contain, news, NEWS_TAB);
                } else {
                    transaction.show(news);
                }
                break;
            case MINE_TAB:
                if (mine == null) {
                    mine = new MineFragment();
                    transaction.add(R.id.index_contain, mine, MINE_TAB);
                } else {
                    transaction.show(mine);
                }
                break;
        }
        transaction.commit();
    }

    @Override
    public void onUserInfoReceived(String responseContent) {
        LogUtil.v(responseContent);
        sessionKey = IatResultParser.parseIatResult(responseContent);
    }

    @Override
    public void onTokenSaved(String responseContent) {
        LogUtil.v(responseContent);
    }

    @Override
    public void onBackPressed() {
        // 获取当前时间的时间戳
        long currentTimeMillis = System.currentTimeMillis();

        // With a press at 10000 ms, a second press at 11500 ms differs by 1500 and exits; one at
        // 12500 ms differs by 2500, shows the hint again and becomes the new reference time.
        if (currentTimeMillis - lastBackPressTime < 2000) {
            // 如果两次按下返回键的时间差小于2秒，则允许退出应用
            super.onBackPressed();
        } else {
            // 否则，提示用户再按一次返回键退出应用
            ToastUtils.show("再按一次退出");

            // 更新最后一次按下返回键的时间为当前时间
            lastBackPressTime = currentTimeMillis;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ScaleImageHelper.init(this);
        density = this.getResources().getDisplayMetrics().density;
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarMode(this, true, true);
        this.screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // Computed before initBottomNavigation registers the layout listener, which compares
        // bottom-edge changes against this value.
        this.keyboardHeightThreshold = screenHeight / 3;
        initBottomNavigation();
        switchTab(HOME_TAB);
        checkForUpdate();
        requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideFragments(getSupportFragmentManager().beginTransaction());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches call the superclass, so back key presses keep their default handling and
        // still lead to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero old or new bottom is ignored. Otherwise a drop larger than the threshold counts
        // as the keyboard opening: with a 1920 px screen the threshold is 640, so a bottom moving
        // from 1920 to 1100 (a drop of 820) collapses the bar to height 0, the move back restores
        // 58 dp, and changes of 640 or less do nothing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardHeightThreshold) {
            // 软键盘弹出，隐藏底部导航
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomNavigation.getLayoutParams();
            layoutParams.height = 0;

            bottomNavigation.setLayoutParams(layoutParams);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardHeightThreshold) {
            // 软键盘收起，恢复底部导航高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomNavigation.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(context, 58);

            bottomNavigation.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to PermissionUtils before the default handling, so the location request's
        // result reaches its callback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a null or empty token opens LoginActivity each time; this
        // activity is not finished and stays below it.
        String token = DeviceUtil.getToken(context);
        if (TextUtils.isEmpty(token)) {
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    public void checkForUpdate() {
        new UpDateManger(context).checkUpdate("");
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.wirte;
    }
}
