package com.pellatro.goplay.socket;

/**
 * An incoming socket frame: {"messageId", "retryId", "opCode", "data": {"code", "msg", "result"}}.
 * A non-empty retryId asks for a MESSAGE_CONFIRM.
 */
public class BaseMessage<T> {
    private String messageId;
    private String retryId;
    private int opCode;
    private Data<T> data;

    public String getMessageId() {
        return messageId;
    }

    public String getRetryId() {
        return retryId;
    }

    public int getOpCode() {
        return opCode;
    }

    public Data<T> getData() {
        return data;
    }

    /**
     * code is "ok" on success; otherwise msg is shown to the user.
     */
    public static class Data<T> {
        private String code;
        private String msg;
        private T result;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public T getResult() {
            return result;
        }
    }
}
