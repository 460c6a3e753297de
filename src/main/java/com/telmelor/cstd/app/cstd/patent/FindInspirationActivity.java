/*
 * Drives a search screen where the user types or dictates a sentence and is then sent to
 * FindListActivity with it as the "sentence" extra. Holding the mic button starts a cloud speech
 * recognizer. Each partial result is stored under its sn in an insertion-ordered map, the map is
 * rejoined into the text field, and the final result triggers the search. On every resume the
 * screen reloads up to 20 history entries of type "2" through ApiService2. Tapping a history entry
 * searches it again, and the history view's delete requests remove one entry or all of them
 * through the same service. Each history reply that is parsed is first checked with
 * isSessionExpired, and a true result opens LoginActivity instead of updating the view.
 */
package com.telmelor.cstd.app.cstd.patent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.index.IatResultParser;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.patent.findlist.FindListActivity;
import com.telmelor.cstd.app.cstd.retrieval.view.RetrievalPatentHistoryRecordView;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.StatusBarUtils;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import rx.Subscriber;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看灵感 页面
 */

public class FindInspirationActivity extends BaseActivity implements View.OnClickListener {
    //[botton]:关闭按钮
    private RelativeLayout closeLayout;
    //[botton]:语音输入按钮
    private ImageView micButton;
    //按钮背影图像
    private ImageView micBackground;
    /**
     * [TextView]:语音输入相关提示
     */
    private TextView tipsView;
    //[EditText]:语音输入内容
    private EditText inputText;
    //[HistoryRecordView]:检索历史记录
    private RetrievalPatentHistoryRecordView historyRecordView;

    //是否跳转登录页标志
    private boolean needLogin;

    //开启语音权限请求码
    private int permissionRequestCode = 0x02;
    // 语音识别对象
    private SpeechRecognizer speechRecognizer;

    //返回的句子集合
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    //听写引擎类型
    private String engineType = SpeechConstant.TYPE_CLOUD;
    /**
     * Position of the last history row the user asked to delete, or -1 before any delete. It is
     * set before either delete request is sent, and only the single-item reply reads it.
     */
    private int deletePosition = -1;
    /**
     * 初始化语音识别状态监听
     */
    private InitListener initListener = new InitListener() {
        // Receives the engine's init code. Any value other than ErrorCode.SUCCESS is only shown as
        // a toast, and the recognizer is not created again.
        @Override
        public void onInit(int i) {
            Log.d("TAG", "SpeechRecognizer init() code = " + i);
            if (i != ErrorCode.SUCCESS) {
                showToast("初始化失败，错误码：" + i);
            }
        }
    };


