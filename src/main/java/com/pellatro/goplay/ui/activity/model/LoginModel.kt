/*
 * Implements the login contract's model with no members of its own.
 */
package com.pellatro.goplay.ui.activity.model

import com.pellatro.goplay.base.framework.m.BaseModel
import com.pellatro.goplay.ui.activity.contract.ILoginContract

class LoginModel : BaseModel(), ILoginContract.Model {


}
