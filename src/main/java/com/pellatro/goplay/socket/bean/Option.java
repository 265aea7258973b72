package com.pellatro.goplay.socket.bean;

/**
 * One choice of a quiz question. isAnswer marks the right one.
 */
public class Option {
    private int index;
    private String text;
    private boolean isAnswer;

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public boolean isAnswer() {
        return isAnswer;
    }
}
