// Stand-in for X5's WebBackForwardList: a WebView's history; hands on to android.webkit's.
package com.tencent.smtt.sdk;

public class WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    public WebHistoryItem getCurrentItem() {
        android.webkit.WebHistoryItem item = list == null ? null : list.getCurrentItem();
        return item == null ? null : new WebHistoryItem(item);
    }
}
