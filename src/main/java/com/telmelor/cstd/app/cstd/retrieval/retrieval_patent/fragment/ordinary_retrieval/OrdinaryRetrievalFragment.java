/*
 * Patent keyword search screen: it takes a keyword that is typed, spoken by push-to-talk speech
 * recognition, or tapped in the history list, and opens PatentListActivity with it; it can also
 * open a photo/QR scan screen. Speech results come in through recognizerListener, are merged in
 * resultMap by their "sn" value and written into the search box. Search history is fetched through
 * the presenter on every resume and drawn by showSearchHistory. Delete requests also go through
 * the presenter, and their replies come back through the showClear* callbacks, which first check
 * whether the session has expired. initView must run before initData, and setVoiceStateListener
 * must be called before any voice gesture, because the voice UI calls that listener without a null
 * check.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.ordinary_retrieval;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.IatResultParser;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.patent.patentlist.PatentListActivity;
import com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.activity.PhotographScanQRCodeActivity;
import com.telmelor.cstd.app.cstd.retrieval.view.RetrievalPatentHistoryRecordView;
import com.telmelor.cstd.app.cstd.retrieval.view.RippleView;
import com.telmelor.cstd.lib.base.mvpbase.MvpFragment;
import com.telmelor.cstd.lib.base.mvpbase.MvpView;
import com.telmelor.cstd.lib.base.util.DensityUtil;
import com.telmelor.cstd.lib.base.util.SoftKeyboardHelper;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OrdinaryRetrievalView so the presenter can push replies back, and
 * View.OnClickListener so one onClick serves the four views registered in initView.
 */
