// Stand-in for SmartRefreshLayout v1's ClassicsHeader (not served by any registry): the v1 name over v2's real
// classic header (io.github.scwang90:refresh-header-classics 2.1.0), which does all the work.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }
}
