/*
 * String key constants for chat values: value, notify flag, id, thread id and user reference.
 */
package com.valvoto.cannon_auction.Chats_View

object ChatConstant  {
    const val VALUE = "value"
    const val CHAT_NOTIFY = "chat_notify"
    const val ID = "id"
    const val THREAD_ID = "threadid"
    const val USER_REFERENCE = "user_reference"
}
