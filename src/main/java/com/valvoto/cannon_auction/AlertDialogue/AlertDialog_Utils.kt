/*
 * Builds and shows the app's modal dialogs from one Activity. Each method builds its own
 * AlertDialog, inflating a custom layout where needed, and passes button results to the listener,
 * interface or presenter it was given. It then applies the slide animation style and calls show().
 * Most methods keep no state between calls. The exception is the bidder picker, which hands this
 * instance to BidderSelectionAdaptor as its AlertDialogListener, so row toggles collect in the
 * shared bidders_ID list until Done passes that list on. For local image files, rotateImage turns
 * the decoded bitmap upright before display.
 */
package com.valvoto.cannon_auction.AlertDialogue

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.media.ExifInterface
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton
import com.valvoto.cannon_auction.AppUtils.Click_Listener
import com.valvoto.cannon_auction.AppUtils.Comman_Stuff_Interface
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Bidder.CounterBids.CounterBids_Contracts
import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.CameraIMagePath.Compress_Image
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse
import com.valvoto.cannon_auction.R
import com.valvoto.cannon_auction.VehicleInfo.MyVehiclesContracts
import com.ortiz.touchview.TouchImageView
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONObject

/**
 * The constructor Activity is the context, inflater and window source for every dialog. Only
 * bidders_ID and bidderListAdaptor hold state across calls.
 */
class AlertDialog_Utils(private val activity: Activity) : AlertDialogListener{

    /**
     * Ids toggled in the bidder picker. alertDialogClickedListener removes an id on its second
     * toggle, so each id appears at most once. The list object itself, not a copy, is handed to
     * Click_Listener on Done.
     */
    var bidders_ID = ArrayList<String>()
    /**
     * Assigned only inside dialog_SelectBidder. The checkbox listener that reads it is attached
     * after the assignment, so it is initialised before that listener can run.
     */
    lateinit var bidderListAdaptor: BidderSelectionAdaptor

