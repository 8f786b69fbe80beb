/*
 * Declares the calls a sign-in screen makes on its presenter.
 */
package com.valvoto.cannon_auction.Login_SignUp.Login.Presenter

interface SigninPresenter {
    fun onLoginClicked(strName:String, strPassword:String)
    fun onDestroy()
}
