// Stand-in for JVerification's VerifyListener: the answer to a one-tap carrier login, with the login token as
// content on success (see JVerificationInterface).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
