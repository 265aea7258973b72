package com.pellatro.goplay.socket.bean;

/**
 * A board question: the problem's SGF and its title.
 */
public class SgfAutoBean {
    private String name;
    private String sgf;

    public String getName() {
        return name;
    }

    public String getSgf() {
        return sgf;
    }
}
