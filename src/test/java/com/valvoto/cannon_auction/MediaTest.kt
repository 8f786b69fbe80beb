/*
 * Drives the vehicle-media screens under Robolectric against the in-process test server. Most
 * tests log in, seed the two preferences the vehicle form writes, move the Drawer's NavController
 * to the categories screen, click real views, and then check both the UI and the server's "media"
 * list. The helpers find the fragment shown in the nav host, wait for a destination or an exact
 * adapter count, and answer the camera and gallery intents the screens start for a result. Uploads
 * are checked by comparing the stored Data with the Base64 of the bytes handed in.
 */
package com.valvoto.cannon_auction

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.valvoto.cannon_auction.AddVehicle.Add_Media.AnyCallBackRetorfit
import com.valvoto.cannon_auction.AddVehicle.Add_Media.Upload_Media_VMT
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.Network_Stuff.ApiInterface
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import okhttp3.RequestBody
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.MediaRoutes
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64

/** Vehicle media, reached as after adding vehicle 1 (the prefs the vehicle form sets). */
@RunWith(RobolectricTestRunner::class)
class MediaTest : AppTestBase() {
    /**
     * The eight photo categories in the order the grid must list them; the first test compares the
     * row titles to this list exactly, so any reordering in the grid fails it.
     */
    private val names = listOf("FRONT", "REAR", "DRIVER SIDE", "PASSENGER SIDE", "DASHBOARD", "TIRES", "FRONT INTERIOR", "REAR INTERIOR")

    /**
     * Runs before each test, so every flow that starts the camera, the recorder or the gallery
     * begins with the media permissions already granted.
     */
    @Before
    fun grantPermissions() = grantMediaPermissions()

    /**
     * The screen on show is the nav host's primary navigation fragment; both !! make a lookup
     * before the host has a destination fail with a NullPointerException instead of returning an
     * older screen.
     */
    private fun current(drawer: Drawer): Fragment = drawer.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Blocks on waitFor until the NavController's current destination has this id; call it after
     * each navigate, click or popBackStack that changes screens, before reading views through
     * current.
     */
    private fun at(drawer: Drawer, destination: Int) =
        waitFor("destination") { drawer.navController!!.currentDestination!!.id == destination }

    /** Logs in, sets veh_id and the counts as the vehicle form saves them, and opens the categories. */
    private fun openCategories(user: String = "admin", password: String = "admin123"): Drawer {
        val drawer = login(user, password).get()
        // Vehicle 3 is the vehicle whose media the server already holds. The counts saved here are
        // taken from the server's own view of it, so the "( 3/8 ) Uploaded" text and the icons
        // follow whatever media is seeded for vehicle 3.
        Prefs_Operation.writeInt("veh_id", 3)
        // imagevideocoun is kept as a JSON string; later tests parse it back with org.json and
        // read categoryimagecount and imagevideocount.tires from it.
        Prefs_Operation.writeString("imagevideocoun", Gson().toJson(MediaRoutes.counts(server, "3")))
        drawer.navController!!.navigate(R.id.action_addVehicle_to_addcategories_vmt)
        at(drawer, R.id.addCategories_VMT)
        return drawer
    }

    /**
     * Matches a category row by its exact title; first throws NoSuchElementException when no row
     * returned by rowViews has that name, so a renamed or missing category fails at once.
     */
    private fun tile(drawer: Drawer, name: String): View =
        rowViews(current(drawer).requireView().findViewById(R.id.rv_grid))
            .first { it.findViewById<TextView>(R.id.tvProfile_Name).text == name }

    /**
     * Returns the resource id the row's icon drawable was created from, read through Robolectric's
     * shadow. The tests use it to tell a done category (the _red drawable) from one still to do
     * (the plain one).
     */
    private fun icon(tile: View) = shadowOf(tile.findViewById<ImageView>(R.id.imgProfileNew).drawable).createdFromResId