    /**
     * Return code of the most recent startListening call, compared with ErrorCode.SUCCESS in the
     * mic touch handler.
     */
    int listenResult = 0;
    /**
     * 语音识别监听器
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            // Logs only the size of the audio buffer passed with each volume change; the level
            // itself is not used.
            Log.d("TAG", "返回音频数据：" + bytes.length);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            Log.i("TTT", "结束说话");
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            Log.i("TAG", "===" + recognizerResult.getResultString());
            // appendResult must run before startSearch because startSearch reads the sentence from
            // the text field, not from the result object.
            appendResult(recognizerResult);
            // The last result arrives after the end of speech; the search uses the whole text.
            if (b) {
                startSearch();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // A recognition error only produces a toast. No search starts, and the mic views keep
            // the state the last touch event left them in.
            showToast(speechError.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_inspiration);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarMode(this, true, true);
        // initView must run before initListeners, which attaches handlers to the views it looks
        // up.
        initView();
        initListeners();
        // 替换成申请的 APPID
        SpeechUtility.createUtility(this, "appid=" + "YOUR_APPID");
        // 1.创建SpeechRecognizer对象，第2个参数：本地听写时传InitListener
        speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener);
        //设置识别引擎
        engineType = SpeechConstant.TYPE_CLOUD;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops any session still recording before destroy releases the recognizer created
        // in onCreate.
        speechRecognizer.cancel();
        // 退出时释放连接
        speechRecognizer.destroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code used by the mic touch handler is handled. On grant the field and
        // resultMap are cleared and parameters are set, but startListening is only called from
        // ACTION_DOWN, so recording starts on the next press.
        if (requestCode == permissionRequestCode) {
            // An empty grantResults array means the request was interrupted, so it is treated the
            // same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                inputText.setText(null);// 清空显示内容
                resultMap.clear();
                // 设置参数
                setRecognizerParams();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is fetched again each time the screen returns to the foreground, and the field
        // is emptied, so a sentence searched before leaving is gone on return.
        initData();
        inputText.setText("");
    }

    /**
     * 开启查询
     */
    private void startSearch() {
        // The idle mic look is restored first because this is also reached from the final speech
        // result, while the listening background may still be visible.
        tipsView.setVisibility(View.VISIBLE);
        micBackground.setVisibility(View.GONE);
        // The text is compared with "" without trimming, so input made only of spaces passes this
        // check. The editor action path trims before calling here.
        if (!"".equals(inputText.getText().toString())) {
            Intent intent = new Intent(this, FindListActivity.class);
            intent.putExtra("sentence", inputText.getText().toString());
            startActivity(intent);
        } else {
            ToastUtils.show("请输入内容");
        }
    }

