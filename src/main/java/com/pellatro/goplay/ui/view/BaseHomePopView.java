/*
 * Abstract BaseView subclass that adds nothing beyond passing the context to BaseView's
 * constructor.
 */
package com.pellatro.goplay.ui.view;

import android.content.Context;

public abstract class BaseHomePopView extends BaseView {

    public BaseHomePopView(Context context) {
        super(context);


    }
}
