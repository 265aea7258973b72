// Stand-in for Aliyun's UrlSource: the address a video player plays, not rebuilt here.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
