/*
 * A read-only bean filled from the socket message data; options holds this question's choices.
 */
package com.pellatro.goplay.socket.bean;

import java.util.List;

/**
 * A choice question about one image.
 */
public class ImageChooseBean {
    private String name;
    private String imageUrl;
    private List<Option> options;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Option> getOptions() {
        return options;
    }
}
