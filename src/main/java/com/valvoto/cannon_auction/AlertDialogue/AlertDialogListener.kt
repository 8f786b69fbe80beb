package com.valvoto.cannon_auction.AlertDialogue

/**
 * Answer of a dialog: "y" or "n" from dialog_Delete, or the BidderID of a row toggled in the
 * bidder selection list.
 */
interface AlertDialogListener {
    /**
     * Called once per answer, or once per toggle, so the same BidderID twice means selected and
     * then unselected.
     */
    fun alertDialogClickedListener(str: String)
}
