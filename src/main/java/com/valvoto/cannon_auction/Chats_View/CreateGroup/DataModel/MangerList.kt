/*
 * Holds a manager-list reply with its success code, fucntion value and an optional list of
 * managers.
 */
package com.valvoto.cannon_auction.Chats_View.CreateGroup.DataModel

data class MangerList(
    val success: Int? = null,
    val fucntion: String? = null,
    val managers: List<ManagersItem>? = null
)
