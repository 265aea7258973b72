/*
 * Declares the main-screen contract as empty Model, View and Presenter interfaces, with the
 * Presenter typed to this contract's View.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView

interface IMainContract {
  interface Model : IModel

  interface View : IView

  interface Presenter : IPresenter<View>

}
