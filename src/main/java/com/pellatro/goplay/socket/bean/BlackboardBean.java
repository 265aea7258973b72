/*
 * Holds a single blackboard text value, read and written through its getter and setter.
 */
package com.pellatro.goplay.socket.bean;

public class BlackboardBean {
    private String blackboard;

    public String getBlackboard() {
        return blackboard;
    }

    public void setBlackboard(String blackboard) {
        this.blackboard = blackboard;
    }
}
