// Part of the stand-in server (see StubServer.kt): the bids. A bidder bids on a vehicle sent to it;
// the admin sees the bids registered on a vehicle, approves, disapproves or counters one; the bidder
// accepts or rejects a counter bid; everyone sees approved and rejected bids by role; the admin
// deletes or restores archived vehicles.
//
// A bid is stored in "bids" with VehicleBidderID (vehicle_bidder), VehicleID, BidderID, BidAmount,
// ReBidAmount (the counter bid) and Status: "4" registered, "3" countered, "1" approved, "2"
// rejected (RejectedBy "admin" or "bidder"). An invite without a bid counts as Status "0".
package stubserver

import com.google.gson.JsonObject
import java.time.LocalDate

object BidRoutes {
    fun register(server: StubServer) {
        server.routes["bid/bidder/vehiclebid"] = { call -> placeBid(server, call) }
        server.routes["bid/vehicles/bidderregister"] = { call -> registered(server, call) }
        server.routes["bid/vehicles/bidapprovedisapprove"] = { call -> approveDisapprove(server, call) }
        server.routes["bid/vehicles/counterbid"] = { call -> counterBid(server, call) }
        server.routes["bid/bidder/counterbidapprovedreject"] = { call -> answerCounter(server, call) }
        server.routes["bid/vehicles/bidapproved"] = { call -> approvedList(server, call) }
        server.routes["bid/vehicles/deletevehicle"] = { call -> archived(server, call, "deletevehicle") }
        server.routes["bid/vehicles/restorevehicle"] = { call -> archived(server, call, "restorevehicle") }
    }

    private fun bids(server: StubServer) = server.list("bids").map { it.asJsonObject }

    private fun amount(s: String): Double? = s.replace(",", "").trim().toDoubleOrNull()

    private fun isAdmin(user: JsonObject) = user.str("BidderType") == "1"

    /** A bidder's bid on a vehicle sent to it, while the vehicle waits for bids ("3"). */
    private fun placeBid(server: StubServer, call: Call): Any {
        val user = server.user(call) ?: return failure("Please log in again")
        if (user.str("BidderType") != "3") return failure("Only a bidder can bid")
        val id = user.str("UserID")
        val invite = server.list("invites").map { it.asJsonObject }
            .firstOrNull { it.str("VehicleID") == call["VehicleID"] && it.str("BidderID") == id }
            ?: return failure("This vehicle was not sent to you")
        val vehicle = server.find("vehicles", "VehicleID", call["VehicleID"])
        if (vehicle == null || vehicle.str("VehicleStatus") != "3") return failure("This vehicle is not open for bids")
        if (invite.str("BidExpiryDate").isNotEmpty() && invite.str("BidExpiryDate") < LocalDate.now().toString()) return failure("Bidding on this vehicle has closed")
        val value = amount(call["BidAmount"])
        if (value == null || value <= 0) return failure("Please enter a valid amount")
        val existing = bids(server).firstOrNull { it.str("VehicleID") == call["VehicleID"] && it.str("BidderID") == id }
        if (existing != null && existing.str("Status") != "4") return failure("Your bid on this vehicle has already been answered")
        val bid = existing ?: JsonObject().also { server.list("bids").add(it) }
        bid.addProperty("VehicleBidderID", call["VehicleID"] + "_" + id)
        bid.addProperty("VehicleID", call["VehicleID"])
        bid.addProperty("BidderID", id)
        bid.addProperty("BidAmount", call["BidAmount"].replace(",", "").trim())
        bid.addProperty("Status", "4")
        return reply("vehiclebid", "Bid placed successfully")
    }