    /**
     * Shows an info card with the signed-in user's photo and fixed date and version text. It has
     * no buttons, so it closes by back press or an outside tap, which AlertDialog allows by
     * default.
     */
    fun dialogueAbout() {
        val alertDialog: AlertDialog = AlertDialog.Builder(activity).create()
        val li = activity.layoutInflater
        val alertContent = li.inflate(R.layout.about_dialogue, null)
        alertDialog.setView(alertContent)
        val tvDate = alertContent.findViewById<TextView>(R.id.tvDialogueDate)
        val tvVersion = alertContent.findViewById<TextView>(R.id.tvVErsionDialogue)
        val tvTitleDate = alertContent.findViewById<TextView>(R.id.tvvdate)
        val tvTitleVersion = alertContent.findViewById<TextView>(R.id.tvver)
        val circularImg_dialogue = alertContent.findViewById<CircleImageView>(R.id.imgDialogue)
        // Each call makes a fresh SetBackgroundColor helper to colour the two labels and the photo
        // border.
        SetBackgroundColor(activity).setTextViewtextColor(tvTitleDate)
        SetBackgroundColor(activity).setTextViewtextColor(tvTitleVersion)
        SetBackgroundColor(activity).setCircleBorderColor(circularImg_dialogue)
        // The stored login response under "login_response" supplies the userImage URL. Picasso
        // shows a light gray placeholder until the image loads.
        val response: LoginResponse =
            Prefs_Operation.getModelPref("login_response", LoginResponse::class.java)
        Picasso.with(activity).load(response.userImage).placeholder(R.color.lightgray3)
            .into(circularImg_dialogue)
        tvDate.setText("08/03/2022")
        tvVersion.setText("1.7")
        // The transparent window background lets the layout's own shape show. ADJUST_RESIZE
        // shrinks the window when the keyboard opens.
        alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        alertDialog.window!!.attributes.windowAnimations = R.style.CustomAnimations_slide
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    /**
     * A confirmation that cannot be cancelled, so the user must press one of the two buttons. The
     * choice is reported to listener as "y" for the positive button or "n" for the negative one.
     */
    fun dialog_Delete(strTitle: String?, strDesc: String?,strOk_Btn: String?,strNo_Btn: String?, listener: AlertDialogListener) {
        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(strTitle)
        builder.setMessage(strDesc)
            .setCancelable(false)
            .setPositiveButton(strOk_Btn) { di, i ->
                listener.alertDialogClickedListener("y")
            }
            .setNegativeButton(strNo_Btn) { di, i ->
                listener.alertDialogClickedListener("n")
                di.dismiss()
            }
        // The animation style is set on the created dialog's window before show(), so it applies
        // to the entry animation too.
        builder.create().apply { window!!.attributes.windowAnimations = R.style.CustomAnimations_slide }.show()
    }

    /**
     * Full-screen image viewer in which id picks the source. With "c", a URL ending ".gif" loads
     * as an animated GIF through Glide, and any other URL loads through Picasso into the zoomable
     * view. With "nz" in any case, Glide loads into the plain, non-zoom ImageView. Otherwise, an
     * http URL goes through Picasso and a local path is decoded and rotated. Window size comes
     * from the activity parameter, while Picasso and the plain-image Glide load use the class
     * field.
     */
    fun dialogueShow_Image(activity: Activity, url: String, id: String)
    {
        val alertDialog = AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create()
        val displayRectangle = Rect()
        val window: Window = activity.window
        // The visible frame excludes system bars. The view gets 90% of it as its minimum size,
        // e.g. a 1080x2000 frame gives a 972x1800 minimum.
        window.decorView.getWindowVisibleDisplayFrame(displayRectangle)
        val layoutInflater = activity.layoutInflater
        val view = layoutInflater.inflate(R.layout.show_image_dialoge, null)
        view.minimumWidth = (displayRectangle.width() * 0.9f).toInt()
        view.minimumHeight = (displayRectangle.height() * 0.9f).toInt()
        alertDialog.setView(view)
        // Reuses the shared title layout: the close icon is shown, the other icon is hidden, and
        // the title text is blanked further down.
        val titleView = layoutInflater.inflate(R.layout.dialogue_titleview, null)
        alertDialog.setCustomTitle(titleView)
        val title = titleView.findViewById<TextView>(R.id.tvDialogueTitle)
        val showIcon = titleView.findViewById<ImageView>(R.id.imgDialogue)
        val closeIcon = titleView.findViewById<ImageView>(R.id.imgClose)
        closeIcon.visibility = View.VISIBLE
        showIcon.visibility = View.GONE
        val ImgTouch: TouchImageView = view.findViewById(R.id.imgShowTouch)
        val imgShow: ImageView = view.findViewById(R.id.imgShow)
        if (id == "c") {
            if (url.endsWith(".gif")) {
                // Glide delivers a GifDrawable here. start() is needed for it to animate, and
                // setZoom(1f) shows it at unscaled size.
                val imageViewTarget: SimpleTarget<GifDrawable?> =
                    object : SimpleTarget<GifDrawable?>() {
                        override fun onResourceReady(
                            resource: GifDrawable,
                            transition: Transition<in GifDrawable?>?
                        ) {
                            resource.start()
                            ImgTouch.setImageDrawable(resource)
                            ImgTouch.setZoom(1f)
                        }
                    }
                Glide.with(view.context).asGif().load(url).into(imageViewTarget)
            } else {
                url.also {
                    Picasso.with(this.activity).load(it)
                        .placeholder(R.drawable.placeholder_glovie).into(ImgTouch)
                }
            }
        } else if (id.equals("nz", ignoreCase = true)) {
            // The "nz" case swaps which view is visible, so only the non-zoomable ImageView shows
            // the picture.
            ImgTouch.visibility = View.GONE
            imgShow.visibility = View.VISIBLE
            url.also { Glide.with(this.activity).load(it).into(imgShow) }
        } else {
            if (url.startsWith("http")) {
                url.also {
                    Picasso.with(this.activity).load(it)
                        .placeholder(R.drawable.placeholder_glovie).into(ImgTouch)
                }
            } else {
                // Local files are decoded by Compress_Image, then passed through rotateImage so
                // the EXIF orientation tag is applied before display.
                val bitmap = Compress_Image(this.activity).decodeFile(url)
                ImgTouch.setImageBitmap(rotateImage(url, bitmap!!))
            }
        }
        // The close icon is the viewer's own close button. The dialog adds no standard buttons.
        closeIcon.setOnClickListener { alertDialog.dismiss() }
        title.text= ""
        alertDialog.window!!.attributes.windowAnimations = R.style.CustomAnimations_slide
        alertDialog.show()
    }

    // Rotates the bitmap according to the EXIF orientation of the file at path
    fun rotateImage(path: String?, srcBitmap: Bitmap): Bitmap {
        // img starts as the source bitmap, so if reading EXIF throws, the caller gets the original
        // bitmap back unchanged.
        var img: Bitmap? = srcBitmap
        try {
            val ei = ExifInterface(path!!)
            val orientation: Int = ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Every branch returns a new bitmap, even the default one with an identity matrix. A
            // 400x300 image tagged ROTATE_90 comes back as 300x400, and filter=true smooths the
            // resampling.
            val matrix = Matrix()
            img = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90f)
                    Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.width, srcBitmap.height, matrix, true)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180f)
                    Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.width, srcBitmap.height, matrix, true)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270f)
                    Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.width, srcBitmap.height, matrix, true)
                }
                else -> {
                    Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.width, srcBitmap.height, matrix, true)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return img!!
    }

    /**
     * Same y/n confirmation as dialog_Delete, but the result goes to Comman_Stuff_Interface. The
     * title is shown through the shared custom title layout instead of the standard title.
     */
    fun dilague_Delete(strTitle: String?, strDesc: String?,strOk_Btn: String?,strNo_Btn: String?, commanStuffInterface: Comman_Stuff_Interface) {
        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        builder.setMessage(strDesc)
            .setCancelable(false)
            .setPositiveButton(strOk_Btn) { di, i -> commanStuffInterface.comman_Stuff("y") }
            .setNegativeButton(strNo_Btn) { di, i ->
                commanStuffInterface.comman_Stuff("n")
                di.dismiss()
            }
        val titleView = activity.layoutInflater.inflate(R.layout.dialogue_titleview, null)
        builder.setCustomTitle(titleView)
        val title  = titleView.findViewById<TextView>(R.id.tvDialogueTitle)
        title.setText(strTitle)
        builder.create().apply { window!!.attributes.windowAnimations = R.style.CustomAnimations_slide }.show()
    }

    /**
     * Offers three choices: btn1 sends bid_ID with "1" to the presenter, btn2 sends it with "2",
     * and Cancel only closes. The dialog is cancelable, so back press or an outside tap also
     * closes it without any presenter call.
     */
    fun dialog_AcceptRejectBid(strTitle: String?,strMsg: String?,btn1: String?,btn2: String?,
                               bid_ID: String, presenter : CounterBids_Contracts.CounterBidsPresenter){
        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        builder.setMessage(strMsg)
            .setCancelable(true)
            .setPositiveButton(btn1) { di, i ->
                di.dismiss()
                // The dialog is dismissed before the presenter call, so it is already closing when
                // the request starts.
                presenter.onReBidApiCall(bid_ID,"1")
            }
            .setNegativeButton(btn2) { di, i ->
                di.dismiss()
                presenter.onReBidApiCall(bid_ID,"2")

            }

            .setNeutralButton("Cancel") { di, i ->
                di.dismiss()
            }
        val titleView = activity.layoutInflater.inflate(R.layout.dialogue_titleview, null)
        builder.setCustomTitle(titleView)
        val title  = titleView.findViewById<TextView>(R.id.tvDialogueTitle)
        title.setText(strTitle)
        builder.create().apply { window!!.attributes.windowAnimations = R.style.CustomAnimations_slide }.show()

    }

    /**
     * Multi-select bidder picker. Rows report ids through this class, and Done hands the collected
     * ids to clickListener.
     */
    fun dialog_SelectBidder(bidders: List<Bidder>, clickListener: Click_Listener) {
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.setCanceledOnTouchOutside(true)
        val li = activity.layoutInflater
        val alertContent = li.inflate(R.layout.selectbidder_dialogue, null)
        alertDialog.setView(alertContent)
        val cb_Select = alertContent.findViewById<CheckBox>(R.id.cb_Select)
        val btnDone = alertContent.findViewById<MaterialButton>(R.id.btnDone)
        val imgClose = alertContent.findViewById<ImageView>(R.id.imgClose)
        val rvBidderList = alertContent.findViewById<RecyclerView>(R.id.rvBidderList)
        // Rows are separated by the app's divider drawable instead of the default divider.
        val divider = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(
            activity.applicationContext, R.drawable.divider)!!
        divider.setDrawable(drawable)
        rvBidderList?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvBidderList?.addItemDecoration(divider)

        // This instance is passed as the listener, so row clicks land in
        // alertDialogClickedListener and fill bidders_ID. bidders_ID is cleared here, so ids
        // picked in an earlier call are not sent again.
        bidders_ID.clear()
        bidderListAdaptor = BidderSelectionAdaptor(activity, bidders,this)
        rvBidderList?.adapter = bidderListAdaptor

        btnDone.setOnClickListener {
            // Done only closes and reports when at least one id is selected. With none, a toast
            // appears and the dialog stays open.
            if(bidders_ID.isNotEmpty()){
                alertDialog.dismiss()
                clickListener.click_listener(bidders_ID)
            }else{
                Toast.makeText(activity,"Select Bidder",Toast.LENGTH_SHORT).show()
            }
        }
        imgClose.setOnClickListener {
            alertDialog.dismiss()
        }

        // The select-all checkbox passes 1 when checked and 0 when unchecked to the adapter, then
        // redraws every row. This listener does not itself change bidders_ID.
        cb_Select.setOnCheckedChangeListener { compoundButton, isChecked ->
            if(isChecked){
                bidderListAdaptor.setClickedId(1)
                bidderListAdaptor.notifyDataSetChanged()
            }else{
                bidderListAdaptor.setClickedId(0)
                bidderListAdaptor.notifyDataSetChanged()
            }

        }
        alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        alertDialog.window!!.attributes.windowAnimations = R.style.CustomAnimations_slide
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    /**
     * Amount form for one vehicle. It prefills from json when the keys exist and sends both
     * amounts, plus VehicleID from the same json, to the presenter on Done. Tapping outside does
     * not close it.
     */
    fun dialog_AddAmount(json: JSONObject, presenter : MyVehiclesContracts.MyVehiclesPresenter){
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.setCanceledOnTouchOutside(false)
        val li = activity.layoutInflater
        val alertContent = li.inflate(R.layout.addamount_dialogue, null)
        alertDialog.setView(alertContent)

        val etInitialAmount = alertContent.findViewById<EditText>(R.id.etInitialAmount)
        val etFinalAmount = alertContent.findViewById<EditText>(R.id.etFinalAmount)
        var intialAmount = ""
        var finalAmount = ""
        // A field is prefilled only when its key is present, so a missing key leaves that field
        // empty.
        if(json.has("FirstAmount") && json.getString("FirstAmount")!=null){
            etInitialAmount.setText(json.getString("FirstAmount"))
        }
        if(json.has("LastAmount") && json.getString("LastAmount")!=null){
            etFinalAmount.setText(json.getString("LastAmount"))
        }

        val btnDone = alertContent.findViewById<MaterialButton>(R.id.btnDone)
        val imgClose = alertContent.findViewById<ImageView>(R.id.imgClose)

        btnDone.setOnClickListener {
            intialAmount = etInitialAmount.text.toString()
            finalAmount = etFinalAmount.text.toString()
            // Currency-formatted or comma-grouped amounts are stripped to a whole number
            if(intialAmount.contains("$") || intialAmount.contains(",")){
                intialAmount = intialAmount.replace("$","").replace(",","")
                intialAmount = intialAmount.toDouble().toInt().toString()
            }
            if(finalAmount.contains("$") || finalAmount.contains(",")){
                finalAmount = finalAmount.replace("$","").replace(",","")
                finalAmount = finalAmount.toDouble().toInt().toString()
            }
            LogCalls_Debug.d("json",":$intialAmount")
            alertDialog.dismiss()
            // VehicleID is read at click time. JSONObject.getString throws JSONException if the
            // key is missing.
            val vehicleId = json.getString("VehicleID")
            presenter.onAddAmount(vehicleId, intialAmount, finalAmount)
        }
        imgClose.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        alertDialog.window!!.attributes.windowAnimations = R.style.CustomAnimations_slide
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    /**
     * Toggles membership of str. For the calls "12", "15", "12" the list ends as ["15"].
     */
    override fun alertDialogClickedListener(str: String) {
        if(!bidders_ID.contains(str)){
            bidders_ID.add(str)
        }else{
            bidders_ID.remove(str)
        }
    }

}
