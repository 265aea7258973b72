// Stand-in for Material's AppBarLayout, only its offset listener type: the app uses no Material components, but
// SmartRefreshLayout v2's optional CoordinatorLayout support (com.scwang.smart.refresh.layout.util.DesignUtil)
// names it, and the JVM's bytecode verifier (unlike Android's) must load that type before SmartRefreshLayout can
// attach to a window. No AppBarLayout is ever made, so DesignUtil never takes that path.
package com.google.android.material.appbar;

public class AppBarLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
