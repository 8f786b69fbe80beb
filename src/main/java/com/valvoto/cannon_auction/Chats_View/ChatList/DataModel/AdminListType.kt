/*
 * Pick-list entry for an admin, where toString returns Name for display.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.DataModel

class AdminListType {
    var Name : String? = null
    var UserID: String? = null
    override fun toString(): String {
        return Name!!
    }
}
