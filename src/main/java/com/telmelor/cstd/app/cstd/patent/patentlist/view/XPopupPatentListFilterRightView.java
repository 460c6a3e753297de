/*
 * A right-hand filter drawer that gathers legal status, legal-event, applicant, country and date
 * choices and turns them into one search expression. Applicant and country choices come from raw
 * JSON responses passed to setApplicant and setNationData. These fill lists that the adapters
 * created in onCreate share, so later updates only need a notify. Checkbox and date state lives in
 * the inflated views and is read only at confirm time. On confirm, buildFilter assembles the
 * expression and, if the dates are valid, hands it to the listener; clearing resets every control
 * but keeps the loaded applicants and countries.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.DrawerPopupView;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.patent.patentlist.JsonParser;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.CheckableStringAdapter;
import com.telmelor.cstd.app.cstd.projectlibrary.adapter.NationGridAdapter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NationBean;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 右侧筛选抽屉：法律状态、法律事件、申请人、国别和申请日、公开日，确定时把选中的条件按列表页的写法
 * 拼成一个筛选式交给监听者
 */
public class XPopupPatentListFilterRightView extends DrawerPopupView {

    /**
     * Receives the assembled filter expression, which is empty when nothing is selected.
     */
    public interface FilterDataListener {
        void onFilterSubmit(@NonNull String keyword);
    }

    /** 复选框和它的筛选条件：先法律状态，后法律事件 */
    private static final int[] STATUS_BOXES = {R.id.youxiao, R.id.wuxiao, R.id.shenzhong};
    /**
     * Parallel to STATUS_BOXES: the box at index i selects the clause at index i, so both arrays
     * must keep the same length and order.
     */
    private static final String[] STATUS_CLAUSES = {"(status=有效)", "(status=失效)", "(status=审中)"};
    private static final int[] FLAG_BOXES = {R.id.susong, R.id.fushen, R.id.zhiya, R.id.zhuanrang, R.id.wuxiaoxuangao,
            R.id.xuke, R.id.haiguan, R.id.wuxiaokoushen, R.id.fushenkoushen};
    /**
     * Parallel to FLAG_BOXES in the same way.
     */
    private static final String[] FLAG_CLAUSES = {"(lgi-flag=1)", "(ree-flag=1)", "(plege-flag=1)", "(assign-flag= 1)",
            "(ree-flag=1)", "(licence-flag=1)", "(CUSTOMS-FLAG=1)", "(RI-TYPE=无效口审)", "(RI-TYPE=复审口审)"};

    private FilterDataListener listener;
    private final ArrayList<String> applicants = new ArrayList<>();
    /**
     * Maps an index into applicants to its checked state; setApplicant keeps the keys exactly 0 to
     * size-1.
     */
    private final HashMap<Integer, Boolean> applicantChecks = new HashMap<>();
    private final List<NationBean.NationItem> nations = new ArrayList<>();
    private CheckableStringAdapter applicantAdapter;
    private NationGridAdapter nationAdapter;

    public XPopupPatentListFilterRightView(Context context) {
        super(context);
    }

    public void setPatentListFilterDataInterface(FilterDataListener listener) {
        this.listener = listener;
    }

    /** 申请人统计的原始回复 */
    public void setApplicant(String response) {
        applicants.clear();
        applicantChecks.clear();
        // A missing data field reads as "" and yields no applicants. Empty pieces are skipped, and
        // each key is taken before its add, so "A;;;;;;B" gives 0→A and 1→B.
        for (String name : JsonParser.parseToMap(response).get("data").split(";;;")) {
            if (name.length() > 0) {
                applicantChecks.put(applicants.size(), false);
                applicants.add(name);
            }
        }
        // Null until onCreate; the adapter reads the same list once it is built.
        if (applicantAdapter != null) {
            applicantAdapter.notifyDataSetChanged();
        }
    }

