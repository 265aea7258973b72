/*
 * Plain mutable data holder for one video entry: text fields, two int ids and a list of quiz
 * items, each read and written through getter and setter pairs with no checks. It is Serializable,
 * so Java serialization succeeds only if the list and its VideoQuizBean elements are serializable
 * too.
 */
package com.pellatro.goplay.bean;

import java.io.Serializable;
import java.util.List;

public class VideoDetailBean implements Serializable {
    private String imageUrl;
    private String videoUrl;
    private String classroomName;
    /**
     * Duration and seen time are kept as text; nothing here parses them.
     */
    private String duration;
    private String seeTime;

    /**
     * Unset int ids read as 0 rather than null, so 0 cannot be told apart from missing.
     */
    private int interaction_id;
    private int classroomId;
    private String board_content;
    private String skin_code;

    public String getSkin_code() {
        return skin_code;
    }

    public void setSkin_code(String skin_code) {
        this.skin_code = skin_code;
    }

    public String getBoard_content() {
        return board_content;
    }

    public void setBoard_content(String board_content) {
        this.board_content = board_content;
    }

    public int getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(int classroomId) {
        this.classroomId = classroomId;
    }

    public int getInteraction_id() {
        return interaction_id;
    }

    public void setInteraction_id(int interaction_id) {
        this.interaction_id = interaction_id;
    }

    /**
     * Null until set; the getter returns the stored list itself, so changes made through it change
     * this object.
     */
    private List<VideoQuizBean> quiz_list;

    public List<VideoQuizBean> getQuiz_list() {
        return quiz_list;
    }

    public void setQuiz_list(List<VideoQuizBean> quiz_list) {
        this.quiz_list = quiz_list;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSeeTime() {
        return seeTime;
    }

    public void setSeeTime(String seeTime) {
        this.seeTime = seeTime;
    }
}
