/*
 * Pick-list entry for a vehicle bidder, shown as a dash-joined label.
 */
package com.valvoto.cannon_auction.Chats_View.ChatList.DataModel

class BidderManagerType {
    var Name: String? = ""
    var Make: String? = ""
    var Model: String? = ""
    var VehYear:  String? = ""
    var  VehicleBidderID: String? = ""

    override fun toString(): String {
        // The placeholder with only Name "Select" set prints "Select---", because the other fields
        // default to "".
        return "$Name-$Make-$Model-${VehYear!!}"
    }
}
