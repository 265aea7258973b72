/*
 * Error value built from a message and a code, where the message defaults to empty and the code to
 * SERVER_FAILED (0). It can also be copied from another response bean, with that bean's data
 * turned into JSON text.
 */
package com.pellatro.goplay.network.http;

import com.blankj.utilcode.util.GsonUtils;

public class NetError extends BaseResponseBean<String> {

    public static final int SERVER_FAILED = 0;

    public NetError() {
        this("", SERVER_FAILED);
    }

    public NetError(String msg) {
        this(msg, SERVER_FAILED);
    }

    public NetError(String msg, int errorCode) {
        setMessage(msg);
        setCode(errorCode);
    }

    public NetError(BaseResponseBean error) {
        // With a null source, the setters are skipped and every field stays unset.
        if (null == error) {
            return;
        }

        setCode(error.getCode());
        setMessage(error.getMessage());
        setTimestamp(error.getTimestamp());
        setData(error.getData() == null ? null : GsonUtils.toJson(error.getData()));
    }
}
