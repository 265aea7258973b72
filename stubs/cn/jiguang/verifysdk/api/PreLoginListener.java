// Stand-in for JVerification's PreLoginListener: the answer to a one-tap carrier login pre-fetch
// (see JVerificationInterface).
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {
    void onResult(int code, String content, JSONObject operatorReturn);
}
