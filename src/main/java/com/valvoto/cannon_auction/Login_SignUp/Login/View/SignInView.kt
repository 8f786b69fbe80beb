/*
 * Callbacks the sign-in presenter uses to show progress, errors and a login result.
 */
package com.valvoto.cannon_auction.Login_SignUp.Login.View

import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse

interface SignInView {
    fun showProgressbar()
    fun hideProgressbar()
    fun setSuccess(body: LoginResponse?)
    fun showError()
}
