/*
 * Declares no members; it only ties BaseModel to IPreLoginContract.Model.
 */
package com.pellatro.goplay.ui.activity.model

import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.ui.activity.contract.IPreLoginContract

class PreLoginModel : BaseModel(), IPreLoginContract.Model {
}
