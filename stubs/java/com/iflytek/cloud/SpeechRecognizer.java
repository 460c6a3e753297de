// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which Maven Central does not serve and
// whose engine is native. The microphone and the speech cloud are a device and a vendor service:
// here the recognizer "hears" the sentence in the text file that the setting "cstd.microphone.text"
// (a JVM system property) names, and reports it as the SDK does on the main thread: begin of
// speech, the volume, the result in the SDK's dictation JSON (each word of the sentence one
// ws/cw entry) after the end of speech. With nothing to hear it reports the no-speech error 10118.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private boolean listening;
    private int session;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        listening = true;
        final int current = ++session;
        final String heard = heard();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != session) {
                    return;
                }
                listening = false;
                if (heard.isEmpty()) {
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
                    return;
                }
                listener.onBeginOfSpeech();
                listener.onVolumeChanged(Math.min(30, heard.length()), new byte[0]);
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(resultJson(heard)), true);
            }
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        listening = false;
        session++;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private static String heard() {
        File file = new File(System.getProperty("cstd.microphone.text", ""));
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
        } catch (IOException e) {
            return "";
        }
    }

    private static String resultJson(String sentence) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : sentence.split("\\s+")) {
                JSONArray cw = new JSONArray().put(new JSONObject().put("w", word).put("sc", 0));
                ws.put(new JSONObject().put("bg", 0).put("cw", cw));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
