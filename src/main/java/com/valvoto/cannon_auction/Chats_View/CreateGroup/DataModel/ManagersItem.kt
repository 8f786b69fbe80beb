/*
 * Holds one manager's image source, user id, dealer title and name; any of them may be null.
 */
package com.valvoto.cannon_auction.Chats_View.CreateGroup.DataModel

data class ManagersItem(
    val UserImage: String? = null,
    val UserID: String? = null,
    val DealerTitle: String? = null,
    val Name: String? = null
)
