/*
 * Copies the extras of a notification's Intent, given as a Bundle, into preferences under the
 * companion object's keys. The extra names match those FirebasePushMessagingService puts on its
 * Intent. A null bundle changes nothing.
 */
package com.valvoto.cannon_auction.Firebase_Config

import android.os.Bundle
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation

/*------------PUSH-----------------------*/
class Push_Notification {

    fun pushNotification(bundle: Bundle?) {
        bundle?.let {
            // Every extra must be present. A missing one throws at its !!, leaving the keys
            // written before it stored and the rest unchanged.
            Prefs_Operation.writeString(PUSH_NOTIFY, it.getString("notify")!!)
            Prefs_Operation.writeString(PUSH_TITLE, it.getString("title")!!)
            Prefs_Operation.writeString(PUSH_MESSAGE, it.getString("message")!!)
            Prefs_Operation.writeString(PUSH_IMAGE, it.getString("image")!!)
            Prefs_Operation.writeString(PUSH_DIALOGUE_TITLE, it.getString("pushtitle")!!)
            Prefs_Operation.writeString(PUSH_TYPE, it.getString("push")!!)
            Prefs_Operation.writeString(PUSH_CHAT, it.getString("chat_notify")!!)
            Prefs_Operation.writeString(PUSH_NOTIFY_CHAT, it.getString("noti_type")!!)
            Prefs_Operation.writeString(PUSH_USER_TYPE, it.getString("usertype")!!)
        }
    }

    /**
     * Preference keys used by both classes: FIREBASE_TOKEN holds the token from onNewToken, and
     * PUSH_CHAT_DETAIL holds the chat detail from check_Push_Intent.
     */
    companion object {

        const val FIREBASE_TOKEN = "firebaseToken"
        const val PUSH_NOTIFY = "push_notify"
        const val PUSH_TITLE = "push_title"
        const val PUSH_MESSAGE = "push_message"
        const val PUSH_IMAGE = "push_image"
        const val PUSH_URL = "push_url"
        const val PUSH_is_URL = "push_is_url"
        const val PUSH_CHAT = "push_chat"
        const val PUSH_CHAT_DETAIL = "push_chatDetail"
        const val PUSH_TYPE = "push_type"
        const val PUSH_DIALOGUE_TITLE = "push_dialogue"
        const val PUSH_NOTIFY_CHAT = "push_notify_chat"
        const val PUSH_USER_TYPE = "usertype"

    }
}
