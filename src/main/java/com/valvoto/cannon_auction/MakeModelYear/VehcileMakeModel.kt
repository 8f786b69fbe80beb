/*
 * A spinner entry pairing a label with an ID, where toString returns the label and throws when it
 * is null.
 */
package com.valvoto.cannon_auction.MakeModelYear

class VehcileMakeModel {
    var model:String ?=null
    var modelID:String ?=null
    override fun toString(): String {
        return model!!
    }
}
