package com.pellatro.goplay.socket.bean;

/**
 * A course quiz message. status 1 shows the question, 0 ends it. whoPlay: 0 unknown, 1 black
 * first, 2 white first; the views fill it in from the record when it is 0.
 */
public class SocketMessageBean<T> {
    private int status;
    private int type;
    private int index;
    private int classroomId;
    private int broadcastId;
    private int whoPlay;
    private T data;

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public int getClassroomId() {
        return classroomId;
    }

    public int getBroadcastId() {
        return broadcastId;
    }

    public int getWhoPlay() {
        return whoPlay;
    }

    public void setWhoPlay(int whoPlay) {
        this.whoPlay = whoPlay;
    }

    public T getData() {
        return data;
    }
}
