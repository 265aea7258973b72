package com.pellatro.goplay.socket.bean;

import java.util.List;

/**
 * A choice question about a position given as SGF.
 */
public class SgfChooseBean {
    private String name;
    private String sgf;
    private List<Option> options;

    public String getName() {
        return name;
    }

    public String getSgf() {
        return sgf;
    }

    public List<Option> getOptions() {
        return options;
    }
}
