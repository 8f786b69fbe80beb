/*
 * Holds one state's name, code and IDs; toString returns the name, which must be non-null.
 */
package com.valvoto.cannon_auction.AppUtils

class State {

    var state: String? = null

    var stateCode : String? = null

    var stateID : String? = null

    var countryID : String? = null

    override fun toString(): String {
        return state!!
    }
}
