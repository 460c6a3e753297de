/*
 * Lets the user choose which entries of a library, whose type comes from the intent, are selected.
 * On start it fetches the base list, shows each entry as a removable chip in the strip at the top
 * and records its id, and then fetches the topic tree and builds it into the adapter's rows.
 * Tapping a row or its add icon flips the row's selection and adds or removes its chip, which
 * keeps selectedIds in step with the strip. On close or back, the current ids are compared with
 * the loaded ones. If they differ they are saved, and the screen closes only after a success
 * reply; if they match it closes at once.
 */
package com.telmelor.cstd.app.cstd.projectlibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NodeBean;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.TopicNode;
import com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview.AdapterHelper;
import com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview.NLevelTreeView;
import com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview.OnDeleteListener;
import com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview.TreeAdapter;
import com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview.TreeItem;
import com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview.deledeTextView;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.util.StatusBarUtils;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomizationActivity extends BaseActivity {

    /**
     * Ids of the chips in the strip, in the order they were added. Every add first checks
     * contains, so an id appears at most once; saveSelection sends this list.
     */
    private List<String> selectedIds=new ArrayList<String>();
    /**
     * Ids selected on load. Entries are never removed, and confirmExit
     * compares this list with selectedIds.
     */
    private List<String> addedIds=new ArrayList<String>();
    /**
     * Root rows of the topic tree. The adapter is built on this list in onCreate, and loadTopics
     * appends to it before refreshing.
     */
    private List<TreeItem> treeItems=new ArrayList<TreeItem>();
    /**
     * The activity itself, used as the Context for chip views and for the token and secret key
     * lookups.
     */
    private Context context=this;
    /**
     * Topics with pid 0, keyed and ordered by id; a new map is made on each loadTopics call.
     */
    private TreeMap<Integer,TopicNode> rootTopics;
    /**
     * Every parsed topic keyed by its id, so a child can find its parent by pid.
     */
    private TreeMap<Integer,TopicNode> topicNodes;
    private RelativeLayout closeLayout;
    private CustomizationAdapter adapter;
    /**
     * Base entries from the find-lib reply, kept so each chip's delete listener can look up its
     * entry's name by position.
     */
    private List<NodeBean> nodeBeans;
    private FlexboxLayout selectedLayout;
    /**
     * onCreate overwrites this empty default with the intent extra LibType, which is sent with
     * every request. getStringExtra gives null when the extra is absent.
     */
    private String libType="";
    /**
     * Result code passed to setResult after a successful save. Its value equals
     * Activity.RESULT_FIRST_USER and differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_SAVED=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization);
        libType=getIntent().getStringExtra("LibType");
        selectedLayout= findViewById(R.id.select_layout);
        closeLayout= findViewById(R.id.rl_close);
        NLevelTreeView systemTree= findViewById(R.id.list_base);



        // The adapter is created before any data arrives, so the tree starts empty until both
        // loaders have filled their state and called refresh.
        adapter=new CustomizationAdapter(CustomizationActivity.this, R.layout.customiazation_item,treeItems);
        // The close button goes through the same change check as the back key.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              confirmExit();
            }
        });
        adapter.setOnItemActionListener(new NLevelTreeView.OnItemActionListener() {
            @Override
            public void onItemClick(TreeItem item) {
                //点击非节点选项执行操作
                item.getData().setSelected(!item.getData().isSelected());
                // The flag is flipped before this check, so a row with an empty id still changes
                // state but gets no chip and no entry in selectedIds.
                if (item.getId().length()>0) {
                    // A new chip is built on every click, but it is added to the strip only when
                    // the id is new; on the removal path it is discarded.
                    deledeTextView textView = new deledeTextView(context);
                    textView.setText(item.getData().getName());
                    textView.setTag(item.getId());
                    textView.setOnDelelteListenr(new OnDeleteListener() {
                        @Override
                        public void onDelete(String text) {

                            // Ids in selectedIds are unique and this chip is still attached, so
                            // one child matches and the row's flag flips back to unselected.
                            for (int i = 0; i < selectedLayout.getChildCount(); i++) {
                                if (text.equals(selectedLayout.getChildAt(i).getTag().toString())) {
                                    item.getData().setSelected(!item.getData().isSelected());
                                }
                            }

                            // List.remove(Object) drops the first equal string; the chip is then
                            // detached and the tree redrawn.
                            selectedIds.remove(text);
                            selectedLayout.removeView(textView);
                            adapter.refresh();

                        }
                    });
                    // Membership decides the action. A new id is recorded and its chip shown; a
                    // known id is dropped along with every chip tagged with it, whether that chip
                    // came from the tree or from the base list.
                    if (!selectedIds.contains(item.getId())) {
                        selectedIds.add(item.getId().toString());
                        selectedLayout.addView(textView);
                    }else {
                        selectedIds.remove(item.getId().toString());

                        for (int i = 0; i < selectedLayout.getChildCount(); i++) {
                            if (item.getId().toString().equals(selectedLayout.getChildAt(i).getTag().toString())) {
                                selectedLayout.removeView(selectedLayout.getChildAt(i));
                            }
                        }
                    }
                    // Redraws the rows so that bindItem shows the flipped flag as colour and icon.
                    adapter.refresh();
                }

                }

            @Override
            public void onExpandClick(TreeItem item) {
                adapter.reset();
                if (item.isExpanded()) {
                    item.setExpanded(false);
                } else {
                    item.setExpanded(true);
                }
                adapter.refresh();

            }
        });

        systemTree.setAdapter(adapter);

        try {
          loadTree();

        }catch (Exception e)
        {
           e.printStackTrace();
        }
        StatusBarUtils.setDarkMode(this);

    }

    //增长树
    private void loadTopics() {
        // Both maps keep keys in ascending order, so the linking pass and the root list run in id
        // order.
        topicNodes = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1.intValue() - o2.intValue();
            }
        });
        rootTopics = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1.intValue() - o2.intValue();
            }
        });
        ApiService2.getInstance().getTopicLib(libType,DeviceUtil.getToken(context),
                DeviceUtil.getSecretKey(context),
                new Subscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.v(e.toString());
                        dialogUtils.dismiss();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String s) {
                        dialogUtils.dismiss();
                        try {
                            Log.i("TAG", "专题库:::::"+s);
                            JSONObject object = new JSONObject(s);
                            JSONArray jsonArray = object.optJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                TopicNode topicNode = new TopicNode();
                                topicNode.setId(jsonObject.optInt("id"));
                                topicNode.setHasChildren(false);
                                topicNode.setPid(jsonObject.optInt("pid"));
                                topicNode.setName(jsonObject.optString("name"));
                                // An isSelect of 1 marks the topic unselected. Any other value,
                                // including 0 when the key is missing, marks it selected.
                                int isSelect = jsonObject.optInt("isSelect");

                                topicNode.setSelected((isSelect==1)?false:true);

                                // Keyed by id, so a later entry with the same id replaces an
                                // earlier one.
                                topicNodes.put(jsonObject.getInt("id"), topicNode);

                            }

                            // This second pass links children to parents. Example: entries {5, pid
                            // 0}, {7, pid 5} and {9, pid 3} give one root 5 holding child 7, while
                            // 9 is neither attached nor a root because no topic 3 exists.
                            if (topicNodes.size()>0) {
                                for (TopicNode currentNode : topicNodes.values()) {
                                    if (currentNode.getPid() != 0) {//判断是否为根项
                                        TopicNode parentNode = topicNodes.get(currentNode.getPid());
                                        if (parentNode != null)
                                            parentNode.addChild(currentNode);
                                    } else
                                        rootTopics.put(currentNode.getId(), currentNode);
                                }
                                List<TreeItem> topics = new ArrayList<TreeItem>();
                                for (TopicNode root : rootTopics.values()) {
                                    topics.add(buildTreeItem(root));
                                }
                                treeItems.addAll(topics);
                                adapter.refresh();

                            }
                        } catch (JSONException e) {
                            LogUtil.v("dev"+e.toString());
                        }
                    }
                });
    }

    /**
     * Loads the base nodes and marks them selected. loadTopics runs only from onNext, so topics
     * never load if this request errors; the error shows the network message.
     */
    private void loadTree() {
        ApiService2.getInstance().findLib(libType,DeviceUtil.getToken(context),
                DeviceUtil.getSecretKey(context),
                new Subscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        dialogUtils.dismiss();
                        ToastUtils.show(getString(R.string.NetError));
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String s) {
                        // false selects the data.base array. A null or unsuccessful reply gives an
                        // empty list, so no chips are made but topics still load.
                        nodeBeans=new LibraryPresenter().parseNodes(s,false);

                        for (int i=0;i<nodeBeans.size();i++)
                        {
                            final deledeTextView textView=new deledeTextView(context);
                            textView.setText(nodeBeans.get(i).getName());
                            textView.setTag(nodeBeans.get(i).getId());
                            // Captured so the delete listener can find this entry's name when it
                            // fires later.
                            final int position=i;
                            textView.setOnDelelteListenr(new OnDeleteListener() {
                                @Override
                                public void onDelete(String text) {
                                    selectedIds.remove(text);
                                    // Base entries have no tree row of their own, so tree rows are
                                    // cleared by matching the entry's name rather than its id.
                                    unselectNode(treeItems, nodeBeans.get(position).getName());
                                    adapter.refresh();
                                    selectedLayout.removeView(textView);
                                }
                            });

                            // Ids already present are skipped, so a repeated id gets neither a
                            // second chip nor a second addedIds entry.
                            if (!selectedIds.contains(nodeBeans.get(i).getId())) {
                                addedIds.add(nodeBeans.get(i).getId());
                                selectedIds.add(nodeBeans.get(i).getId());
                                selectedLayout.addView(textView);
                            }
                        }


                     loadTopics();

                    }
                });
    }

    /**
     * Draws each tree row: name, expand arrow, colours and indent. Rows below the root level also
     * get the add or remove icon and its click handler.
     */
    private class CustomizationAdapter extends TreeAdapter
    {
        private int selectedPosition = -1;

        public CustomizationAdapter(Context context, int layoutId, List<TreeItem> treeItems) {
            super(context, layoutId, treeItems);
        }

        @Override
        public void bindItem(final AdapterHelper.ItemHolder helper, TreeItem item, boolean isCollapsed) {

              final View v=helper.convertView;
            final TextView textView=helper.getTextView(R.id.customization_tv);
            final ImageView imageView=helper.getImageView(R.id.customization_add);
            RelativeLayout layout=helper.getRelativeLayout(R.id.rl_add);
            helper.getLinearLayout(R.id.ll_layout);
            helper.getTextView(R.id.customization_tv);
            ImageView expand=helper.getImageView(R.id.customization_expand_img);

                // Leaf rows never show an arrow, and their background is transparent unless the
                // row is marked expanded.
                if (item.getChildren().size() == 0) {

                    textView.setText(item.getData().getName());
                    expand.setVisibility(View.GONE);
                    if (!item.isExpanded())
                    {
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }else
                    {
                        v.setBackgroundColor(Color.parseColor("#fcfcfc"));
                    }
                }else {

                    // Parent rows show arrows_up when isCollapsed is true and arrows_down
                    // otherwise; only the second branch also resets the text colour to black.
                    if (isCollapsed)
                    {
                        expand.setVisibility(View.VISIBLE);
                        expand.setBackgroundResource(R.drawable.arrows_up);
                        v.setBackgroundColor(Color.parseColor("#ffffff"));

                        textView.setText(item.getData().getName());

                    }else {
                        textView.setText(item.getData().getName());
                        expand.setVisibility(View.VISIBLE);
                        expand.setBackgroundResource(R.drawable.arrows_down);
                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                        textView.setTextColor(Color.parseColor("#000000"));
                    }

                }


                // Root rows get no icon and no click handler, so only rows at level 1 and deeper
                // can be toggled from the icon area.
                if (item.getLevel()==0)
                {
                    imageView.setBackground(null);

                }else {

                    // Selected rows are tinted and show the remove icon; unselected rows are black
                    // and show the add icon.
                    textView.setTextColor(item.getData().isSelected()?Color.parseColor("#1DB0C3"):Color.parseColor("#000000"));
                    imageView.setBackgroundResource(item.getData().isSelected()?R.drawable.remove_custom_lib:R.drawable.add_custom_lib);

                    // setOnClickListener replaces any listener the layout got from an earlier
                    // bind.
                    bindToggle(imageView, item, layout,textView);

                }



            // The indent grows by 68 px per level, so level 0 sits at 0 and level 2 at 136; the
            // other paddings are kept.
            v.setPadding(item.getLevel() * 68, v.getPaddingTop(),
                    v.getPaddingRight(), v.getPaddingBottom());
        }
    }

    // 为图标绑定checkbox的勾选事件
    private void bindToggle(final ImageView imageView, final TreeItem node, RelativeLayout layout,final TextView textView) {

        // A selection made here is not added to addedIds, so it differs from the loaded set and is
        // saved on exit. Icon and colour are set directly, without
        // adapter.refresh().
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the id check, so a row with an empty id changes state
                // without getting a chip.
                node.getData().setSelected(!node.getData().isSelected());
                if (node.getId().length()>0) {
                    final deledeTextView tagView = new deledeTextView(context);
                    tagView.setText(node.getData().getName());
                    tagView.setTag(node.getId());
                    // Deleting this chip always clears the row, whatever its current flag, and
                    // restores the add icon on the row views captured at bind time.
                    tagView.setOnDelelteListenr(new OnDeleteListener() {
                        @Override
                        public void onDelete(String text) {

                            node.getData().setSelected(false);
                            selectedIds.remove(text);
                            selectedLayout.removeView(tagView);
                            imageView.setBackgroundResource(R.drawable.add_custom_lib);
                            textView.setTextColor(Color.parseColor("#000000"));

                        }
                    });
                    // Membership in selectedIds, not the flag, decides whether this click adds or
                    // removes the chip.
                    if (!selectedIds.contains(node.getId())) {
                        selectedIds.add(node.getId().toString());
                        selectedLayout.addView(tagView);
                        imageView.setBackgroundResource(R.drawable.remove_custom_lib);
                        textView.setTextColor(Color.parseColor("#1DB0C3"));

                    }else {
                        selectedIds.remove(node.getId().toString());
                        // Removes every chip tagged with this id, including one created by
                        // onItemClick or loadTree.
                        for (int i = 0; i < selectedLayout.getChildCount(); i++) {
                            if (node.getId().toString().equals(selectedLayout.getChildAt(i).getTag().toString())) {
                                selectedLayout.removeView(selectedLayout.getChildAt(i));
                            }
                        }
                        textView.setTextColor(Color.parseColor("#000000"));
                        imageView.setBackgroundResource(R.drawable.add_custom_lib);
                    }



                }

            }
        });
    }


    /**
     * Recursively copies a topic and its descendants into TreeItems, depth first; a node reporting
     * no children becomes a leaf.
     */
    private TreeItem buildTreeItem(TopicNode node) {
        TreeItem item = new TreeItem(node);
        if (node.hasChildren()) {
            for (TopicNode child : node.getChildren().values())
                item.addChild(buildTreeItem(child));
        }
        return item;
    }

    /**
     * Clears the flag on every row at any depth whose name equals name, so all rows sharing a name
     * are cleared. It returns the same list it was given.
     */
    private List<TreeItem> unselectNode(List<TreeItem> treeItems,String name) {
        for (int i=0;i<treeItems.size();i++)
        {
            if (treeItems.get(i).getChildren().size()>0)
            {

                unselectNode(treeItems.get(i).getChildren(),name);
            }

            if (treeItems.get(i).getData().getName().equals(name))
            {
                treeItems.get(i).getData().setSelected(false);
            }
        }
        return treeItems;
    }


    /**
     * Sends all of selectedIds as one comma list: the toString form [12, 34] becomes 12,34, and an
     * empty list becomes an empty string.
     */
    private void saveSelection()
    {
        try {

            ApiService2.getInstance().saveLib(libType, DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), "0", selectedIds.toString().replace("[", "").replace("]", "").replace(" ", ""), new Subscriber<String>() {
                @Override
                public void onError(Throwable e) {
                    ToastUtils.show(getString(R.string.NetError));
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(String s) {
                    LogUtil.v(s);

                    // Only a reply containing the success text closes the screen with
                    // RESULT_SAVED. Other replies and errors (with a network message) leave it open.
                    if (s.contains("保存成功"))
                    {
                        // An empty Intent comes with the result code, so the caller receives only
                        // RESULT_SAVED.
                        Intent intent = new Intent();
                        setResult(RESULT_SAVED, intent);
                        finish();
                        overridePendingTransition(
                                R.anim.bottom_silent, R.anim.bottom_out);
                    }

                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("TAG", "--------------------onDestroy:");
    }

    /**
     * Counts the pairs of equal ids across addedIds and selectedIds. Both lists hold distinct ids,
     * so the count is the size of their overlap, and it equals the larger size only when both hold
     * the same ids in any order.
     */
    private void confirmExit()
    {
        int count=0;

        for (String a : addedIds) {
            for (String b : selectedIds) {
                if (a.equals(b)) {

                    count += 1;// 相同的字符串的个数
                }
            }
        }

        // Example: loaded [a, b] and current [b, a] give 2 against a max of 2, so the screen
        // closes. Current [a, b, c] gives 2 against 3 and current [a] gives 1 against 2, so both
        // save.
        if (count!=Integer.max(addedIds.size(),selectedIds.size()))
        {
            saveSelection();
        }else {
            finish();
            overridePendingTransition(
                    R.anim.bottom_silent, R.anim.bottom_out);
        }
    }

    //响应Android系统的返回按钮
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key's up event is consumed and routed through confirmExit; other keys and
        // actions fall through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    confirmExit();
                    return true;

                }

                break;

        }
        return super.onKeyUp(keyCode, event);
    }


}