    /** 国别统计的原始回复 */
    public void setNationData(String response) {
        // Anything but a case-insensitive "true" leaves the previous countries untouched.
        if (!Boolean.parseBoolean(JsonParser.parseToMap(response).get("success"))) {
            return;
        }
        nations.clear();
        for (String code : JsonParser.parseToMap(response).get("data").split(";;;")) {
            if (code.length() > 0) {
                // New items start unselected.
                NationBean.NationItem item = new NationBean.NationItem();
                item.setCode(code);
                nations.add(item);
            }
        }
        if (nationAdapter != null) {
            nationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.patent_list_drawer;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Adapters are built around the shared lists and map, so changes made elsewhere show after
        // a notify.
        applicantAdapter = new CheckableStringAdapter(applicants, getContext(), applicantChecks);
        MyListView applicantList = findViewById(R.id.pop_listview);
        applicantList.setAdapter(applicantAdapter);
        applicantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the check for the tapped position; positions match keys because the list
                // shows applicants in order.
                applicantChecks.put(position, !applicantChecks.get(position));
                applicantAdapter.notifyDataSetChanged();
            }
        });
        nationAdapter = new NationGridAdapter(R.layout.adapter_nation_grid, nations, getContext());
        RecyclerView nationGrid = findViewById(R.id.rv_nation_lib);
        nationGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        nationGrid.setAdapter(nationAdapter);
        nationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                nations.get(position).setSelected(!nations.get(position).isSelected());
                nationAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.expand_status).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two groups toggle together, driven by the first group's current state.
                int visibility = findViewById(R.id.yunying_status_b).getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
                findViewById(R.id.yunying_status_b).setVisibility(visibility);
                findViewById(R.id.yunying_status_c).setVisibility(visibility);
            }
        });
        findViewById(R.id.clearall_lib).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();
            }
        });
        findViewById(R.id.confirm_lib).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means a date was malformed and the toast has already been shown, so there
                // is no callback.
                String filter = buildFilter();
                if (filter != null && listener != null) {
                    listener.onFilterSubmit(filter);
                }
            }
        });
    }

    /**
     * Resets the checkboxes, the date fields and every applicant and country selection. It is only
     * reachable after onCreate, so both adapters exist.
     */
    private void clearAll() {
        for (int id : STATUS_BOXES) {
            ((CheckBox) findViewById(id)).setChecked(false);
        }
        for (int id : FLAG_BOXES) {
            ((CheckBox) findViewById(id)).setChecked(false);
        }
        for (int id : new int[]{R.id.et_shenqing_start_time, R.id.et_shenqing_end_time, R.id.et_gongkai_start_time,
                R.id.et_gongkai_end_time}) {
            ((EditText) findViewById(id)).setText("");
        }
        for (Integer position : applicantChecks.keySet()) {
            applicantChecks.put(position, false);
        }
        for (NationBean.NationItem nation : nations) {
            nation.setSelected(false);
        }
        applicantAdapter.notifyDataSetChanged();
        nationAdapter.notifyDataSetChanged();
    }

    /** 各组依次为法律状态、国别、申请人、申请日、公开日、法律事件，与列表页相同；日期有误时返回 null */
    private String buildFilter() {
        // Each group ORs its clauses and, if non-empty, is wrapped in parentheses; the groups are
        // then ANDed. For example, 有效 and 审中 plus country US give ((status=有效) or (status=审中)) and
        // ((pn = US)).
        List<String> status = new ArrayList<>();
        for (int i = 0; i < STATUS_BOXES.length; i++) {
            if (((CheckBox) findViewById(STATUS_BOXES[i])).isChecked()) {
                status.add(STATUS_CLAUSES[i]);
            }
        }
        List<String> country = new ArrayList<>();
        for (NationBean.NationItem nation : nations) {
            // One-character codes become a CN clause on pt and two-character codes a pn clause.
            // Codes of any other length are ignored even when selected.
            if (nation.isSelected() && nation.getCode().length() == 1) {
                country.add("((pn=cn) and (pt =" + nation.getCode() + "))");
            } else if (nation.isSelected() && nation.getCode().length() == 2) {
                country.add("(pn = " + nation.getCode() + ")");
            }
        }
        List<String> applicant = new ArrayList<>();
        for (int i = 0; i < applicants.size(); i++) {
            if (applicantChecks.get(i)) {
                applicant.add("(ap=" + applicants.get(i) + ")");
            }
        }
        List<String> flag = new ArrayList<>();
        for (int i = 0; i < FLAG_BOXES.length; i++) {
            if (((CheckBox) findViewById(FLAG_BOXES[i])).isChecked()) {
                flag.add(FLAG_CLAUSES[i]);
            }
        }
        String adDay = dateRange("ad", R.id.et_shenqing_start_time, R.id.et_shenqing_end_time);
        String pdDay = dateRange("pd", R.id.et_gongkai_start_time, R.id.et_gongkai_end_time);
        // Both ranges are checked before anything is returned, so one bad field cancels the whole
        // filter.
        if (adDay == null || pdDay == null) {
            ToastUtils.show("起止日期要类似20080808格式一样");
            return null;
        }
        List<String> groups = new ArrayList<>();
        // With nothing chosen every group is empty and the result is "".
        for (String group : new String[]{join(status), join(country), join(applicant), adDay, pdDay, join(flag)}) {
            if (group.length() > 0) {
                groups.add("(" + group + ")");
            }
        }
        return android.text.TextUtils.join(" and ", groups);
    }

    private static String join(List<String> clauses) {
        return android.text.TextUtils.join(" or ", clauses);
    }

    /** "" 无日期；一端为空时用 10000101 或今天补齐；格式不对返回 null */
    private String dateRange(String field, int startId, int endId) {
        // Only the length is checked: each end must be empty or exactly 8 characters, and digits
        // are not verified.
        String start = ((EditText) findViewById(startId)).getText().toString();
        String end = ((EditText) findViewById(endId)).getText().toString();
        if (start.isEmpty() && end.isEmpty()) {
            return "";
        }
        if ((start.length() != 8 && !start.isEmpty()) || (end.length() != 8 && !end.isEmpty())) {
            return null;
        }
        // A start of 20080808 with an empty end gives (ad=[20080808 to today's date from
        // DateUtil]), and an empty start becomes 10000101. The group wrapping in buildFilter adds
        // a second pair of parentheses.
        return "(" + field + "=[" + (start.isEmpty() ? "10000101" : start) + " to "
                + (end.isEmpty() ? DateUtil.getToday() : end) + "])";
    }
}
