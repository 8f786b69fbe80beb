package com.valvoto.cannon_auction

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valvoto.cannon_auction.Login_SignUp.Login.Login
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.google.firebase.FirebaseApp
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.Retrofit
import stubserver.StubServer
import java.io.ByteArrayOutputStream
import java.time.Duration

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
        // FileProvider keeps its roots in a static cache, while each test has its own storage folder.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        server = StubServer().start()
        // Set before any screen is built, so the app's calls reach this test's server.
        ApiRetrofit.BASE_URL = server.baseUrl
        // Retrofit picks its Android platform, with main-looper callbacks, on a Dalvik VM only.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        // The builder is thrown away. Building it is what makes Retrofit pick its platform and
        // keep it, while the VM name reads Dalvik.
        Retrofit.Builder()
        // The real name is put back at once, so nothing else sees the fake VM.
        System.setProperty("java.vm.name", vm)
    }

    @After
    fun stopServer() = server.stop()

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is wall-clock time: 10_000 ms from the first call.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Idling runs everything posted to the main looper, including Retrofit's reply
            // callbacks.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The condition is tried once more after the deadline passes. fail throws, which ends
            // the loop.
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // A real pause, so the server thread can answer between rounds.
            Thread.sleep(20)
        }
    }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /**
     * requireView throws if the fragment has no view yet.
     */
    fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    /** Waits until the Drawer shows the destination, with time passing, and returns its screen. */
    fun current(drawer: Drawer, destination: Int): Fragment {
        waitFor("the destination") {
            // This advances the looper's own clock by 100 ms each round. That lets delayed
            // navigation work run, which the real sleep never does.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            drawer.navController!!.currentDestination!!.id == destination
        }
        return drawer.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!
    }

    /** A list's rows, laid out on a screen 1080 pixels wide. */
    fun rowViews(rv: RecyclerView): List<View> {
        // Exact width and unspecified height let the list grow tall enough that every row is laid
        // out and becomes a child.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Grants what PermissionFragmentKotlin asks for before a camera or gallery opens, as a user would. */
    fun grantMediaPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
    )

    /** A small PNG, as the camera or the gallery hands one over. */
    fun photoBytes(): ByteArray {
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 has no effect.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    /**
     * Answers the gallery that the app started with a photo: the gallery hands back a media Uri
     * that the content resolver opens. Returns that Uri.
     */
    fun answerGallery(activity: Activity, gallery: Intent, photo: ByteArray): Uri {
        // Fails here if the app started anything other than a pick.
        assertEquals(Intent.ACTION_PICK, gallery.action)
        val picked = Uri.parse("content://media/external/images/media/7")
        // Each open gets a fresh stream over the same bytes, so the app may read the photo more
        // than once.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(picked) { photo.inputStream() }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(picked))
        return picked
    }

    /** Logs in through the Login screen and opens the Drawer it starts. */
    fun login(user: String, password: String): ActivityController<Drawer> {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        login.view<EditText>(R.id.etName).setText(user)
        login.view<EditText>(R.id.etPassword).setText(password)
        login.view<Button>(R.id.btnSignIn).performClick()
        var next: android.content.Intent? = null
        // nextStartedActivity removes the intent from the queue, so it must be kept in next once
        // seen.
        waitFor("the Drawer to start") { next = shadowOf(login).nextStartedActivity; next != null }
        // Built from that intent, so the Drawer gets the extras Login put in it.
        return Robolectric.buildActivity(Drawer::class.java, next).setup()
    }
}
