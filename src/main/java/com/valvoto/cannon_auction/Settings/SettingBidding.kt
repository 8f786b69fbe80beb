/*
 * Lets the user pick a bid duration from 0 to 60 on a seek bar and submit it through a presenter,
 * with a label that follows the thumb. onViewCreated binds and tints the views, posts the restore
 * of the stored value, attaches the seek bar listener and then creates the presenter. The
 * presenter reports back through the view callbacks, and on success the sent value is written into
 * the stored "login_response" model. Back navigates home, and the back callback and presenter are
 * released in onDestroyView.
 */
package com.valvoto.cannon_auction.Settings

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.google.android.material.button.MaterialButton
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse
import com.valvoto.cannon_auction.R
import com.valvoto.cannon_auction.Settings.Presenter.SettingsBids_Impl

import net.bohush.geometricprogressview.GeometricProgressView

class SettingBidding : Fragment(), SettingsBids_Contracts.SettingsBidsView {

    private lateinit var btnBidsSetup: MaterialButton
    private lateinit var tvSeekBar_Start_Value: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var progressBar: GeometricProgressView
    private lateinit var presenter: SettingsBids_Contracts.SettingsBidsPresenter
    // The duration sent with the last submit, stored on success whatever the seek bar shows then.
    private var sentDuration = 0
    /**
     * Enabled from the start, so every back press goes to home instead of popping the back stack.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            closeFragment()
        }

        private fun closeFragment() {
            findNavController().navigate(R.id.action_global_nav_home)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.setting_bidding, container, false)

        val onBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        // Registered with the activity as lifecycle owner, so it would outlive this view if it
        // were not removed in onDestroyView.
        onBackPressedDispatcher.addCallback(requireActivity(), onBackPressedCallback)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setPreserveData()
        seekbar_Progress()
        initPresenter()
    }

    private fun initViews(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        seekBar = view.findViewById(R.id.seekBar_Guest_Mileage)
        tvSeekBar_Start_Value = view.findViewById(R.id.tvSeekBarStart)
        btnBidsSetup = view.findViewById(R.id.btnDurationSetUp)

        val imgclock = view.findViewById<ImageView>(R.id.imgclock)

        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).settintColor(imgclock)
        SetBackgroundColor(requireActivity()).setSeekbarColor(seekBar)
        SetBackgroundColor(requireActivity()).setMaterialButtonColor(btnBidsSetup)

        // The listener calls presenter, which is only set later in onViewCreated, but a click
        // cannot arrive before that method returns.
        btnBidsSetup.setOnClickListener {
            // Sends the raw progress as a decimal string, e.g. "45", and keeps it for showSuccess.
            sentDuration = seekBar.progress
            presenter.onWebApiCall(sentDuration.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tells the presenter the view is gone before the fragment's views are dropped.
        presenter.onDestroy()
        onBackPressedCallback.remove()
    }

    private fun initPresenter() {
        presenter = SettingsBids_Impl(this)
    }

    // Posted so the seek bar has been laid out before the label is positioned
    private fun setPreserveData() {
        Handler().post(Runnable {
            // The restored value comes from the cached login model rather than the server, so it
            // reflects the last successful submit.
            val loginResponse: LoginResponse = Prefs_Operation.getModelPref("login_response", LoginResponse::class.java)
            val savedDuration = loginResponse.bidDurationTime
            seekBar.max = 60
            // The change listener is already attached when this runs, so this also fires
            // onProgressChanged; values above 60 are clamped to max.
            seekBar.progress = savedDuration
            val progress: Int = seekBar.progress
            // Integer math; with width 660, thumbOffset 30 and progress 30, m is 30 * 600 / 60 =
            // 300, so the label sits at x + 315.
            val m = progress * (seekBar.width - 2 * seekBar.thumbOffset) / seekBar.max
            tvSeekBar_Start_Value.text = "" + seekBar.progress
            tvSeekBar_Start_Value.x = seekBar.x + m + seekBar.thumbOffset / 2
        })
    }

    private fun seekbar_Progress() {
        seekBar.max = 60
        // This reset runs first, and the posted restore then replaces it with the saved value.
        seekBar.progress = 0
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBars: SeekBar, progress: Int, b: Boolean) {
                // Moves the label along with the thumb
                val m = (seekBars.width - 2 * seekBars.thumbOffset) * progress / seekBars.max
                tvSeekBar_Start_Value.text = "" + progress
                tvSeekBar_Start_Value.x = seekBars.x + m + seekBars.thumbOffset / 2
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    override fun showSuccess(string: String) {
        Toast.makeText(activity, string, Toast.LENGTH_LONG).show()
        // Rereads the stored model and changes only bidDurationTime, so its other fields are
        // written back as they were.
        val loginResponse = Prefs_Operation.getModelPref("login_response", LoginResponse::class.java)
        LogCalls_Debug.d("json", "before login response" + loginResponse.bidDurationTime)
        loginResponse.bidDurationTime = sentDuration
        Prefs_Operation.setModelPref("login_response", loginResponse)
    }

    override fun showError(strError: String) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, strError, Toast.LENGTH_LONG).show()
    }

    override fun showFailureError(t: Throwable) {
        // The throwable's message may be null, and the toast then shows no text.
        progressBar.visibility = View.GONE
        Toast.makeText(activity, t.message, Toast.LENGTH_LONG).show()
    }
}
