/*
 * Lets the user choose which libraries of one type to keep. On creation it first fetches the
 * current choices and shows each one as a removable chip in a flex layout. Only after that does it
 * fetch the full topic tree and show it in a multi-level list whose items can be toggled.
 * selectedIds is the state shared by the chips, the tree item clicks and the per-row add buttons.
 * addedIds keeps the ids loaded at start. On close or back the two lists are compared, and the
 * screen either sends the selection with saveLib or finishes directly.
 */
package com.telmelor.cstd.app.cstd.webview.projectlibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview.TreeAdapter;
import com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview.NLevelTreeView;
import com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview.OnDeleteListener;
import com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview.TreeItem;
import com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview.deledeTextView;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.app.cstd.projectlibrary.special_libs.LibPresenter;
import com.telmelor.cstd.lib.base.util.StatusBarUtils;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomizationActivity extends BaseActivity {

    private final String logTag = "ZZZ";
    /**
     * Result code handed to setResult, and only after a save response containing the success text.
     */
    public static final int RESULT_SAVED = 1;
    private Context context = this;
    private FlexboxLayout selectedLayout;
    private RelativeLayout closeLayout;
    /**
     * Ids currently chosen, in the order they were added, and joined into the save request; every
     * add is guarded by a contains check so an id is listed once.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Ids that were already chosen when the screen opened, filled once by loadNodes; confirmExit
     * compares selectedIds against it.
     */
    private List<String> addedIds = new ArrayList<>();
    /**
     * Beans from the findLib response; each chip's delete callback reads its own bean back by
     * position.
     */
    private List<NodeBean> nodeBeans;
    /**
     * Top-level items of the tree view; the adapter is built on this same list, so appending to it
     * and calling refresh shows new rows.
     */
    private List<TreeItem> treeItems = new ArrayList<>();
    private CustomizationAdapter treeAdapter;
    /**
     * Every parsed node keyed by id in ascending order, used to attach each node to its parent by
     * pid.
     */
    private TreeMap<Integer, TopicNode> nodesById;
    /**
     * Nodes whose pid is 0, ascending by id; each becomes one top-level tree item.
     */
    private TreeMap<Integer, TopicNode> rootNodes;
    /**
     * Library type read from the "LibType" intent extra and sent with all three requests;
     * getStringExtra gives null when the extra is absent.
     */
    private String libType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization);

        libType = getIntent().getStringExtra("LibType");

        selectedLayout = findViewById(R.id.select_layout);
        closeLayout = findViewById(R.id.rl_close);

        NLevelTreeView lv_customization = findViewById(R.id.list_base);
        // The adapter starts with the empty treeItems list and stays empty until loadTreeItems
        // fills it.
        treeAdapter = new CustomizationAdapter(this, R.layout.customiazation_item, treeItems);

        //Set the listener for the close button
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        //Handles expanding a node and toggling its selection
        treeAdapter.setOnItemActionListener(new NLevelTreeView.OnItemActionListener() {
            @Override
            public void onExpandClick(TreeItem node) {
                treeAdapter.reset();

                if(node.isExpanded()){
                    node.setExpanded(false);
                }else{
                    node.setExpanded(true);
                }

                treeAdapter.refresh();
            }

            @Override
            public void onItemClick(TreeItem n) {
                //判断该项是否被选中
                n.getData().setSelected(!n.getData().isSelected());

                // Items with an empty id only have their flag flipped; they get no chip and never
                // enter selectedIds.
                if (n.getId().length() > 0) {
                    //动态添加View到标签布局中
                    final deledeTextView tv = new deledeTextView(context);
                    tv.setText(n.getData().getName());
                    tv.setTag(n.getId());
                    tv.setOnDelelteListenr(new OnDeleteListener() {
                        @Override
                        public void onDelete(String deleId) {
                            // Every chip whose tag equals the deleted id flips the clicked item's
                            // flag once.
                            for (int index = 0; index < selectedLayout.getChildCount(); index++) {

                                if (deleId.equals(selectedLayout.getChildAt(index).getTag().toString())) {
                                    n.getData().setSelected(!n.getData().isSelected());
                                }
                            }
                            selectedIds.remove(deleId);
                            selectedLayout.removeView(tv);
                            treeAdapter.refresh();
                        }

                    });
                    //Add to selectedLayout
                    if (!selectedIds.contains(n.getId())) {
                        selectedIds.add(n.getId().toString());
                        selectedLayout.addView(tv);
                    }
                    //Unmark
                    else {
                        selectedIds.remove(n.getId().toString());
                        for (int index = 0; index < selectedLayout.getChildCount(); index++) {
                            if (n.getId().toString().equals(selectedLayout.getChildAt(index).getTag().toString())) {
                                selectedLayout.removeView(selectedLayout.getChildAt(index));
                            }
                        }
                    }

                    treeAdapter.refresh();
                }
            }

        });

        lv_customization.setAdapter(treeAdapter);

        try {
            // Starts the loading chain; an exception thrown while starting it is only printed,
            // leaving an empty tree and no chips.
            loadNodes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatusBarUtils.setDarkMode(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is handled on key up through confirmExit, so leaving may trigger a save
                // instead of closing; other keys go to the superclass.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    confirmExit();
                    return true;
                }
        }

        return super.onKeyUp(keyCode, event);
    }


    /**
     * Sends the current selection. The screen only closes when the response contains the success
     * message. Any other response, or an error (with a network message), leaves the user on the
     * screen.
     */
    private void saveSelection() {
        try {
            Subscriber<String> subscriber = new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failed request shows the network error message and keeps the screen open
                    // so the user can try again.
                    ToastUtils.show(getString(R.string.NetError));
                }

                @Override
                public void onNext(String responseResult) {
                    LogUtil.v(responseResult);
                    // A response without the success text is only logged; no result is set and the
                    // screen stays.
                    if (responseResult.contains("保存成功")) {
                        Intent intent = new Intent();
                        setResult(RESULT_SAVED, intent);
                        finish();
                        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
                    }
                }
            };
            //Send the selected ids as a comma separated list without brackets or spaces
            ApiService2.getInstance().saveLib(libType, DeviceUtil.getToken(context)
                    , DeviceUtil.getSecretKey(context)
                    ,"0"
                    , selectedIds.toString().replace("[","").replace("]","").replace(" ","")
                    , subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the full tree and builds TreeItems from it. It runs only after the selected
     * libraries have loaded, so the chips already exist when the tree appears.
     */
    private void loadTreeItems() {
        // Both maps are recreated on each call, but treeItems is appended to and not cleared.
        nodesById = new TreeMap<Integer, TopicNode>(new Comparator<Integer>() {//定义为TreeMap，key排序

            @Override
            public int compare(Integer lhs, Integer rhs) {
                // Orders keys by ascending id.
                return (int) (lhs - rhs);
            }
        });
        rootNodes = new TreeMap<Integer, TopicNode>(new Comparator<Integer>() {//定义为TreeMap，key排序

            @Override
            public int compare(Integer lhs, Integer rhs) {
                return (int) (lhs - rhs);
            }
        });

        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.v(e.toString());
                dialogUtils.dismiss();
            }

            @Override
            public void onNext(String responseResult) {
                dialogUtils.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(responseResult);
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject1 = dataArray.optJSONObject(i);
                        TopicNode treeItemBean = new TopicNode(); //创建新的treeItem

                        treeItemBean.setId(jsonObject1.optInt("id")); // 封装treeItem
                        treeItemBean.setPid(jsonObject1.optInt("pid"));
                        treeItemBean.setName(jsonObject1.optString("name"));
                        // An isSelect of 1 leaves the node unselected; any other value, including
                        // a missing key (optInt gives 0), marks it selected.
                        treeItemBean.setSelected(jsonObject1.optInt("isSelect") == 1 ? false : true);
                        // Unlike optInt above, getInt throws if "id" is missing or not numeric;
                        // the catch then skips the rest of the response and the tree is never
                        // shown.
                        nodesById.put(jsonObject1.getInt("id"), treeItemBean);
                    }

                    // Linking example: nodes 1 (pid 0), 2 (pid 1) and 3 (pid 9) make 1 a root with
                    // child 2; 3 has no parent in the map, so it appears nowhere.
                    if (nodesById.size() > 0) {
                        for (TopicNode item : nodesById.values()) {
                            // A pid of 0 marks a root; any other pid needs its parent in nodesById
                            // or the node is dropped.
                            if (item.getPid() != 0) {
                                if (nodesById.get(item.getPid()) != null)
                                    ((TopicNode) nodesById.get(item.getPid())).addChild(item);
                            } else {
                                rootNodes.put(item.getId(), item);
                            }
                        }

                        List<TreeItem> root = new ArrayList();

                        for (TopicNode item :
                                rootNodes.values()) {
                            // Each root is expanded with all its descendants before being added.
                            TreeItem node = buildTreeItem(item);
                            root.add(node);
                        }

                        treeItems.addAll(root);

                        // Rows appear only after this refresh; an empty data array leaves the tree
                        // blank.
                        treeAdapter.refresh();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, so the user sees the selection chips with no
                    // tree.
                    LogUtil.v("zhy" + e.toString());
                }
            }
        };
        //request data from url
        ApiService2.getInstance().getTopicLib(libType
                , DeviceUtil.getToken(context)
                , DeviceUtil.getSecretKey(context)
                , subscriber);
    }

    private void loadNodes() {
        //发送请求得到数据,解析封装数据
        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dialogUtils.dismiss();
                ToastUtils.show(getString(R.string.NetError));
            }

            @Override
            public void onNext(String responseResult) {
                                // Each parsed bean becomes a removable chip and is recorded in
                                // both addedIds and selectedIds.
                                nodeBeans = new LibPresenter().parseNodes(responseResult, false);
                for (int index = 0; index < nodeBeans.size(); index++) {
                    // The index is copied into a final local so each delete callback reads its own
                    // bean.
                    final int position = index;
                    final deledeTextView tv = new deledeTextView(context);
                    tv.setText(nodeBeans.get(position).getName());
                    tv.setTag(nodeBeans.get(position).getId());
                    tv.setOnDelelteListenr(new OnDeleteListener() {
                        @Override
                        public void onDelete(String deleId) {
                            selectedIds.remove(deleId);
                            // Tree flags are cleared by matching name, not id, so every tree item
                            // with that name becomes unselected.
                            clearSelectionByName(treeItems, nodeBeans.get(position).getName());
                            treeAdapter.refresh();
                            selectedLayout.removeView(tv);
                        }
                    });

                    // If the response repeats an id, only its first bean makes a chip or enters
                    // either list.
                    if (!selectedIds.contains(nodeBeans.get(position).getId())) {
                        addedIds.add(nodeBeans.get(position).getId()); //Unique list
                        selectedIds.add(nodeBeans.get(position).getId()); //List of checked items
                        selectedLayout.addView(tv);
                    }
                }

                // The tree is requested only from this success path; if findLib fails,
                // loadTreeItems never runs and the tree stays empty.
                loadTreeItems();
            }
        };
        //Request the data from server
        ApiService2.getInstance().findLib(libType, DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), subscriber);
    }

    /**
     * Recursively turns a bean and all its descendants into TreeItems, keeping the order returned
     * by getChildren().
     */
    private TreeItem buildTreeItem(TopicNode item) {
        TreeItem node = new TreeItem(item);
        // Leaf beans return a TreeItem with no children, which ends the recursion.
        if (item.hasChildren()) {
            for (TopicNode childItem : item.getChildren().values()) {
                node.addChild(buildTreeItem(childItem));
            }
        }
        return node;
    }

    private List<TreeItem> clearSelectionByName(List<TreeItem> nodes, String name) {
        // Walks depth first, visiting children before testing the item itself; names are compared
        // with equals, so matching is exact and case-sensitive.
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).getChildren().size() > 0) {
                clearSelectionByName(nodes.get(i).getChildren(), name);
            }
            if (nodes.get(i).getData().getName().equals(name)) {
                nodes.get(i).getData().setSelected(false);
            }

        }
        return nodes;
    }

    //This is used to exit the view
    private void confirmExit() {
        // Counts matching pairs between the loaded ids and the current ids.
        int count = 0;
        for (String addId : addedIds) {
            for (String selectId : selectedIds) {
                if (addId.equals(selectId)) {
                    count++;
                }
            }
        }
        // Selection changed, save it
        if (count != Math.max(addedIds.size(), selectedIds.size())) {
            saveSelection();
        } else {
            // Closing without a save sets no result for the caller.
            finish();
            overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
        }
    }

    /**
     * Binds each tree row: name, expand arrow, background, indent, and for rows below the top
     * level an add or remove button showing the node's selected flag.
     */
    private class CustomizationAdapter extends TreeAdapter {
        private int selectedPosition = -1;

        public CustomizationAdapter(Context mContext, int layoutId, List<TreeItem> mData) {
            super(mContext, layoutId, mData);
        }

        @Override
        public void bindItem(AdapterHelper.ItemHolder helper, TreeItem node, boolean isLast) {

            View view = helper.convertView;
            TextView text = helper.getTextView(R.id.customization_tv);
            ImageView add = helper.getImageView(R.id.customization_add);
            RelativeLayout add_layout = helper.getRelativeLayout(R.id.rl_add);
            helper.getLinearLayout(R.id.ll_layout);
            TextView tv_support = helper.getTextView(R.id.customization_tv);
            ImageView expand = helper.getImageView(R.id.customization_expand_img);

            //Leaf node without expand arrow
            if (node.getChildren().size() == 0) {
                text.setText(node.getData().getName());
                expand.setVisibility(View.GONE);
                if (!node.isExpanded()){
                    view.setBackgroundColor(0);
                }else{
                    view.setBackgroundColor(Color.parseColor("#fcfcfc"));
                }
            } else {
                // When isLast is true the row gets the up arrow; otherwise it gets the down arrow
                // and black text.
                if (isLast) {
                    expand.setVisibility(View.VISIBLE);
                    expand.setBackgroundResource(R.drawable.arrows_up);
                    view.setBackgroundColor(Color.parseColor("#ffffff"));
                    text.setText(node.getData().getName());
                } else {
                    text.setText(node.getData().getName());
                    expand.setVisibility(View.VISIBLE);

                    expand.setBackgroundResource(R.drawable.arrows_down);

                    view.setBackgroundColor(Color.parseColor("#ffffff"));
                    tv_support.setTextColor(Color.parseColor("#000000"));

                }
            }

            // Top-level rows have their add button background cleared and no toggle click bound,
            // so only deeper rows can be toggled from the button.
            if (node.getLevel()==0)
            {
                add.setBackground(null);
            }else{
                // Text colour and button icon follow the node's selected flag each time a row is
                // bound, so a refresh shows changes made through chips.
                tv_support.setTextColor(Color.parseColor(node.getData().isSelected() ? "#1DB0C3" : "#000000"));
                add.setBackgroundResource(node.getData().isSelected() ? R.drawable.remove_custom_lib : R.drawable.add_custom_lib);
                bindToggleClick(add, node,add_layout,tv_support);
            }

            //Indent by node level
            view.setPadding(68 * (node.getLevel()), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    //分类添加按钮的点击触发函数
    private void bindToggleClick(final ImageView add, final TreeItem node,RelativeLayout add_layout,final TextView textView) {
        // setOnClickListener replaces any earlier listener on this row, so a recycled row always
        // toggles the node it was last bound to.
        add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, even when the node has an empty id and nothing else
                // changes.
                node.getData().setSelected(!node.getData().isSelected());

                if (node.getId().length() > 0) {

                    //动态添加View到标签布局中
                    final deledeTextView tv = new deledeTextView(context);

                    tv.setText(node.getData().getName());
                    tv.setTag(node.getId());
                    tv.setOnDelelteListenr(new OnDeleteListener() {
                        @Override
                        public void onDelete(String deleId) {
                            // Deleting this chip resets the button, the text colour and the
                            // node's selected flag.
                            node.getData().setSelected(false);
                            // Deleting this chip updates the captured button and text directly
                            // instead of refreshing the adapter.
                            selectedIds.remove(deleId);
                            selectedLayout.removeView(tv);
                            add.setBackgroundResource(R.drawable.add_custom_lib);
                            textView.setTextColor(Color.parseColor("#000000"));
                        }
                    });
                    //添加项
                    if (!selectedIds.contains(node.getId())) {
                        selectedIds.add(node.getId().toString());
                        selectedLayout.addView(tv);
                        add.setBackgroundResource(R.drawable.remove_custom_lib);
                        textView.setTextColor(Color.parseColor("#1DB0C3"));
                    }
                    //Unmark
                    else {

                        // Unmarking drops the id, removes its chip by tag, and restores the black
                        // text and the add icon.
                        selectedIds.remove(node.getId().toString());
                        for (int index = 0; index < selectedLayout.getChildCount(); index++) {
                            if (node.getId().toString().equals(selectedLayout.getChildAt(index).getTag().toString())) {
                                selectedLayout.removeView(selectedLayout.getChildAt(index));
                            }
                        }
                        textView.setTextColor(Color.parseColor("#000000"));
                        add.setBackgroundResource(R.drawable.add_custom_lib);
                    }
                }
            }
        });
    }
}
