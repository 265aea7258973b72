/*
 * Callbacks that report success or failure messages and tip-dot placements.
 */
package com.pellatro.goplay.widget.quetion;

import com.pellatro.goplay.Go.GoPoint;

public interface OnPlayListener {

    void onSuccess(String msg);

    void onFail(String msg);

    /**
     * 小圆点提示
     */
    void onDropTip(GoPoint tipGoPoint);
}
