/*
 * Runs the sign-in screen: the button hands the typed user name and password to a SigninPresenter,
 * and the SignInView callbacks below react by showing or hiding the progress bar, opening Drawer
 * or showing a toast. onCreate sets things up in a fixed order: prefs first, then the layout, the
 * views and the presenter, and last the FCM token fetch. The token fetch finishes in the
 * background and stores its result in the prefs.
 */
package com.valvoto.cannon_auction.Login_SignUp.Login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.valvoto.cannon_auction.AppUtils.KeyboardClose
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Drawer
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse
import com.valvoto.cannon_auction.Login_SignUp.Login.Presenter.SignInPresenterImp
import com.valvoto.cannon_auction.Login_SignUp.Login.Presenter.SigninPresenter
import com.valvoto.cannon_auction.Login_SignUp.Login.View.SignInView
import com.valvoto.cannon_auction.R

import net.bohush.geometricprogressview.GeometricProgressView

class Login : AppCompatActivity(), SignInView {
    private lateinit var progressBar: GeometricProgressView
    private lateinit var tiUser: TextInputLayout
    private lateinit var tiPassword: TextInputLayout
    private var etUserName:TextInputEditText? = null
    private var etPassword:TextInputEditText? = null
    private lateinit var tvWelcome: TextView
    private lateinit var btnLogin: Button
    private lateinit var presenter: SigninPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before savedFireBaseToken, whose completion listener writes through
        // Prefs_Operation.
        Prefs_Operation.init(applicationContext)
        setContentView(R.layout.login)
        SetBackgroundColor(this).setTopBarColor(window)
        // The click listener set in initViews reads the lateinit presenter only when clicked, and
        // initPresenter runs right after, so the presenter is set before any click can happen.
        initViews()
        initPresenter()
        savedFireBaseToken()
    }

    private fun initViews() {
        progressBar = findViewById(R.id.progressBar)
        tiUser = findViewById(R.id.tiName)
        tiPassword = findViewById(R.id.tiPassword)
        etUserName = findViewById(R.id.etName)
        etPassword = findViewById(R.id.etPassword)
        tvWelcome = findViewById(R.id.tvWelcome)
        btnLogin = findViewById(R.id.btnSignIn)

        SetBackgroundColor(this).setpBarColor(progressBar)
        SetBackgroundColor(this).setTextInputIconColor(etUserName!!)
        SetBackgroundColor(this).setTextInputIconColor(etPassword!!)
        SetBackgroundColor(this).setTextInputtintColor(tiUser)
        SetBackgroundColor(this).setTextInputtintColor(tiPassword)
        SetBackgroundColor(this).setLoginButtonBackground(btnLogin)
        SetBackgroundColor(this).setTextViewtextColor(tvWelcome)

        // Closes the keyboard, then passes the raw text of both fields to the presenter with no
        // checks here; what happens on empty input is up to the presenter.
        btnLogin.setOnClickListener {
            KeyboardClose.keyboard_Close_Down(this@Login)
            presenter.onLoginClicked(etUserName?.text.toString(), etPassword?.text.toString())
        }

    }

    private fun savedFireBaseToken() {
        // store this device's FCM registration token in the prefs

        Firebase.messaging.token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                // On failure the token is only logged and nothing is written, so any token stored
                // earlier stays in the prefs.
                Log.w("json", "Fetching FCM registration token failed", task.exception)
                return@OnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result

            Log.d("json", "Fetching FCM$token")

            // Stored under the key "firebaseToken", overwritten each time this screen is created
            // and the fetch succeeds.
            Prefs_Operation.writeString(
                "firebaseToken", token.toString())

            LogCalls_Debug.d("json", token.toString())
        })

    }


    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter this view is gone after the activity's own teardown.
        presenter.onDestroy()
    }

    private fun initPresenter() {
        presenter = SignInPresenterImp(this)
    }

    /**
     * Only a non-null body with success == 1 counts as a login; a null body or any other value,
     * e.g. 0, shows the wrong-credentials toast.
     */
    override fun setSuccess(body: LoginResponse?) {
        LogCalls_Debug.d("json", "SucceLogin ${body?.success}")
        if (body != null && body.success == 1){
            val intent = Intent(this, Drawer::class.java)
            // NEW_TASK with CLEAR_TASK empties the task, so Back from Drawer cannot return to this
            // screen or to MainActivity below it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } else{
            Toast.makeText(applicationContext,"Wrong user name or password",Toast.LENGTH_LONG).show()
        }
    }

    override fun showError() {
        // A separate message from the wrong-credentials toast in setSuccess.
        Toast.makeText(applicationContext,"Error while login",Toast.LENGTH_LONG).show()
    }

    override fun showProgressbar() {
      progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        // GONE, not INVISIBLE, so the bar also gives up its layout space.
        progressBar.visibility = View.GONE
    }
}
