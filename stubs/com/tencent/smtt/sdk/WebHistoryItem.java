// Stand-in for X5's WebHistoryItem: an entry of a WebView's history; hands on to android.webkit's.
package com.tencent.smtt.sdk;

public class WebHistoryItem {
    private final android.webkit.WebHistoryItem item;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        this.item = item;
    }

    public String getTitle() {
        return item.getTitle();
    }
}
