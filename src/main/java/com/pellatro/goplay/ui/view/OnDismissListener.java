/*
 * Callback that BaseView.dismiss invokes after removing the view from its parent.
 */
package com.pellatro.goplay.ui.view;

public interface OnDismissListener {
    void onDismiss();
}