    /**
     * The bidders a vehicle was sent to, with their bids: the highest bid first. BidAmount is null
     * without a bid, "Bid Rejected" / "Counter Bid Rejected" for a rejected one.
     */
    private fun registered(server: StubServer, call: Call): Any {
        val user = server.user(call) ?: return failure("Please log in again", "bidderregister")
        val vehicle = server.find("vehicles", "VehicleID", call["VehicleID"])
        if (vehicle == null || user.str("BidderType") !in listOf("1", "2") || (!isAdmin(user) && vehicle.str("AddedBy") != user.str("UserID")))
            return failure("No such vehicle", "bidderregister")
        val statuses = call["Status"].split(",")
        val search = call["SearchText"].trim()
        val rows = server.list("invites").map { it.asJsonObject }.filter { it.str("VehicleID") == vehicle.str("VehicleID") }.mapNotNull { invite ->
            val bidder = server.find("users", "UserID", invite.str("BidderID")) ?: return@mapNotNull null
            val bid = bids(server).firstOrNull { it.str("VehicleID") == vehicle.str("VehicleID") && it.str("BidderID") == bidder.str("UserID") }
            val status = bid?.str("Status") ?: "0"
            if (status !in statuses || !bidderMatches(bidder, search)) return@mapNotNull null
            bidRow(server, vehicle, bidder, bid).apply {
                addProperty("BidExpiryDate", invite.str("BidExpiryDate"))
                if (status == "2") addProperty("BidAmount", if (bid!!.str("RejectedBy") == "bidder") "Counter Bid Rejected" else "Bid Rejected")
            }
        }.sortedByDescending { amount(it.str("BidAmount")) ?: -1.0 }
        return mapOf("success" to 1, "fucntion" to "bidderregister", "message" to "", "total" to rows.size, "vehicles" to rows)
    }

    /** The admin approves ("1") or disapproves ("2") a bid that waits for an answer. */
    private fun approveDisapprove(server: StubServer, call: Call): Any = adminBid(server, call) { bid ->
        when (call["Status"]) {
            "1" -> { bid.addProperty("Status", "1"); reply("bidapprovedisapprove", "Bid approved successfully") }
            "2" -> { bid.addProperty("Status", "2"); bid.addProperty("RejectedBy", "admin"); reply("bidapprovedisapprove", "Bid disapproved successfully") }
            else -> failure("Unknown status")
        }
    }

    /** The admin counters a registered bid with a higher amount; the bidder then accepts or rejects it. */
    private fun counterBid(server: StubServer, call: Call): Any = adminBid(server, call) { bid ->
        val value = amount(call["ReBidAmount"])
        if (bid.str("Status") != "4") failure("This bid has already been countered")
        else if (value == null || value <= (amount(bid.str("BidAmount")) ?: 0.0)) failure("Counter amount should be greater then bid amount")
        else {
            bid.addProperty("ReBidAmount", call["ReBidAmount"].replace(",", "").trim())
            bid.addProperty("Status", "3")
            reply("counterbid", "Counter bid sent successfully")
        }
    }

    private fun adminBid(server: StubServer, call: Call, action: (JsonObject) -> Any): Any {
        val user = server.user(call) ?: return failure("Please log in again")
        if (!isAdmin(user)) return failure("Only an admin answers bids")
        val bid = server.find("bids", "VehicleBidderID", call["VehicleBidderID"]) ?: return failure("No such bid")
        if (bid.str("Status") !in listOf("3", "4")) return failure("This bid has already been answered")
        return action(bid)
    }

    /** The bidder accepts ("1") or rejects ("2") a counter bid on its own bid. */
    private fun answerCounter(server: StubServer, call: Call): Any {
        val user = server.user(call) ?: return failure("Please log in again")
        val bid = server.find("bids", "VehicleBidderID", call["VehicleBidderID"])
        if (bid == null || bid.str("BidderID") != user.str("UserID")) return failure("No such bid")
        if (bid.str("Status") != "3") return failure("This bid has no counter bid")
        return when (call["Status"]) {
            "1" -> { bid.addProperty("Status", "1"); bid.addProperty("FinalAmount", bid.str("ReBidAmount")); reply("counterbidapprovedreject", "Counter bid accepted") }
            "2" -> { bid.addProperty("Status", "2"); bid.addProperty("RejectedBy", "bidder"); reply("counterbidapprovedreject", "Counter bid rejected") }
            else -> failure("Unknown status")
        }
    }

