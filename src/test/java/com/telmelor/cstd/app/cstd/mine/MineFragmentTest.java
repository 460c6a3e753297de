/*
 * Tests the mine tab as the main screen hosts it. open() writes the login state into the
 * preferences, hosts the fragment through TestServer, and waits for its views. start() clicks a
 * row, checks which activity it launched, and builds that activity from the launch intent. Tests
 * that change data elsewhere then pause and resume the controller so the tab reloads it. The
 * controller and activity fields are set by open(), or directly in the avatar test, before any
 * helper is used.
 */
package com.telmelor.cstd.app.cstd.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.index.bean.FolderBean;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.news.newsdetails.NewsDetailActivity;
import com.telmelor.cstd.app.cstd.news.newsdetails.NewsDetailActivityTest;
import com.telmelor.cstd.app.cstd.patent.patentdetials.collection.CreatCollectionFolderActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The mine tab, hosted as the main screen hosts it, with what it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    /**
     * The preferences must be written before the fragment is hosted, because the tab reads them
     * when it first shows.
     */
    private void open(String token, String username, String nickname) throws Exception {
        TestServer.get();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", token)
                .putString("username", username).putString("nickname", nickname).commit();
        controller = TestServer.host(new MineFragment());
        activity = controller.get();
        TestServer.await(() -> activity.findViewById(R.id.tv_nickname) != null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The cast is unchecked: the returned activity is typed only by the class argument, which is
     * first checked against the started intent.
     */
    private <T> T start(int id, Class<T> type) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) type, next).setup().get();
    }

    @Test
    public void aNewNicknameIsWhatTheTabShows() throws Exception {
        open("tk-wang-3d0e", "13800000003", "");
        // With an empty nickname the tab shows the username instead.
        assertEquals("13800000003", text(R.id.tv_nickname));
        SettingActivity settings = start(R.id.tv_setting, SettingActivity.class);
        settings.findViewById(R.id.manage_changenickname).performClick();
        ChangeNickArctivity nick = Robolectric.buildActivity(ChangeNickArctivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("王工");
        nick.findViewById(R.id.title_right).performClick();
        TestServer.await(() -> nick.isFinishing());
        // Pausing and resuming makes the tab read the nickname again, now 王工.
        controller.pause().resume();
        assertEquals("王工", text(R.id.tv_nickname));
    }

    @Test
    public void aMessageCenterRowOpensItsList() throws Exception {
        open("tk-zhang-7f3a", "13800000001", "张工");
        MessageCenterActivity center = start(R.id.tv_message_center, MessageCenterActivity.class);
        center.findViewById(R.id.rl_sys_msg).performClick();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals("系统消息", ((TextView) list.findViewById(R.id.title_name)).getText().toString());
    }

    @Test
    public void loggingOutClearsTheUserAndOpensLogin() throws Exception {
        open("tk-zhang-7f3a", "13800000001", "张工");
        SettingActivity settings = start(R.id.tv_setting, SettingActivity.class);
        settings.findViewById(R.id.button_logout).performClick();
        View decor = settings.getWindow().getDecorView();
        TestServer.await(() -> TestServer.viewWithText(decor, "确定") != null);
        TestServer.viewWithText(decor, "确定").performClick();
        TestServer.await(() -> settings.isFinishing());
        // Logging out opens the login screen and clears both the token and the nickname.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", DeviceUtil.getToken(settings));
        assertEquals("", DeviceUtil.getSharedString(settings, "nickname"));
    }

    /** a new folder made as the collect screen makes it, then the tab shown again */
    private void createFolder(String name) throws Exception {
        // Uses the screen the collect flow opens to make a folder, then resumes the tab so its
        // folder list is fetched again.
        CreatCollectionFolderActivity create = Robolectric.setupActivity(CreatCollectionFolderActivity.class);
        ((EditText) create.findViewById(R.id.edittext_folder_name)).setText(name);
        create.findViewById(R.id.creat_colder_ok).performClick();
        TestServer.await(() -> create.isFinishing());
        controller.pause().resume();
    }

    @Test
    public void aFolderDeletedIsGoneAndANewFolderGetsItsOwnId() throws Exception {
        open("tk-zhao-55aa", "13800000004", "赵工");
        ListView folders = activity.findViewById(R.id.lv_folders);
        // This user starts with two folders on the stub server.
        TestServer.await(() -> folders.getCount() == 2);
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        // Tapping a folder opens its contents and passes the folder's id, here 503, as folderIds.
        assertEquals("503", shadowOf(activity).getNextStartedActivity().getStringExtra("folderIds"));

        createFolder("甲");
        TestServer.await(() -> folders.getCount() == 3);
        activity.findViewById(R.id.tv_edit_folders).performClick();
        // In edit mode an item click marks the row for deletion instead of opening it.
        folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 0);
        activity.findViewById(R.id.tv_delete_folders).performClick();
        TestServer.await(() -> folders.getCount() == 2);
        // After the delete, the edit toggle is back to its 编辑 label.
        assertEquals("编辑", text(R.id.tv_edit_folders));
        createFolder("乙");
        TestServer.await(() -> folders.getCount() == 3);
        // Three distinct ids show that the folder made after the delete did not reuse a remaining
        // folder's id.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            ids.add(((FolderBean) folders.getAdapter().getItem(i)).getFolderId());
        }
        assertEquals(3, ids.size());
    }

    @Test
    public void aFavouriteNewsShowsInTheCollectedNews() throws Exception {
        open("tk-zhao-55aa", "13800000004", "赵工");
        activity.findViewById(R.id.tv_collect_news).performClick();
        ListView news = activity.findViewById(R.id.collect_news_listview);
        // The empty placeholder shows first, because nothing has been collected yet.
        TestServer.await(() -> activity.findViewById(R.id.empty_collect).getVisibility() == View.VISIBLE);

        // These are the extras the news lists send; contentUrl is a placeholder here because only
        // the favourite toggle is used.
        Intent article = new Intent().putExtra("contentUrl", "x").putExtra("newsId", "n301").putExtra("typestr", "0").putExtra("lanmuid", "c3");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get();
        // Clicking before the favourite state arrives would hit a toggle that nothing listens to
        // yet.
        NewsDetailActivityTest.awaitState(detail.findViewById(R.id.collection_news));
        detail.findViewById(R.id.collection_news).performClick();
        TestServer.await(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        controller.pause().resume();
        // One collected article after the tab reloads; tapping it must forward its newsId and
        // lanmuid.
        TestServer.await(() -> news.getCount() == 1);
        news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("n301", opened.getStringExtra("newsId"));
        assertEquals("c3", opened.getStringExtra("lanmuid"));
    }

    @Test
    public void theAvatarTheLoginGaveShows() throws Exception {
        TestServer.get();
        // A real login stores the avatar URL, which the tab then loads into the image view through
        // Glide.
        TestServer.logIn(Robolectric.setupActivity(LoginActivity.class), "13800000001", "123456");
        controller = TestServer.host(new MineFragment());
        activity = controller.get();
        ImageView avatar = activity.findViewById(R.id.iv_avatar);
        TestServer.await(() -> avatar.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void anExpiredSessionOpensOneLoginScreen() throws Exception {
        open("tk-expired", "13800000001", "张工");
        // Waits a full second so every reply to the expired token has been handled, then requires
        // exactly one login screen.
        long settled = System.currentTimeMillis() + 1000;
        TestServer.await(() -> System.currentTimeMillis() > settled);
        assertEquals(1, TestServer.openedLogins(activity).size());
    }
}
