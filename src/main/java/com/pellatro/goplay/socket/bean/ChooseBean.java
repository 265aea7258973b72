package com.pellatro.goplay.socket.bean;

import java.util.List;

/**
 * A choice question. answer is the right option's text; it may be null until the question ends.
 */
public class ChooseBean {
    private List<Option> options;
    private String answer;

    public List<Option> getOptions() {
        return options;
    }

    public String getAnswer() {
        return answer;
    }
}