public class OrdinaryRetrievalFragment extends MvpFragment<OrdinaryRetrievalPresenter> implements OrdinaryRetrievalView,
        View.OnClickListener {
    /**
     * Request code for the camera and storage request made before scanning;
     * onRequestPermissionsResult acts only on permissionRequestCode1, so a grant under this code
     * does not reopen the scan screen by itself.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    private EditText searchEditText;//专利查询
    private TextView searchButton;//专利查询按钮
    private RelativeLayout voiceButton, scanningLayout, backgroundLayout, voiceLayout;
    private ImageButton clearInputButton;
    private TextView voiceText, voiceDistinguishText;//显示 "语音搜索","文字识别"
    private ImageView voiceMicrophone;
    private RippleView rippleView;

    /**
     * Refreshed from isSessionExpired on each server reply; when it is true, the fragment goes to
     * LoginActivity instead of using that reply.
     */
    private boolean needLogin;//登录过期
    //语音识别相关
    private SpeechRecognizer speechRecognizer;
    /**
     * Passed as ENGINE_TYPE in configureRecognizer; initData assigns the same value again.
     */
    private String engineType = "cloud";
    /**
     * Return code of the last startListening call, compared with ErrorCode.SUCCESS to decide
     * whether to show a failure toast.
     */
    private int listenResult = 0;
    /**
     * Recognized text pieces keyed by each result's "sn" field. The LinkedHashMap keeps insertion
     * order, so the joined text follows arrival order, and a repeated sn replaces its earlier text
     * in place. It is cleared before each new listening session.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    /**
     * Sent as the fieldType extra with every search; nothing in this class reassigns it.
     */
    private String fieldType = "all";

    private RetrievalPatentHistoryRecordView historyRecordView;
    /**
     * Position of the last deleted history item, or -1 before any delete. showClearSingleHistory
     * hides the whole history view only when this is 0.
     */
    private int deleteMode = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run first because initData attaches listeners to the views it looks up.
        View v = inflater.inflate(R.layout.fragment_ordinary_retrieval, container, false);
        initView(v);
        initData();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any recognition in progress, then releases the recognizer created in initData.
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }

    /**
     * Receives "down" when the recording overlay opens and "up" when it closes.
     */
    private OnVoiceStateListener voiceStateListener;

    @Override
    public MvpView getMvpView() {
        return this;
    }

    /**
     * Lets the host follow the voice overlay; this fragment only ever sends "down" or "up".
     */
    public interface OnVoiceStateListener {
        void onStateChanged(String state);
    }

    public void setVoiceStateListener(OnVoiceStateListener listener) {
        voiceStateListener = listener;
    }

    /**
     * Wires the push-to-talk handler, the history delete and tap callbacks, keyboard focus and
     * search box listeners, then creates the recognizer. It also hides the voice button while the
     * soft keyboard is shown.
     */
    private void initData() {
        setVoiceTouchListener();
        historyRecordView.setOnDeleteHistoryRecordInterface(new RetrievalPatentHistoryRecordView.OnDeleteHistoryRecordListener() {
            @Override
            public void onDeleteRecord(String type, String records_id, int position) {
                Log.e("TAG", "---------返回删除类型：ALL表示全部删除，ITEM表示删除单条，ID表示被删除的id---:" + type + "=ID=" + records_id);
                // Saved before the request is sent, so showClearSingleHistory can read it when the
                // reply arrives.
                deleteMode = position;
                switch (type) {
                    case "ALL"://全部删除
                        presenter.requestClearHistory(DeviceUtil.getToken(getActivity()), DeviceUtil.getSecretKey(getActivity()), "1");
                        // The view is hidden right away, before the server answers;
                        // showClearHistory only checks for an expired session.
                        historyRecordView.setVisibility(View.GONE);
                        break;
                    case "ITEM"://单个删除
                        // The view stays visible here; it is hidden later only if the server
                        // reports success and deleteMode is 0.
                        presenter.requestClearSingleHistory(DeviceUtil.getToken(getActivity()), DeviceUtil.getSecretKey(getActivity()), records_id, "1");
                        break;
                }
            }
        });

        historyRecordView.setOnBlackItemContentInterface(new RetrievalPatentHistoryRecordView.OnBlackItemContentListener() {
            @Override
            public void onItemContent(String itemText) {
                Log.e("TAG", "-----返回选中内容-------:" + itemText);
                // A tapped record is searched like typed input: it is sent as both keyWord and
                // historyKeyWord, with the same searchType "1" that is used as the history type in
                // the presenter calls.
                Intent intent = new Intent(getActivity(), PatentListActivity.class);
                intent.putExtra("keyWord", itemText);
                intent.putExtra("historyKeyWord", itemText);
                intent.putExtra("fieldType", fieldType);
                intent.putExtra("searchType", "1");
                startActivity(intent);
            }
        });

        showKeyboard();
        initSearchListeners();

        SpeechUtility.createUtility(getActivity(), "appid=YOUR_IFLYTEK_APPID");
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        speechRecognizer = SpeechRecognizer.createRecognizer(getActivity(), initListener);

        engineType = "cloud";
        // Shows or hides the voice button depending on whether the soft keyboard is up, so the
        // button does not sit above the keyboard while the user types.
        SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(getActivity());
        softKeyboardHelper.setOnKeyboardStateListener(new SoftKeyboardHelper.OnKeyboardStateListener() {
            @Override
            public void onKeyboardShown(int offset) {
                voiceButton.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden(int offset) {
                voiceButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initSearchListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearInputButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);//输入内容改变时，清空按钮可视控制
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {//搜索点击事件
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled. Returning false lets the editor's default
                // handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索
                    // Input that is blank or only whitespace gives a toast. Other input is sent
                    // untrimmed, so leading and trailing spaces reach PatentListActivity.
                    if (searchEditText.getText().toString().trim().length() == 0) {
                        ToastUtils.show("请输入内容 ");
                    } else {
                        Intent intent = new Intent(getActivity(), PatentListActivity.class);
                        intent.putExtra("keyWord", searchEditText.getText().toString());//查询关键字
                        intent.putExtra("historyKeyWord", searchEditText.getText().toString());//历史查询关键字
                        intent.putExtra("fieldType", fieldType);//查询领域
                        intent.putExtra("searchType", "1");//查询类型
                        startActivity(intent);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Focuses the search box at once, then asks for the soft keyboard 300 ms later from a one-shot
     * Timer thread rather than directly after requestFocus.
     */
    private void showKeyboard() {
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(searchEditText, 0);
                }
            }
        }, 300);
    }

    /**
     * Looks up every widget from the inflated layout and sends clicks on the search button, the
     * clear button, the voice button and the scan layout to onClick.
     */
    private void initView(View v) {
        backgroundLayout = v.findViewById(R.id.rl_bg_color);
        searchEditText = v.findViewById(R.id.et_patent_search);
        searchButton = v.findViewById(R.id.tv_patent_search);
        voiceButton = v.findViewById(R.id.rl_voice);
        clearInputButton = v.findViewById(R.id.ib_clear_input);
        scanningLayout = v.findViewById(R.id.rl_scanning);
        rippleView = v.findViewById(R.id.id_ripple_view);
        voiceMicrophone = v.findViewById(R.id.iv_voice_microphone);
        voiceText = v.findViewById(R.id.tv_voice_text);
        voiceLayout = v.findViewById(R.id.rl_voice_layout);
        voiceDistinguishText = v.findViewById(R.id.tv_voice_distinguish);
        historyRecordView = v.findViewById(R.id.history_record_id);
        searchButton.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        scanningLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_patent_search:
                Log.e("TAG", "onClick: 我点击了检索");
                // Same check and extras as the keyboard search action, so both ways of searching
                // start PatentListActivity in the same way.
                if (searchEditText.getText().toString().trim().length() == 0) {
                    ToastUtils.show("请输入内容 ");
                } else {
                    Intent intent = new Intent(getActivity(), PatentListActivity.class);
                    intent.putExtra("keyWord", searchEditText.getText().toString());
                    intent.putExtra("historyKeyWord", searchEditText.getText().toString());
                    intent.putExtra("fieldType", fieldType);
                    intent.putExtra("searchType", "1");
                    startActivity(intent);
                }
                break;
            case R.id.ib_clear_input:
                searchEditText.setText("");
                break;
            case R.id.rl_voice:
                // Moves the toast to the top, 190 dp down after conversion to pixels, before
                // showing it.
                ToastUtils.setGravity(Gravity.TOP, 0, DensityUtil.dp2px(getContext(), 190));
                ToastUtils.show("抱歉，没听清");
                break;
            case R.id.rl_scanning:
                // On Android M and later, if any required permission is missing, it asks for them
                // and returns without opening the scanner. Below M, the scan screen opens
                // directly.
                if (!checkPermissions()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.requestPermissions(REQUIRED_PERMISSIONS,
                                REQUEST_CODE_PERMISSIONS);
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), PhotographScanQRCodeActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    private void showToast(String msg) {
        ToastUtils.show(msg);
    }

    //需要的相关权限
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Returns false at the first permission reported as denied, and true only when every entry in
     * REQUIRED_PERMISSIONS passes.
     */
    private boolean checkPermissions() {
        //校验相关权限
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission)
                    == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports how recognizer setup went; any code other than ErrorCode.SUCCESS is shown to the
     * user with that code.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("TAG", "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Callbacks for startListening: each result is merged into the search box, the hint text shows
     * and hides around speech, and the volume drives the ripple.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            voiceDistinguishText.setVisibility(View.GONE);//初始隐藏的 语音搜索
            Log.i("TTT", "开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            Log.i("TTT", "结束说话");
            voiceDistinguishText.setVisibility(View.VISIBLE);//初始隐藏的 语音搜索
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.i("TAG", "===" + results.getResultString());
            // isLast is not checked, so every result callback rewrites the box and resets the
            // voice UI.
            handleRecognizeResult(results);
        }

        @Override
        public void onError(SpeechError error) {
            Log.i("TTT", "==11=" + error.getErrorDescription() + "==" + error.getPlainDescription(true));
            // 20001 shows its description; any other error puts the voice UI back.
            if (error.getErrorCode() == 10118) {//没有说话
                resetVoiceUi();
            } else if (error.getErrorCode() == 20001) {
                voiceDistinguishText.setVisibility(View.VISIBLE);
                voiceDistinguishText.setText(error.getErrorDescription());
            } else {
                resetVoiceUi();
            }

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // The volume level is passed unchanged as the ripple animation speed.
            rippleView.setSpeed(volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Gets the text through IatResultParser, reads "sn" from the same JSON, stores the text under
     * that key, then rebuilds the box from all stored pieces in insertion order. For example, sn 1
     * "专利" and then sn 2 "检索" give "专利检索". If the JSON does not parse, sn stays null and the text
     * is stored under the null key, which LinkedHashMap accepts.
     */
    private void handleRecognizeResult(RecognizerResult results) {
        String text = IatResultParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn, text);

        StringBuilder resultBuffer = new StringBuilder();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }
        searchEditText.setText(resultBuffer.toString());
        // Puts the cursor at the end so typing continues after the recognized text.
        searchEditText.setSelection(searchEditText.length());
        resetVoiceUi();
    }

    private int permissionRequestCode1 = 2;

    /**
     * Clears any earlier parameters by setting PARAMS to null, then sets each one again: engine,
     * JSON results, Chinese language, the two VAD values, ASR_PTT, ASR_DWA, and saving the audio
     * as WAV under msc on external storage. It is called before each startListening and after the
     * microphone permission is granted.
     */
    public void configureRecognizer() {
        speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
        speechRecognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        speechRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        speechRecognizer.setParameter(SpeechConstant.ASR_DWA, "0");
    }

    /**
     * Undoes the ACTION_DOWN branch: restores the idle icon, label and colour, hides the
     * background, overlay and hint, and tells the listener "up".
     */
    private void resetVoiceUi() {
        voiceMicrophone.setImageResource(R.drawable.voice_microphone);
        voiceText.setText(R.string.voice_retrieval);
        voiceText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        backgroundLayout.setVisibility(View.GONE);
        voiceStateListener.onStateChanged("up");
        voiceLayout.setVisibility(View.GONE);
        voiceDistinguishText.setVisibility(View.GONE);
    }

    /**
     * Push-to-talk. ACTION_DOWN shows the recording UI and starts listening when the microphone
     * permission is granted. ACTION_UP either ends listening or resets the UI. Returning true
     * consumes every touch event on the button.
     */
    private void setVoiceTouchListener() {
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        voiceMicrophone.setImageResource(R.drawable.voice_start_microphone);
                        voiceText.setText(R.string.voice_retrieval_release);
                        voiceText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_20000000));
                        backgroundLayout.setVisibility(View.VISIBLE);
                        voiceStateListener.onStateChanged("down");
                        voiceLayout.setVisibility(View.VISIBLE);
                        // Without the permission, the recording UI stays shown while the request
                        // runs. The settings hint appears whenever the system says no rationale is
                        // needed, which covers both a first request and a permanent denial.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, permissionRequestCode1);
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                                ToastUtils.show("没有访问麦克风权限,请在设置-应用程序管理开启“麦克风”权限");
                            }
                        } else {//已经获取麦克风权限
                            // Clears both the box and resultMap so a new session does not add to
                            // old text.
                            searchEditText.setText("");
                            resultMap.clear();
                            configureRecognizer();
                            listenResult = speechRecognizer.startListening(recognizerListener);
                            if (listenResult != ErrorCode.SUCCESS) {
                                Log.e("TAG", "听写失败,错误码：" + listenResult);
                                showToast("听写失败,再来一遍");
                            } else {
                                Log.e("TAG", "请开始说话…");
                            }

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // stopListening lets the recognizer finish and deliver its result to
                        // recognizerListener, which then resets the UI. If nothing is listening,
                        // for example because permission was missing, the UI is reset here
                        // instead.
                        if (speechRecognizer.isListening()) {
                            speechRecognizer.stopListening();
                        } else {
                            resetVoiceUi();
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the microphone request. On a grant it configures the recognizer and shows
        // the recording UI, but does not call startListening, so speech starts only on the next
        // press.
        if (requestCode == permissionRequestCode1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show("请求成功");
            searchEditText.setText(null);
            resultMap.clear();
            configureRecognizer();
            Log.e("TAG", "--------onRequestPermissionsResult-");
            voiceMicrophone.setImageResource(R.drawable.voice_start_microphone);
            voiceText.setText(R.string.voice_retrieval_release);
            voiceText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_20000000));
            backgroundLayout.setVisibility(View.VISIBLE);
            voiceStateListener.onStateChanged("down");
            voiceLayout.setVisibility(View.VISIBLE);
            showToast("请开始说话…");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment comes back to the front, it empties the box and asks again for
        // history of type "1", with 20 as the last argument.
        searchEditText.setText("");
        presenter.requestSearchHistory(DeviceUtil.getToken(getActivity()), DeviceUtil.getSecretKey(getActivity()), "1", 20);
    }

    /**
     * Expects JSON with a boolean "success" and "data" holding an array of arrays, where the first
     * element of each row is the record text. optString turns that array into text, which
     * JSONArray parses again. For example, {"success":true,"data":[["a"],["b"]]} adds "a" and then
     * "b". A JSON null turns into the string "null" and hides the view, and so does an empty
     * string.
     */
    @Override
    public void showSearchHistory(String Json) {//获取搜索记录
        Log.i("TAG", "------getSearchHistory:" + Json);
        if (Json != null) {
            needLogin = isSessionExpired(Json, needLogin);
            // Checked before the old records are cleared, so an expired session leaves the shown
            // list as it was.
            if (needLogin) {
                navigateTo(getActivity(), LoginActivity.class);
                return;
            }
            historyRecordView.clearRecords();
            JSONObject rootJsonObject;
            try {
                rootJsonObject = new JSONObject(Json);
                boolean success = rootJsonObject.optBoolean("success");
                Object object = rootJsonObject.optString("data");
                if (success && !object.equals("null")) {//有数据
                    String jsonBody = rootJsonObject.optString("data");
                    if (jsonBody.length() > 0) {
                        JSONArray dataList = new JSONArray(jsonBody);
                        historyRecordView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONArray keyValue = dataList.optJSONArray(i);
                            // opt(0) is cast to String, so the first element of each row must be a
                            // JSON string.
                            String content = (String) keyValue.opt(0);//内容
                            historyRecordView.setItemData(content);
                        }
                    } else {
                        historyRecordView.setVisibility(View.GONE);
                    }
                } else {//没数据
                    historyRecordView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                Log.e("TAG", "普通检索历史记录数据解析失败：" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showSearchHistoryError(String error) {//搜索记录失败
        Log.e("TAG", "历史记录返回错误：：：" + error);
    }

    @Override
    public void showClearHistoryError(String error) {//清空历史记录
        Log.i("TAG", "清空历史记录成功：：：" + error);
    }

    @Override
    public void showClearSingleHistoryError(String error) {//清除单条历史记录
        Log.e("TAG", "清除单条历史记录返回错误：：：" + error);
    }

    @Override
    public void showClearHistory(String Json) {
        //清空历史记录
        needLogin = isSessionExpired(Json, needLogin);
        if (needLogin) {
            navigateTo(getActivity(), LoginActivity.class);
        }
    }

    @Override
    public void showClearSingleHistory(String Json) {//清除单条历史记录
        Log.i("TAG", "清除单条历史记录成功：：：" + Json);
        needLogin = isSessionExpired(Json, needLogin);
        if (needLogin) {
            navigateTo(getActivity(), LoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(Json);
            boolean success = jsonObject.optBoolean("success");
            // A reply with success false shows a toast and leaves the list unchanged. On success,
            // the view is hidden only when the deleted position was 0.
            if (!success) {
                ToastUtils.show("删除失败");
            } else {
                if (deleteMode == 0) {
                    historyRecordView.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            Log.i("TAG", "------------------------找灵感 删除单条历史记录 数据解析错误：" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
