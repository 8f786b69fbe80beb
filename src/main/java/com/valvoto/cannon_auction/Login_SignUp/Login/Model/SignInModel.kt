package com.valvoto.cannon_auction.Login_SignUp.Login.Model

/**
 * Login operations for the sign-in screen. Results of the network call and of the empty-field
 * check are reported through a listener, not through return values.
 */
interface SignInModel {
    /**
     * Fetch the login response from api.
     * @param strName
     * @param strPassword
     */
    fun getLoginResponse(strName: String, strPassword: String)

    /**
     * Save the LoginResponse object to the shared Prefs
     * @param response
     */
    fun savePrefsForNextScreen(response: LoginResponse)

    /**
     * Check if the fields are accidentally empty on SignIn Screen
     * @param strName
     * @param strPassword
     * return boolean
     */
    fun checkEmptyString(strName: String, strPassword: String): Boolean

    /**
     *  Set user has already logged in
     */
    fun setUserLoggedIn()
}
