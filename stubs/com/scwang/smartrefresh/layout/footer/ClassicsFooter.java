// Stand-in for SmartRefreshLayout v1's ClassicsFooter (not served by any registry): the v1 name over v2's real
// classic footer (io.github.scwang90:refresh-footer-classics 2.1.0), which does all the work.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }
}