    /**
     * Approved ("1") or rejected ("2") bids: an admin sees all, a manager those on its vehicles, a
     * bidder its own. The price is the agreed amount (the counter bid when accepted).
     */
    private fun approvedList(server: StubServer, call: Call): Any {
        val user = server.user(call) ?: return failure("Please log in again")
        val statuses = call["Status"].split(",").filter { it in listOf("1", "2") }.ifEmpty { listOf("1", "2") }
        val search = call["SearchText"].trim()
        val rows = bids(server).filter { it.str("Status") in statuses }.mapNotNull { bid ->
            val vehicle = server.find("vehicles", "VehicleID", bid.str("VehicleID")) ?: return@mapNotNull null
            val bidder = server.find("users", "UserID", bid.str("BidderID")) ?: return@mapNotNull null
            val visible = when (user.str("BidderType")) {
                "1" -> true
                "2" -> vehicle.str("AddedBy") == user.str("UserID")
                else -> bid.str("BidderID") == user.str("UserID")
            }
            if (!visible || !(vehicleMatches(vehicle, search) || bidderMatches(bidder, search))) return@mapNotNull null
            bidRow(server, vehicle, bidder, bid).apply {
                addProperty("BidAmount", bid.str("FinalAmount").ifEmpty { bid.str("BidAmount") })
                if (user.str("BidderType") == "3") { remove("FirstAmount"); remove("LastAmount") }
            }
        }
        return mapOf("success" to 1, "fucntion" to "bidapproved", "message" to if (rows.isEmpty()) "No bids found" else "", "total" to rows.size, "vehicles" to rows)
    }

    /** The admin deletes an archived vehicle (with its invites and bids) or restores it. */
    private fun archived(server: StubServer, call: Call, function: String): Any {
        val user = server.user(call) ?: return failure("Please log in again")
        if (!isAdmin(user)) return failure("Only an admin can do this")
        val vehicle = server.find("vehicles", "VehicleID", call["VehicleID"])
        if (vehicle == null || vehicle.str("VehicleStatus") != "2") return failure("No such archived vehicle")
        if (function == "restorevehicle") {
            vehicle.addProperty("VehicleStatus", vehicle.str("PreviousStatus").ifEmpty { "0" })
            return reply(function, "Vehicle restore successfully")
        }
        server.list("vehicles").remove(vehicle)
        listOf("invites", "bids").forEach { name ->
            server.list(name).filter { it.asJsonObject.str("VehicleID") == vehicle.str("VehicleID") }.forEach { server.list(name).remove(it) }
        }
        return reply(function, "Vehicle deleted successfully")
    }

    /** A bid list row: the vehicle's row with the bidder's fields and the bid. */
    private fun bidRow(server: StubServer, vehicle: JsonObject, bidder: JsonObject, bid: JsonObject?): JsonObject =
        VehicleRoutes.row(server, vehicle).apply {
            listOf("FirstName", "LastName", "CompanyName", "CityName").forEach { addProperty(it, bidder.str(it)) }
            addProperty("UserImage", bidder.str("UserImage").ifEmpty { null })
            addProperty("BidderID", bidder.str("UserID"))
            addProperty("VehicleBidderID", vehicle.str("VehicleID") + "_" + bidder.str("UserID"))
            addProperty("Status", bid?.str("Status") ?: "0")
            addProperty("BidAmount", bid?.str("BidAmount"))
            addProperty("ReBidAmount", bid?.str("ReBidAmount")?.ifEmpty { null })
        }

    private fun bidderMatches(bidder: JsonObject, search: String) = search.isEmpty() ||
        listOf(bidder.str("FirstName") + " " + bidder.str("LastName"), bidder.str("CompanyName"), bidder.str("CityName")).any { it.contains(search, true) }

    private fun vehicleMatches(vehicle: JsonObject, search: String) = search.isEmpty() ||
        listOf("Make", "Model", "VIN", "VehYear").any { vehicle.str(it).contains(search, true) }

    private fun reply(function: String, message: String) = mapOf("success" to 1, "fucntion" to function, "message" to message)

    private fun failure(message: String, function: String = "") = mapOf("success" to 0, "fucntion" to function, "message" to message)
}
