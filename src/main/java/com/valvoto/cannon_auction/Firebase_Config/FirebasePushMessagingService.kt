/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications that open
 * MainActivity. onMessageReceived parses the JSON text under the payload's "data" key into the
 * shared jsonObject field. sendPushNotification and check_Push_Intent both read that field, so it
 * must be set before either runs. The payload fields go onto the Intent as extras under the same
 * names that Push_Notification.pushNotification reads back from a Bundle. NOTIFICATION_ID is
 * instance state: it is both the notification id and the PendingIntent request code.
 */
package com.valvoto.cannon_auction.Firebase_Config

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.MainActivity
import com.valvoto.cannon_auction.R
import org.json.JSONObject
import java.util.Locale

class FirebasePushMessagingService : FirebaseMessagingService() {

    private val TAG = "json"
    var builder: NotificationCompat.Builder? = null
    var context: Context? = null
    var mIntent: Intent? = null
    var jsonObject: JSONObject? = null
    /**
     * Set by check_Push_Intent to "1" or "0". It is null before the first message and keeps its
     * previous value if that method throws.
     */
    var strChatNtify: String? = null
    /**
     * Starts at 1 and is bumped after each notify, so messages handled by one service instance get
     * ids 1, 2, 3 and do not replace each other. A new instance starts again at 1.
     */
    var NOTIFICATION_ID = 1
    private var sharedPreferences: SharedPreferences? = null
    private var notificationManager: NotificationManager? = null

    // The screens initialise the prefs; a message or token can wake the app without any of them.
    override fun onCreate() {
        super.onCreate()
        Prefs_Operation.init(applicationContext)
    }

    // [START receive_message]
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        LogCalls_Debug.d(TAG, "From: ${remoteMessage.from}")
        Log.d(TAG, remoteMessage.data.toString())
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Data Payload: " + remoteMessage.data)
            try {

                // A missing "data" key becomes the text "null", which the JSONObject constructor
                // rejects. That JSONException is caught below and only logged, so no notification
                // appears.
                jsonObject = JSONObject(remoteMessage.data["data"]
                        .toString())
                sendPushNotification(jsonObject!!)

            } catch (e: Exception) {
                Log.d(TAG, "FireBaseGetMessage: " + e.message)
            }

        }
    }
    // [END receive_message]

    // [START on_new_token]
    /**
     * Called when the registration token is refreshed; the token is stored in preferences.
     */
    override fun onNewToken(token: String) {
        LogCalls_Debug.d(TAG, "Refreshed token: $token")
        Prefs_Operation.writeString(Push_Notification.FIREBASE_TOKEN, token)
    }
    // [END on_new_token]

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private fun sendPushNotification(json: JSONObject) {
        Log.d(TAG, "sendPushNotification")
        try {
            // This is written before any payload field is read, so the flag is stored even when a
            // later getString throws and no notification is posted.
            Prefs_Operation.writeBoolean(Push_Notification.PUSH_NOTIFY, true)
            mIntent = Intent(this, MainActivity::class.java)
            // getString throws JSONException for any absent key. Each of these fields, plus
            // BidderType, must be in the payload, or the whole notification is dropped in the
            // catch at the end.
            mIntent!!.putExtra("title", jsonObject?.getString("title"))
            mIntent!!.putExtra("message", jsonObject?.getString("message"))
            mIntent!!.putExtra("image", jsonObject?.getString("image"))
            mIntent!!.putExtra("pushtitle", jsonObject?.getString("pushtitle"))
            mIntent!!.putExtra("push", jsonObject?.getString("push"))
            mIntent!!.putExtra("noti_type", jsonObject?.getString("noti_type"))
            mIntent!!.putExtra("notify", "1")
            // check_Push_Intent sets strChatNtify to "1" for a chat message, else "0".
            check_Push_Intent()
            mIntent!!.putExtra("chat_notify", strChatNtify)
            mIntent!!.putExtra("usertype", jsonObject?.getString("BidderType"))
            // NEW_TASK is needed to start an activity from a service. CLEAR_TASK removes the app's
            // existing task, so MainActivity opens as its new root with these extras.
            mIntent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // The foreground check only affects this log line; the notification is posted either
            // way.
            Log.d(TAG, "sendPushNotification: y or N "+isAppInForeground())

            val pendingIntent: PendingIntent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The notification's id is the request code, so each notification keeps its own
                // extras; UPDATE_CURRENT puts this message's extras on an id used before.
                pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, mIntent,
                        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                // Before S, ONE_SHOT lets this PendingIntent fire only once.
                pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, mIntent,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
            }

            notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // On O and later, a notification shows only if its channel exists, which the block
            // below ensures.
            val notificationChannelId = getString(R.string.default_notification_channel_id)
            val notificationBuilder = NotificationCompat.Builder(this, notificationChannelId)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.color = resources.getColor(R.color.blue)
                notificationBuilder.setSmallIcon(R.drawable.logo_noti)
            } else {
                notificationBuilder.setSmallIcon(R.drawable.logo_noti)
            }
            notificationBuilder.setContentTitle(jsonObject?.getString("title"))
                    .setAutoCancel(true)
            notificationBuilder.setContentText(jsonObject?.getString("message"))
                    .setTicker("Acme Garage")
                    .setSound(defaultSoundUri)
                    .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
            notificationBuilder.setContentIntent(pendingIntent)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists keeps the user's settings for it, so
                // repeating this call for every message does not reset them.
                val channel = NotificationChannel(notificationChannelId, "Acme Garage push notification",
                        NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager!!.createNotificationChannel(channel)
            }
            notificationManager!!.notify(NOTIFICATION_ID, notificationBuilder.build())
            NOTIFICATION_ID++
        } catch (e: Exception) {
            Log.d("sendPushNotification", e.message!!)
        }
    }


    private fun check_Push_Intent() {
        try {
            // A payload with threadid counts as a chat message. Its thread id, and its detail when
            // present, are written to preferences.
            if (jsonObject?.has("threadid") == true) {
                Prefs_Operation.writeString("threadid", jsonObject?.getString("threadid").toString())
                if (jsonObject?.has("detail")!!) {
                    Prefs_Operation.writeString(Push_Notification.PUSH_CHAT_DETAIL, jsonObject?.getString("detail").toString())
                }
                strChatNtify = "1"
            } else {
                strChatNtify = "0"
            }
        } catch (e: Exception) {
            Log.d("json", e.message!!)
        }
    }

    private fun isAppInForeground(): Boolean {
        return try {

            // Before Lollipop, this compares the package of the top task's top activity with this
            // app's. From Lollipop, getRunningTasks no longer reports other apps' tasks, so this
            // process's importance is used instead, with foreground and visible both counting as
            // in front.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                val mytask = manager.getRunningTasks(1)
                val component = mytask[0].topActivity
                component!!.packageName.lowercase(Locale.getDefault()) ==
                        packageName.lowercase(Locale.getDefault())
            } else {
                val appProcessInfo = ActivityManager.RunningAppProcessInfo()
                ActivityManager.getMyMemoryState(appProcessInfo)
                (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
            }

        } catch (e: Exception) {
            // Any failure, such as an empty task list, is reported as not in the foreground.
            e.printStackTrace()
            false
        }

    }
}
