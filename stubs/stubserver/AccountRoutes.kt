// Part of the stand-in server (see StubServer.kt): adding or editing a bidder's profile with its
// photo (the Profile screen edits the logged-in user through it), and the bid duration setting.
package stubserver

import com.google.gson.JsonObject
import java.util.Base64

object AccountRoutes {
    private val profileFields = listOf("FirstName", "LastName", "CompanyName", "CityName", "Zip", "Phone", "Email", "StateID")

    fun register(server: StubServer) {
        server.routes["bid/bidders/addbidder"] = { call -> saveBidder(server, call) }
        server.routes["bid/vehicles/stexpirydate"] = { call -> setBidDuration(server, call) }
    }

    /** Without a BidderID an admin or manager adds a bidder; with one, that user (or staff) edits it. */
    private fun saveBidder(server: StubServer, call: Call): Map<String, Any> {
        val caller = server.user(call) ?: return failure("Please log in again")
        val staff = caller.str("BidderType") != "3"
        val id = call["BidderID"]
        val bidder: JsonObject
        if (id.isEmpty()) {
            if (!staff) return failure("Only an admin or manager can add bidders")
            if (server.find("users", "Email", call["Email"]) != null) return failure("This email is already registered")
            bidder = JsonObject()
            bidder.addProperty("UserID", server.newId("users", "UserID"))
            bidder.addProperty("BidderType", "3")
            bidder.addProperty("UserName", call["Email"])
            bidder.addProperty("BidderStatus", "1")
            bidder.addProperty("BidDurationTime", 30)
            bidder.addProperty("AddedBy", caller.str("UserID"))
            server.list("users").add(bidder)
        } else {
            bidder = server.find("users", "UserID", id) ?: return failure("No such bidder")
            if (!staff && caller.str("UserID") != id) return failure("You can only edit your own profile")
        }
        profileFields.forEach { bidder.addProperty(it, call[it]) }
        bidder.addProperty("DisplayName", call["FirstName"] + " " + call["LastName"])
        if (call["UserPassword"].isNotEmpty()) bidder.addProperty("Password", call["UserPassword"])
        call.files["UserImage"]?.let { bytes ->
            val uploads = server.list("uploads")
            val name = "user" + bidder.str("UserID") + "_" + (uploads.size() + 1) + ".png"
            val upload = JsonObject()
            upload.addProperty("Name", name)
            upload.addProperty("Data", Base64.getEncoder().encodeToString(bytes))
            uploads.add(upload)
            server.routes["uploads/$name"] = { Base64.getDecoder().decode(upload.str("Data")) }
            bidder.addProperty("UserImage", server.baseUrl + "uploads/" + name)
        }
        return mapOf(
            "success" to 1,
            "message" to if (id.isEmpty()) "Bidder added successfully"
                else if (caller.str("UserID") == id) "Profile updated successfully" else "Bidder updated successfully",
            "bidderinfo" to bidderinfo(bidder)
        )
    }

    /** The fields of the reply's bidderinfo, as strings; UserImage is null for a user with no photo. */
    private fun bidderinfo(user: JsonObject): Map<String, String?> =
        (profileFields + listOf("BidderStatus")).associateWith { user.str(it) } +
            mapOf("BidderID" to user.str("UserID"), "GroupID" to "1", "Address" to "",
                "UserImage" to user.str("UserImage").ifEmpty { null })

    /** An admin sets how many days bids stay open (0 to 60); it is kept as the admin's BidDurationTime. */
    private fun setBidDuration(server: StubServer, call: Call): Map<String, Any> {
        val caller = server.user(call) ?: return failure("Please log in again")
        if (caller.str("BidderType") != "1") return failure("Only an admin can set the bid duration")
        val days = call["BidDuration"].toIntOrNull()
        if (days == null || days !in 0..60) return failure("Bid duration must be 0 to 60 days")
        caller.addProperty("BidDurationTime", days)
        server.state.getAsJsonObject("settings").addProperty("BidDuration", days)
        return mapOf("success" to 1, "message" to "Bid duration set to $days days")
    }

    private fun failure(message: String) = mapOf("success" to 0, "message" to message)
}