    /**
     * Waits until the adapter reports exactly count items, not at least that many. Passing the
     * number expected after an add or a delete therefore makes the wait last until the list has
     * reloaded.
     */
    private fun grid(drawer: Drawer, count: Int): RecyclerView {
        val list = current(drawer).requireView().findViewById<RecyclerView>(R.id.rv_grid)
        waitFor("$count items") { list.adapter!!.itemCount == count }
        return list
    }

    /** The overlay's close icon (the rows have delete icons with the same id). */
    private fun closeVideo(screen: View) =
        screen.findViewById<View>(R.id.layoutVideo_View).findViewById<View>(R.id.imgCloseVideo).performClick()

    /**
     * Clicks the positive button of the latest dialog. The cast throws ClassCastException if
     * another kind of dialog opened after the delete prompt.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Keeps the server's media entries whose VehicleID and IsVideo match ("0" for photos, "1" for
     * videos in these tests); a null category keeps every category. The server list's order is
     * kept, so the tests take last() as the newest upload.
     */
    private fun media(vehicle: String, isVideo: String, category: String? = null) = server.list("media").map { it.asJsonObject }
        .filter { it["VehicleID"].asString == vehicle && it["IsVideo"].asString == isVideo && (category == null || it["ImageOf"].asString == category) }

    /** The camera writes to the Uri it was given and answers RESULT_OK. */
    private fun capture(drawer: Drawer, action: String, bytes: ByteArray) {
        // Peeking leaves the pending intent in place; the next line consumes it, so a second
        // capture in the same test sees only the request that follows.
        waitFor("the camera") { shadowOf(drawer).peekNextStartedActivityForResult() != null }
        val camera = shadowOf(drawer).nextStartedActivityForResult.intent
        assertEquals(action, camera.action)
        // mkdirs returns false without an error when the folder already exists, so repeated
        // captures in one test are fine.
        File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs()
        // Plays the camera's part by writing the bytes to the Uri the screen passed in
        // EXTRA_OUTPUT. The result that follows carries no data intent, so the screen can only
        // find the capture through that Uri.
        drawer.contentResolver.openOutputStream(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(bytes) }
        shadowOf(drawer).receiveResult(camera, Activity.RESULT_OK, null)
    }

    /**
     * Checks the category grid and its two tap paths. A done category opens the photo gallery; a
     * category still to do opens a tip dialog that leads to the camera.
     */
    @Test
    fun categoriesShowCountsAndOpenTheGalleryOrTheTip() {
        val drawer = openCategories()
        val v = current(drawer).requireView()
        // Three of the eight categories have server media for vehicle 3, which gives "( 3/8 )".
        // FRONT and DASHBOARD carry red icons as done, and TIRES the plain one.
        assertEquals("( 3/8 ) Uploaded", v.findViewById<TextView>(R.id.tv_Count).text.toString())
        assertEquals(names, rowViews(v.findViewById(R.id.rv_grid)).map { it.findViewById<TextView>(R.id.tvProfile_Name).text.toString() })
        assertEquals(R.drawable.front_vmt_red, icon(tile(drawer, "FRONT")))
        assertEquals(R.drawable.dashboard_vmt_red, icon(tile(drawer, "DASHBOARD")))
        assertEquals(R.drawable.tire_vmt, icon(tile(drawer, "TIRES")))

        // A done category opens the gallery of the vehicle's photos at its first page.
        tile(drawer, "REAR").findViewById<View>(R.id.layout_rv_Profile).performClick()
        // REAR is done, so a short tap opens the gallery rather than the tip.
        at(drawer, R.id.photo_Gallery)
        val pager = current(drawer).requireView().findViewById<ViewPager>(R.id.view_Pager)
        // The gallery pages hold all four of the vehicle's photos; opening at index 2 means two
        // photos come before REAR's first one.
        waitFor("the pages") { pager.adapter?.count == 4 }
        assertEquals(2, pager.currentItem)
        // A ViewPager creates page views only during layout. Measuring it and laying it out at
        // 1080x1920 makes the current page and its neighbours children, so their titles can be
        // read.
        pager.measure(0, 0); pager.layout(0, 0, 1080, 1920)
        val titles = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
        assertTrue(titles.contains("REAR"))
        // Moving to index 3 checks that the adapter lets the user reach the last of the four
        // pages.
        pager.currentItem = 3
        assertEquals(3, pager.currentItem)

        // One not done shows its tip, whose Close opens its list, which starts the camera.
        drawer.navController!!.popBackStack()
        at(drawer, R.id.addCategories_VMT)
        tile(drawer, "TIRES").findViewById<View>(R.id.layout_rv_Profile).performClick()
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("Tip for taking best photo", tip.findViewById<TextView>(R.id.tvDialogueTitle).text.toString())
        // The tip image is found through btnClose's parent, which holds imgDialogue beside the
        // button; its drawable must be the tire tip.
        assertEquals(R.drawable.tire_condition_tip_vmt, shadowOf((tip.findViewById<View>(R.id.btnClose).parent as View).findViewById<ImageView>(R.id.imgDialogue).drawable).createdFromResId)
        tip.findViewById<View>(R.id.btnClose).performClick()
        at(drawer, R.id.cameraCustome)
        // The tapped category is saved as addphotoscat; the camera test below sees its upload
        // filed under TIRES.
        assertEquals("TIRES", Prefs_Operation.readString("addphotoscat", ""))
    }

