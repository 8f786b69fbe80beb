/*
 * Drives the sign-in screen between a SignInView and a SignInModel. Each login click builds a
 * SignInModel_Imp with this presenter as its finished listener, rejects empty input through the
 * model, and otherwise shows progress and requests a login response. The model answers through
 * onSuccess, onError or onFailure, and each of these hides the progress bar first.
 */
package com.valvoto.cannon_auction.Login_SignUp.Login.Presenter

import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.SignInModel
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.SignInModel_Imp
import com.valvoto.cannon_auction.Login_SignUp.Login.View.SignInView
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner

class SignInPresenterImp(private var signInView: SignInView) : SigninPresenter, OnFinishedListner {
    private lateinit var signInModel: SignInModel

    override fun onLoginClicked(strName: String, strPassword: String) {
        signInModel=SignInModel_Imp(this)
        if (signInModel.checkEmptyString(strName, strPassword))
            signInView.showError()
        else {
            signInView.showProgressbar()
            signInModel.getLoginResponse(strName, strPassword)
        }
    }

    override fun onSuccess(body: Any?) {

        signInView.hideProgressbar()
        // The cast throws if the model hands over anything other than a LoginResponse, including
        // null.
        val response = body as LoginResponse
        if (response.success == 1) {
            // Only a success value of 1 marks the user as logged in and saves prefs, but the view
            // gets the response either way.
            signInModel.setUserLoggedIn()
            signInModel.savePrefsForNextScreen(response)
        }
        signInView.setSuccess(response)

    }

    override fun onError() {
        signInView.hideProgressbar()
        signInView.showError()
    }

    override fun onFailure(t: Throwable) {
        signInView.hideProgressbar()
        signInView.showError()
    }

    override fun onDestroy() {

    }
}
