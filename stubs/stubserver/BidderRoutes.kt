// Part of the stand-in server (see StubServer.kt): the admin's bidder list with its search, a
// bidder's activation and deletion. Adding and editing a bidder is AccountRoutes' addbidder.
package stubserver

import com.google.gson.JsonObject

object BidderRoutes {
    fun register(server: StubServer) {
        server.routes["bid/bidders/bidderlist"] = { call -> bidderList(server, call) }
        server.routes["bid/bidders/changebidderstatus"] = { call -> changeStatus(server, call) }
        server.routes["bid/bidders/deletebidder"] = { call -> deleteBidder(server, call) }
    }

    /** The bidders a caller manages: an admin all of them, a manager those it added, a bidder none. */
    private fun managed(server: StubServer, caller: JsonObject): List<JsonObject> =
        server.list("users").map { it.asJsonObject }.filter {
            it.str("BidderType") == "3" && when (caller.str("BidderType")) {
                "1" -> true
                "2" -> it.str("AddedBy") == caller.str("UserID")
                else -> false
            }
        }

    /** The caller's bidders whose name, company, city or email contains SearchText (any case). */
    private fun bidderList(server: StubServer, call: Call): Map<String, Any> {
        val caller = server.user(call) ?: return mapOf("success" to 0, "bidders" to emptyList<Any>(), "total_bidders" to 0)
        val search = call["SearchText"].trim()
        val bidders = managed(server, caller).filter { b ->
            search.isEmpty() || listOf(b.str("FirstName") + " " + b.str("LastName"), b.str("CompanyName"),
                b.str("CityName"), b.str("Email")).any { it.contains(search, ignoreCase = true) }
        }.map { row(it) }
        return mapOf("success" to 1, "bidders" to bidders, "total_bidders" to bidders.size)
    }

    /** A list row: the keys BidderList.Model.Bidder reads, as strings; UserImage null without a photo. */
    private fun row(user: JsonObject): Map<String, String?> =
        listOf("BidderStatus", "CityName", "CompanyName", "Email", "FirstName", "LastName", "Phone", "StateID", "Zip")
            .associateWith { user.str(it) } + mapOf(
            "BidderID" to user.str("UserID"), "GroupID" to "1", "Address" to "",
            "Pass" to user.str("Password"), "UserImage" to user.str("UserImage").ifEmpty { null })

    /** Sets BidderStatus "1" (active) or "0" (inactive, cannot log in) on one of the caller's bidders. */
    private fun changeStatus(server: StubServer, call: Call): Map<String, Any> {
        val bidder = target(server, call) ?: return failure("changebidderstatus", "No such bidder")
        val status = call["BidderStatus"]
        if (status != "0" && status != "1") return failure("changebidderstatus", "Unknown status")
        bidder.addProperty("BidderStatus", status)
        return mapOf("success" to 1, "fucntion" to "changebidderstatus",
            "message" to if (status == "1") "Bidder activated successfully" else "Bidder deactivated successfully")
    }

    /** Removes one of the caller's bidders, with its invites and bids. */
    private fun deleteBidder(server: StubServer, call: Call): Map<String, Any> {
        val bidder = target(server, call) ?: return failure("deletebidder", "No such bidder")
        val id = bidder.str("UserID")
        server.list("users").remove(bidder)
        listOf("invites", "bids").forEach { name ->
            server.list(name).filter { it.asJsonObject.str("BidderID") == id }.forEach { server.list(name).remove(it) }
        }
        return mapOf("success" to 1, "fucntion" to "deletebidder", "message" to "Bidder deleted successfully")
    }

    private fun target(server: StubServer, call: Call): JsonObject? {
        val caller = server.user(call) ?: return null
        return managed(server, caller).firstOrNull { it.str("UserID") == call["BidderID"] }
    }

    private fun failure(fucntion: String, message: String) =
        mapOf("success" to 0, "fucntion" to fucntion, "message" to message)
}