    /**
     * Covers the photo list of one category: adding from the gallery, a full-screen view, and a
     * delete confirmed by a dialog, each checked against the server.
     */
    @Test
    fun photosOfACategoryAddFromGalleryDeleteAndView() {
        val drawer = openCategories()
        // A long press opens the category's photo list even for a done category; FRONT starts with
        // two photos on the server.
        tile(drawer, "FRONT").findViewById<View>(R.id.layout_rv_Profile).performLongClick()
        at(drawer, R.id.addPhoto_List)
        var list = grid(drawer, 2)

        current(drawer).requireView().findViewById<View>(R.id.btnCamera).performClick()
        // The add button shows a choice dialog, and layoutGallery takes the gallery path, which
        // starts the picker for a result.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layoutGallery).performClick()
        waitFor("the picker") { shadowOf(drawer).peekNextStartedActivityForResult() != null }
        val photo = photoBytes()
        answerGallery(drawer, shadowOf(drawer).nextStartedActivityForResult.intent, photo)
        // The list reloads from the server after the upload, so reaching three rows shows the
        // round trip has finished.
        list = grid(drawer, 3)
        assertEquals("Picture uploaded successfully", ShadowToast.getTextOfLatestToast())
        val added = media("3", "0", "FRONT").last()
        // The server stores the upload as Base64 in Data, so equal strings mean the bytes arrived
        // unchanged.
        assertEquals(Base64.getEncoder().encodeToString(photo), added["Data"].asString)

        // Tapping a photo shows it full screen.
        rowViews(list)[2].findViewById<View>(R.id.imgCamera_View).performClick()
        // Row 2 is the new photo, third in server order; its tap opens a dialog holding
        // imgShowTouch.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.imgShowTouch) != null)
        ShadowDialog.getLatestDialog().dismiss()

        // Row 0 is FRONT's first server photo. Deleting it leaves image 2 and the new upload, in
        // that order.
        rowViews(list)[0].findViewById<View>(R.id.imgDelete).performClick()
        confirm()
        grid(drawer, 2)
        assertEquals(listOf("2", added["ImageID"].asString), media("3", "0", "FRONT").map { it["ImageID"].asString })
        // The saved categoryimagecount stays 3 because FRONT still has two photos after the
        // delete.
        assertEquals("3", org.json.JSONObject(Prefs_Operation.readString("imagevideocoun", "")).getString("categoryimagecount"))
    }

