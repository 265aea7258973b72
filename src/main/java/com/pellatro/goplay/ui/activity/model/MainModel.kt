/*
 * Implements the main contract's model with no members of its own.
 */
package com.pellatro.goplay.ui.activity.model

import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.ui.activity.contract.IMainContract

class MainModel : BaseModel(), IMainContract.Model {
}
