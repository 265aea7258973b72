// Stand-in for SmartRefreshLayout v1's SmartRefreshLayout (com.scwang.smartrefresh.layout, not served by any
// registry): the v1 name over v2's real layout (io.github.scwang90:refresh-layout-kernel 2.1.0), which does all
// the work. The code only passes lambdas to setOnRefreshListener / setOnLoadMoreListener, so v2's listener and
// RefreshLayout types serve as they are.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