    /**
     * A category with no media goes from its tip to the camera. The capture uploads under that
     * category, and the photo list then shows it.
     */
    @Test
    fun cameraPictureUploadsToTheCategoryAndTheListShowsIt() {
        val drawer = openCategories()
        tile(drawer, "TIRES").findViewById<View>(R.id.layout_rv_Profile).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnClose).performClick()
        at(drawer, R.id.cameraCustome)
        // The camera screen hides the activity's toolbar; it must be VISIBLE again once the photo
        // list shows.
        assertEquals(View.GONE, drawer.view<View>(R.id.toolbar).visibility)
        val photo = photoBytes()
        capture(drawer, MediaStore.ACTION_IMAGE_CAPTURE, photo)
        at(drawer, R.id.addPhoto_List)
        grid(drawer, 1)
        assertEquals("Picture uploaded successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(Base64.getEncoder().encodeToString(photo), media("3", "0", "TIRES").single()["Data"].asString)
        // Is_Upload is read with the default true, so a key that was never written fails this
        // check as well as a true value does.
        assertFalse(Prefs_Operation.readBoolean("Is_Upload", true))
        assertEquals(View.VISIBLE, drawer.view<View>(R.id.toolbar).visibility)
        // After the upload, the saved counts JSON has its tires entry refreshed to 1.
        assertEquals("1", org.json.JSONObject(Prefs_Operation.readString("imagevideocoun", "")).getJSONObject("imagevideocount").getString("tires"))
    }

    /**
     * Covers the video list: the single server video plays in the overlay with the toolbar hidden,
     * closing it restores the toolbar, and deleting it empties the server's videos for vehicle 3.
     */
    @Test
    fun videosListPlaysThroughTheVimeoStandInAndDeletes() {
        val drawer = openCategories()
        // On the categories screen, btnAddVideos opens the list of vehicle 3's videos, which holds
        // a single video.
        current(drawer).requireView().findViewById<View>(R.id.btnAddVideos).performClick()
        at(drawer, R.id.add_Video_List)
        val list = grid(drawer, 1)
        rowViews(list)[0].findViewById<View>(R.id.imgCamera_View).performClick()
        val video = current(drawer).requireView().findViewById<VideoView>(R.id.videoView)
        // The player's URI is set asynchronously, so the test waits for it before comparing it
        // with the server's media path.
        waitFor("the stream") { shadowOf(video).videoURIString != null }
        assertEquals(server.baseUrl + "media/media5.mp4", shadowOf(video).videoURIString)
        assertEquals(View.GONE, drawer.view<View>(R.id.toolbar).visibility)
        closeVideo(current(drawer).requireView())
        assertEquals(View.VISIBLE, drawer.view<View>(R.id.toolbar).visibility)

        // Here the row's own imgCloseVideo is its delete icon; the overlay icon with the same id
        // was reached through layoutVideo_View instead.
        rowViews(list)[0].findViewById<View>(R.id.imgCloseVideo).performClick()
        confirm()
        grid(drawer, 0)
        assertTrue(media("3", "1").isEmpty())
    }