    private void initListeners() {
        closeLayout.setOnClickListener(this);
        micButton.setOnClickListener(this);
        setMicTouchListener();
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Input is trimmed here, so spaces alone give a toast instead of a search.
                // Returning false lets the keyboard's default handling of the action run as well.
                if (inputText.getText().toString().trim().length() == 0) {
                    ToastUtils.show("请输入内容 ");
                } else {
                    startSearch();
                }
                return false;
            }
        });

        historyRecordView.setOnDeleteHistoryRecordInterface(new RetrievalPatentHistoryRecordView.OnDeleteHistoryRecordListener() {
            @Override
            public void onDeleteRecord(String delete, String sentence, int position) {
                // Stored before the request is sent so the single-item reply can read it later.
                // Only "ALL" and "ITEM" are handled; any other value sends nothing.
                deletePosition = position;
                switch (delete) {
                    case "ALL":
                        // Type "2" matches the type passed by loadHistory, so deletes act on the
                        // same history list that is shown.
                        deleteAllHistory(DeviceUtil.getToken(FindInspirationActivity.this), DeviceUtil.getSecretKey(FindInspirationActivity.this), "2");
                        break;
                    case "ITEM":
                        deleteHistoryItem(DeviceUtil.getToken(FindInspirationActivity.this), DeviceUtil.getSecretKey(FindInspirationActivity.this), sentence, "2");
                        break;
                }
            }
        });

        historyRecordView.setOnBlackItemContentInterface(new RetrievalPatentHistoryRecordView.OnBlackItemContentListener() {
            @Override
            public void onItemContent(String itemContent) {
                Log.e("TAG", "-----返回选中内容-------:" + itemContent);
                // The chosen history text is copied into the field because startSearch reads the
                // sentence only from there.
                inputText.setText(itemContent);
                startSearch();
            }
        });
    }

    /**
     * 设置按钮监听
     */
    private void setMicTouchListener() {
        micButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Permission is checked on every press. When it is missing, a request is
                        // made and the touch is consumed without listening, whether or not a
                        // rationale should be shown.
                        int hasRecordPermission = ContextCompat.checkSelfPermission(FindInspirationActivity.this, Manifest.permission.RECORD_AUDIO);
                        if (hasRecordPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(FindInspirationActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, permissionRequestCode);
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    FindInspirationActivity.this, Manifest.permission.RECORD_AUDIO)) {
                                Log.i("TAG", "音频权限申请。。。：");
                                return true;
                            } else {
                                ToastUtils.show("没有访问麦克风权限,请在设置-应用程序管理开启“麦克风”权限");
                                return true;
                            }
                        } else {
                            // Clearing both the field and resultMap before a new session keeps
                            // pieces of an earlier utterance out of the rebuilt text.
                            inputText.setText(null);// 清空显示内容
                            resultMap.clear();
                            // 设置参数
                            setRecognizerParams();
                            // startListening reports failure through its return code, not an
                            // exception. The views switch to the listening look below even when
                            // that code is an error.
                            listenResult = speechRecognizer.startListening(recognizerListener);
                            showToast("请开始说话…");
                            if (listenResult != ErrorCode.SUCCESS) {
                                Log.e("TAG", "听写失败,错误码：" + listenResult);
                                showToast("听写失败,再来一遍");
                            } else {
                                Log.e("TAG", "请开始说话…");
                            }
                            tipsView.setVisibility(View.GONE);
                            micBackground.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // Releasing the button only restores the idle look. No stop call is made, so
                    // recording continues until the end-point silence set in setRecognizerParams
                    // or an error.
                    case MotionEvent.ACTION_UP: {
                        tipsView.setVisibility(View.VISIBLE);
                        micBackground.setVisibility(View.GONE);
                        break;
                    }
                }
                // Returning true for every action consumes the touch, so the view's own click
                // handling does not fire for the mic button.
                return true;
            }
        });
    }

    /**
     * 更新返回句子
     *
     * @param results
     */
    private void appendResult(RecognizerResult results) {
        // Each result JSON is parsed twice: once for its text and once for the sn field that
        // orders it.
        String text = IatResultParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives "" when sn is absent. If parsing throws, sn stays null and the text
            // is stored under the null key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A result that reuses an earlier sn replaces that piece of text, and LinkedHashMap keeps
        // it at its first-insertion place. For example, sn 1 "我想" and sn 2 "找灵感" rebuild the field
        // as "我想找灵感".
        resultMap.put(sn, text);

        StringBuilder resultBuffer = new StringBuilder();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }

        Log.e("TAG", "==========vvv: " + resultBuffer.toString());
        inputText.setText(resultBuffer.toString());
        // Moves the cursor to the end so the newest words stay in view after setText.
        inputText.setSelection(inputText.length());
    }

    /**
     * 提示
     */
    private void showToast(String string) {
        ToastUtils.show(string);
    }


    private void initData() {
        // Requests at most 20 records of type "2", using the token and secret key stored on the
        // device.
        loadHistory(DeviceUtil.getToken(FindInspirationActivity.this), DeviceUtil.getSecretKey(FindInspirationActivity.this), "2", 20);
    }

    private void initView() {
        closeLayout = this.findViewById(R.id.rl_close_inspiration);
        inputText = this.findViewById(R.id.et_find_inspiration);
        micButton = this.findViewById(R.id.iv_button);
        micBackground = this.findViewById(R.id.iv_button_bg);
        tipsView = this.findViewById(R.id.tv_tips);
        historyRecordView = this.findViewById(R.id.history_record_id);
    }

    /**
     * 获取历史检索记录
     */
    public void loadHistory(String ua, String sign, String type, int max) {
        ApiService2.getInstance().getSearchHistory(ua, sign, type, max, new Subscriber<String>() {
            @Override
            public void onError(Throwable e) {

                Log.e("TAG", "找灵感 历史记录 返回错误：：：" + e.getLocalizedMessage());
            }

            @Override
            public void onNext(String s) {
                // A null reply is dropped before the session check, so needLogin keeps its
                // previous value.
                if (s == null) {
                    return;
                }
                // isSessionExpired receives the stored flag along with the reply. Its result is
                // kept in needLogin and passed into the next reply's check.
                needLogin = isSessionExpired(s, needLogin);
                if (needLogin) {
                    navigateTo(FindInspirationActivity.this, LoginActivity.class);
                } else {
                    // Existing rows are cleared before parsing, so each load replaces the list
                    // instead of appending to it.
                    historyRecordView.clearRecords();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // The view is hidden when success is false, when data is the text "null",
                        // or (below) when data is empty.
                        if (!jsonObject.optBoolean("success") || jsonObject.optString("data").equals("null")) {
                            historyRecordView.setVisibility(View.GONE);
                        } else {
                            if (jsonObject.optString("data").length() > 0) {
                                String data = jsonObject.optString("data");
                                // data is expected to be an array of arrays whose element 1 is the
                                // sentence. For example, [[7,"a"],[8,"b"]] adds "a" and then "b".
                                JSONArray jsonArray = new JSONArray(data);
                                historyRecordView.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONArray object = jsonArray.optJSONArray(i);
                                    String sentence = (String) object.opt(1);
                                    historyRecordView.setItemData(sentence);
                                }
                            } else {
                                historyRecordView.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        // On a parse error the rows are already cleared and the view keeps its
                        // previous visibility.
                        Log.e("TAG", "普通检索历史记录数据解析失败：" + e.getLocalizedMessage());
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onCompleted() {

            }
        });

    }


    /**
     * 设置参数
     */
    public void setRecognizerParams() {
        // Called before each recording, from both the touch handler and the permission result, so
        // a change here applies from the next session on. The PARAMS reset comes first so the
        // values below are set after it.
        this.speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        //设置返回结果格式
        speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        //设置语言
        this.speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        this.speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        this.speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        this.speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        speechRecognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The path is rebuilt from external storage on each call, so every session writes to the
        // same iat.wav file.
        speechRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");

        //动态识别标志设置
        speechRecognizer.setParameter("asr_dwa", "0");
    }

    @Override
    public void onClick(View v) {
        // Only the close layout is handled. The mic button is also registered here, but its touch
        // listener consumes its events.
        switch (v.getId()) {
            case R.id.rl_close_inspiration:
                finish();
                break;
        }
    }

    /**
     * 历史记录删除单条
     */
    public void deleteHistoryItem(String ua, String sign, String sentence, String type) {
        // Sends the sentence itself, not its position, to identify the record on the server.
        ApiService2.getInstance().clearSingleHistory(ua, sign, sentence, type, new Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
                Log.e("TAG", "找灵感 删除单条历史记录 返回错误：：：" + e.getLocalizedMessage());
            }

            @Override
            public void onNext(String s) {
                Log.i("TAG", "------------------------找灵感 删除单条历史记录：" + s);
                needLogin = isSessionExpired(s, needLogin);
                if (needLogin) {
                    navigateTo(FindInspirationActivity.this, LoginActivity.class);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (!jsonObject.optBoolean("success")) {
                            ToastUtils.show("删除失败");
                        } else {
                            // On success the whole history view is hidden only when deletePosition
                            // is 0; other positions leave the view as it is.
                            if (deletePosition == 0) {
                                historyRecordView.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        Log.i("TAG", "------------------------找灵感 删除单条历史记录 数据解析错误：" + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onCompleted() {

            }
        });
    }


    /**
     * 删除全部检索历史记录
     */
    public void deleteAllHistory(String ua, String sign, String type) {

        // Clears every record of the given type on the server.
        ApiService2.getInstance().clearHistory(ua, sign, type, new Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
                Log.e("TAG", "找灵感 删除全部历史记录 返回错误：：：" + e.getLocalizedMessage());
            }

            @Override
            public void onNext(String s) {
                needLogin = isSessionExpired(s, needLogin);
                if (needLogin) {
                    navigateTo(FindInspirationActivity.this, LoginActivity.class);
                } else {
                    Log.i("TAG", "------------------------找灵感 删除全部历史记录：" + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A successful reply changes nothing on screen here. Only a false success
                        // gives a toast, and a parse failure is only logged.
                        if (!jsonObject.optBoolean("success")) {
                            ToastUtils.show("删除失败");
                        }
                    } catch (JSONException e) {
                        Log.i("TAG", "------------------------找灵感 删除全部历史记录 数据解析错误：" + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

}
