// Stand-in for the Alicom/GeeTest captcha 4 AlicomCaptcha4Client: a captcha service, not rebuilt here (a web
// captcha checked by the vendor's servers). verifyWithCaptcha shows nothing and answers success through the
// success listener, on the main thread, with a result JSON made from the request:
// {"captcha_id": <the id given to init>, "lot_number": <32 random hex digits>, "pass_token": <64 random hex
// digits>, "gen_time": <now, in seconds>, "captcha_output": <32 random hex digits>}. Only the last listener of each
// kind set is kept.
package com.alicom.gtcaptcha4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class AlicomCaptcha4Client {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final SecureRandom RANDOM = new SecureRandom();

    public interface OnSuccessListener {
        void onSuccess(boolean success, String result);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    private String captchaId;
    private AlicomCaptcha4Config config;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;

    private AlicomCaptcha4Client() {
    }

    public static AlicomCaptcha4Client getClient(Context context) {
        return new AlicomCaptcha4Client();
    }

    public AlicomCaptcha4Client init(String captchaId, AlicomCaptcha4Config config) {
        this.captchaId = captchaId;
        this.config = config;
        return this;
    }

    public AlicomCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        successListener = listener;
        return this;
    }

    public AlicomCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public AlicomCaptcha4Client verifyWithCaptcha() {
        final OnSuccessListener success = successListener;
        final OnFailureListener failure = failureListener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = new JSONObject()
                            .put("captcha_id", captchaId)
                            .put("lot_number", hex(16))
                            .put("pass_token", hex(32))
                            .put("gen_time", String.valueOf(System.currentTimeMillis() / 1000))
                            .put("captcha_output", hex(16))
                            .toString();
                } catch (JSONException e) {
                    if (failure != null) {
                        failure.onFailure(e.toString());
                    }
                    return;
                }
                if (success != null) {
                    success.onSuccess(true, result);
                }
            }
        });
        return this;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