    /**
     * Covers the recorder: two captured clips, playing one, deleting one with a double tap, a
     * failed upload that keeps the clip, and a retry that lands on the video list.
     */
    @Test
    fun recordedClipsArePlayedRemovedAndUploadedToTheVideosList() {
        val drawer = openCategories()
        current(drawer).requireView().findViewById<View>(R.id.btnAddVideos).performClick()
        at(drawer, R.id.add_Video_List)
        grid(drawer, 1)
        // On the video list, the same button id opens the recorder screen.
        current(drawer).requireView().findViewById<View>(R.id.btnAddVideos).performClick()
        at(drawer, R.id.videoRecord)
        val record = current(drawer).requireView()
        val clips = record.findViewById<RecyclerView>(R.id.rv_Video)
        // Each Record tap starts exactly one capture request, so two taps give two local clips
        // before anything is uploaded.
        record.findViewById<View>(R.id.btnRecord).performClick()
        capture(drawer, MediaStore.ACTION_VIDEO_CAPTURE, "first clip".toByteArray())
        record.findViewById<View>(R.id.btnRecord).performClick()
        capture(drawer, MediaStore.ACTION_VIDEO_CAPTURE, "second clip".toByteArray())
        assertEquals(2, clips.adapter!!.itemCount)

        rowViews(clips)[1].findViewById<View>(R.id.imgVideorecord_Rv).performClick()
        // Tapping the second clip plays the local recording, whose path ends in .mp4.
        val second = shadowOf(record.findViewById<VideoView>(R.id.videoView)).videoURIString
        assertTrue(second.endsWith(".mp4"))
        closeVideo(record)
        // A second tap on the row just deleted, before the list lays out again, does nothing.
        val delete = rowViews(clips)[0].findViewById<View>(R.id.imgCloseVideo)
        delete.performClick()
        delete.performClick()
        // Two clicks on the one stale delete view remove only the first clip. The second clip
        // stays, and it is the one uploaded later.
        assertEquals(1, clips.adapter!!.itemCount)

        // A failed upload is told and keeps the clip for the next try.
        val upload = server.routes.getValue("")
        // The route stored under the "" key is the one the upload reaches. It is swapped for one
        // that throws, and the original is kept in upload so it can be restored.
        server.routes[""] = { throw IllegalStateException("down") }
        record.findViewById<View>(R.id.btnUpload).performClick()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Could not upload" }
        // After the failure the recording layout is hidden, and the clip stays listed for the next
        // try.
        assertEquals(View.GONE, record.findViewById<View>(R.id.layoutVideoRecord).visibility)
        assertEquals(1, clips.adapter!!.itemCount)
        // With the original route back, the same clip uploads on the second tap, and the video
        // list grows to two.
        server.routes[""] = upload
        record.findViewById<View>(R.id.btnUpload).performClick()
        at(drawer, R.id.add_Video_List)
        grid(drawer, 2)
        assertEquals("Video uploaded successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(Base64.getEncoder().encodeToString("second clip".toByteArray()), media("3", "1").last()["Data"].asString)
        // Once the clips upload, shoplist is saved as an empty JSON array.
        assertEquals("[]", Prefs_Operation.readString("shoplist", ""))
    }

    /**
     * A bidder reaches the categories from an invite and the vehicle detail instead of the vehicle
     * form. On that path every category shows as done, and every add and delete control is hidden.
     */
    @Test
    fun viewOnlyModeFromTheVehicleDetailShowsEverythingDoneAndHidesChanges() {
        val drawer = login("bidder", "bidder123").get()
        drawer.navController!!.navigate(R.id.action_dashboard_to_BidsInvites)
        val invites = current(drawer, R.id.bidInvites)
        waitFor("the invite") { rowViews(invites.v(R.id.rvBidsRegistered)).size == 1 }
        rowViews(invites.v(R.id.rvBidsRegistered))[0].findViewById<View>(R.id.btnBid).performClick()
        current(drawer, R.id.vehicle_info).v<View>(R.id.btnAddphotoList).performClick()
        at(drawer, R.id.addCategories_VMT)
        val v = current(drawer).requireView()
        // In this mode all eight categories count as uploaded, and the video button reads View
        // Videos.
        assertEquals("( 8/8 ) Uploaded", v.findViewById<TextView>(R.id.tv_Count).text.toString())
        assertEquals("View Videos", v.findViewById<TextView>(R.id.btnAddVideos).text.toString())
        assertEquals(R.drawable.tire_vmt_red, icon(tile(drawer, "TIRES")))

        tile(drawer, "FRONT").findViewById<View>(R.id.layout_rv_Profile).performLongClick()
        at(drawer, R.id.addPhoto_List)
        val photos = grid(drawer, 1)
        // Both the add button and each row's delete icon are GONE, so nothing can be added or
        // removed.
        assertEquals(View.GONE, current(drawer).requireView().findViewById<View>(R.id.btnCamera).visibility)
        assertEquals(View.GONE, rowViews(photos)[0].findViewById<View>(R.id.imgDelete).visibility)

        // The action id is used directly instead of the button, which in this mode is labelled
        // View Videos.
        drawer.navController!!.navigate(R.id.action_CategoriesVMT_to_addVideos_list)
        at(drawer, R.id.add_Video_List)
        val videos = grid(drawer, 1)
        assertEquals(View.GONE, current(drawer).requireView().findViewById<View>(R.id.btnAddVideos).visibility)
        assertEquals(View.GONE, rowViews(videos)[0].findViewById<View>(R.id.imgCloseVideo).visibility)
        assertEquals("The manager has uploaded videos for you to review.",
            current(drawer).requireView().findViewById<TextView>(R.id.tvVideoGuide).text.toString())
    }

    /**
     * Replaces the gallery route to check two replies: images where one lacks ImageOf, and a
     * success with no images at all.
     */
    @Test
    fun galleryOpensWithAPhotoOfNoCategoryAndBearsAReplyWithoutPhotos() {
        val drawer = openCategories()
        // REAR's image sits next to one that has no ImageOf key; the gallery must still open, at
        // index 1 where REAR is.
        val rear = JsonParser.parseString("""{"ImageID": "2", "thumnail": "", "ImageOf": "REAR"}""")
        server.routes["bid/vehicles/viewvehiclemedia"] = { mapOf("success" to 1, "images" to listOf(mapOf("ImageID" to "1", "thumnail" to ""), rear)) }
        tile(drawer, "REAR").findViewById<View>(R.id.layout_rv_Profile).performClick()
        at(drawer, R.id.photo_Gallery)
        val pager = current(drawer).requireView().findViewById<ViewPager>(R.id.view_Pager)
        waitFor("the pages") { pager.adapter?.count == 2 }
        assertEquals(1, pager.currentItem)

        drawer.navController!!.popBackStack()
        at(drawer, R.id.addCategories_VMT)
        // A success reply without an images key: the progress bar ends GONE, and the pager is left
        // with no adapter.
        server.routes["bid/vehicles/viewvehiclemedia"] = { mapOf("success" to 1) }
        tile(drawer, "REAR").findViewById<View>(R.id.layout_rv_Profile).performClick()
        at(drawer, R.id.photo_Gallery)
        val gallery = current(drawer).requireView()
        waitFor("the reply") { gallery.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertEquals(null, gallery.findViewById<ViewPager>(R.id.view_Pager).adapter)
    }

    /**
     * Checks that a reload with fewer items than are shown leaves only the server's rows, first
     * for the photo list and then for the video list.
     */
    @Test
    fun listsReloadedWithFewerItemsShowOnlyTheServersRows() {
        // The category's two photos go from the server while the list shows them; the upload's reload brings one.
        val drawer = openCategories()
        tile(drawer, "FRONT").findViewById<View>(R.id.layout_rv_Profile).performLongClick()
        at(drawer, R.id.addPhoto_List)
        var list = grid(drawer, 2)
        assertEquals(2, rowViews(list).size)
        // Editing server.list changes the server's data directly, so the app learns of the removal
        // only when it reloads after the upload.
        media("3", "0", "FRONT").forEach { server.list("media").remove(it) }
        current(drawer).requireView().findViewById<View>(R.id.btnCamera).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layoutGallery).performClick()
        waitFor("the picker") { shadowOf(drawer).peekNextStartedActivityForResult() != null }
        answerGallery(drawer, shadowOf(drawer).nextStartedActivityForResult.intent, photoBytes())
        // Both the adapter count and the bound rows must drop to one, so views left over from the
        // old two-row data would fail the rowViews check.
        list = grid(drawer, 1)
        assertEquals(1, rowViews(list).size)

        // The same for the videos: two listed, both gone, one clip uploaded.
        drawer.navController!!.popBackStack()
        at(drawer, R.id.addCategories_VMT)
        // Adds a copy of the existing video under ImageID 99 so the video list starts with two.
        // deepCopy keeps the original entry unchanged when the copy's ImageID is set.
        server.list("media").add(media("3", "1").single().deepCopy().apply { addProperty("ImageID", "99") })
        current(drawer).requireView().findViewById<View>(R.id.btnAddVideos).performClick()
        at(drawer, R.id.add_Video_List)
        list = grid(drawer, 2)
        assertEquals(2, rowViews(list).size)
        media("3", "1").forEach { server.list("media").remove(it) }
        current(drawer).requireView().findViewById<View>(R.id.btnAddVideos).performClick()
        at(drawer, R.id.videoRecord)
        current(drawer).requireView().findViewById<View>(R.id.btnRecord).performClick()
        capture(drawer, MediaStore.ACTION_VIDEO_CAPTURE, "clip".toByteArray())
        current(drawer).requireView().findViewById<View>(R.id.btnUpload).performClick()
        at(drawer, R.id.add_Video_List)
        // The list reloaded after the clip upload must show only the one new video, not the two
        // removed ones.
        list = grid(drawer, 1)
        assertEquals(1, rowViews(list).size)
    }

    /**
     * Calls Upload_Media_VMT.uploadVideo directly with one list holding a clip and a png, and
     * checks that both reach the server.
     */
    @Test
    fun oneUploadOfAClipAndAPhotoStoresBoth() {
        val drawer = login("admin", "admin123").get()
        // Sets tempMediaVehicle to 3 in the server state; the stored media are then looked up
        // under vehicle 3.
        server.state.addProperty("tempMediaVehicle", "3")
        val clip = File(drawer.cacheDir, "clip.mp4").apply { writeBytes("a clip".toByteArray()) }
        val photo = File(drawer.cacheDir, "photo.png").apply { writeBytes(photoBytes()) }
        // Each entry maps imageAdd and imageURl to the file path and imageid to -2, with the clip
        // and the photo in the one list.
        val list = arrayListOf(clip, photo).map { hashMapOf("imageAdd" to it.path, "imageURl" to it.path, "imageid" to "-2") }
        var reply: String? = null
        // The views passed in are throwaway; the last lambda receives the reply, and a non-null
        // reply ends the wait.
        Upload_Media_VMT().uploadVideo(clip.path, drawer, ArrayList(list), ProgressBar(drawer), TextView(drawer), TextView(drawer), ImageView(drawer)) { reply = it }
        waitFor("the reply") { reply != null }
        // The one call stores the clip as a video (IsVideo "1") and the png as a photo (IsVideo
        // "0").
        assertEquals(Base64.getEncoder().encodeToString(clip.readBytes()), media("3", "1").last()["Data"]?.asString)
        assertEquals(Base64.getEncoder().encodeToString(photo.readBytes()), media("3", "0").last()["Data"]?.asString)
    }

    @Test
    fun requestsThatCannotReachTheServerAreResentAndReportedOnce() {
        // With the server stopped, every request below fails to connect.
        server.stop()
        // One failure counter per request: index 0 for the plain call, index 1 for the multipart
        // upload.
        val failures = intArrayOf(0, 0)
        fun counting(i: Int) = object : OnFinishedListner {
            override fun onSuccess(body: Any?) {}
            override fun onFailure(t: Throwable) { failures[i]++ }
            override fun onError() {}
        }
        val api = ApiRetrofit.getRetrofitInstance().create(ApiInterface::class.java)
        val map = hashMapOf("VehicleID" to "3", "IsVideo" to "0")
        // getAnyResponse gets the built call together with the same parameters it was built from.
        AnyCallBackRetorfit().getAnyResponse(api.getAnyResponse(map, "bid/vehicles/uploadedvehiclemedia", map), map, counting(0))
        val parts = mapOf("VehicleID" to RequestBody.create(null, "3"))
        AnyCallBackRetorfit().getAnyResponse(api.uploadMedia(parts, parts), parts, counting(1))
        waitFor("the failures") { failures.all { it > 0 } }
        // After both failures have arrived, the sleep and the drained main looper give any later
        // resend or duplicate callback time to land. A second report for a request would show as 2
        // in the list.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 1), failures.toList())
    }
}
