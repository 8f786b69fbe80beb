package com.valvoto.cannon_auction

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.valvoto.cannon_auction.Login_SignUp.Login.Login
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.google.firebase.FirebaseApp
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.Retrofit
import stubserver.StubServer

/**
 * Runs the app against the stand-in server on a loopback port. Retrofit posts its replies to the
 * main looper as it does on a device, so a test idles that looper until the reply is handled.
 */
abstract class AppTestBase {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        // The system starts the manifest's FirebaseInitProvider before the app; Robolectric does not.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        }
        server = StubServer().start()
        ApiRetrofit.BASE_URL = server.baseUrl
        // Retrofit picks its Android platform, with main-looper callbacks, on a Dalvik VM only.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Retrofit.Builder()
        System.setProperty("java.vm.name", vm)
    }

    @After
    fun stopServer() = server.stop()

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /** Logs in through the Login screen and opens the Drawer it starts. */
    fun login(user: String, password: String): ActivityController<Drawer> {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        login.view<EditText>(R.id.etName).setText(user)
        login.view<EditText>(R.id.etPassword).setText(password)
        login.view<Button>(R.id.btnSignIn).performClick()
        var next: android.content.Intent? = null
        waitFor("the Drawer to start") { next = shadowOf(login).nextStartedActivity; next != null }
        return Robolectric.buildActivity(Drawer::class.java, next).setup()
    }
}
