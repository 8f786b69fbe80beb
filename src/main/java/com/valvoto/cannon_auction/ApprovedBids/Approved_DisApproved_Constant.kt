/*
 * Holds one shared string constant for the approved bids package.
 */
package com.valvoto.cannon_auction.ApprovedBids

object Approved_DisApproved_Constant {
    const val APPROVED_DISAPPROVED = "approved_disapproved"
}
