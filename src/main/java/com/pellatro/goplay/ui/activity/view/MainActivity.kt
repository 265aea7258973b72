package com.pellatro.goplay.ui.activity.view

import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.ui.activity.contract.IMainContract
import com.pellatro.goplay.ui.activity.presenter.MainPresenter

/**
 * The /app/main route's screen. Its contract, model and presenter add nothing, and nothing navigates here.
 */
class MainActivity : BaseMvpActivity<MainPresenter>(), IMainContract.View {

    override fun createPresenter(): MainPresenter = MainPresenter()

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
    }
}
