// Part of the stand-in server (see StubServer.kt): the vehicles. The add/edit form and its lists
// (dealers, makes, models, drop-downs), VIN decoding and CarFax reports, the vehicle lists by role
// and status, edits, amounts, archiving, and sending vehicles to bidders.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.Calendar

object VehicleRoutes {
    private val categories = listOf("front", "rear", "driver_side", "passenger_side", "dashboard", "tires", "front_interior", "rear_interior")
    private val textFields = listOf("VIN", "Mileage", "EngineSize", "TestDrive", "OverAllVehicle", "Rating", "VehYear")
    // Model-year letters of a VIN's 10th character, from 2010 (A) on; digits 1-9 are 2001-2009.
    private const val yearCodes = "ABCDEFGHJKLMNPRSTVWXY"

    fun register(server: StubServer) {
        server.routes["bid/vehicles/makevehicle"] = { call -> staff(server, call) { formLists(server, it) } }
        server.routes["bid/vehicles/modelagainstmake"] = { call ->
            staff(server, call) {
                val make = server.find("makes", "MakeID", call["MakeID"])
                if (make == null) failure("Unknown make")
                else mapOf("success" to 1, "SpecifixModels" to modelsOf(server, make.str("MakeID")))
            }
        }
        server.routes["bid/vehicles/vindecode"] = { call -> staff(server, call) { decodeVin(server, call["VIN"]) } }
        server.routes["bid/vehicles/addvehicle"] = { call -> staff(server, call) { saveVehicle(server, call, it) } }
        server.routes["bid/vehicles/vehiclebidderlist"] = { call -> staff(server, call) { biddersFor(server, call) } }
        server.routes["bid/vehicles/vindetail"] = { call -> carFax(server, call) }
        server.routes["bid/vehicles/vehiclelist"] = { call ->
            staff(server, call) { user ->
                val statuses = call["VehicleStatus"].split(",")
                val rows = server.list("vehicles").map { it.asJsonObject }
                    .filter { own(user, it) && it.str("VehicleStatus") in statuses && matches(it, call["SearchText"]) }
                    .map { row(server, it) }
                mapOf("success" to 1, "fucntion" to "vehiclelist", "total_bidders" to rows.size, "vehicles" to rows)
            }
        }
        server.routes["bid/bidder/vehiclelist"] = { call -> bidderList(server, call) }
        server.routes["bid/vehicles/editvehicle"] = { call -> ownVehicle(server, call) { _, v -> editReply(server, v) } }
        server.routes["bid/vehicles/changestatus"] = { call ->
            ownVehicle(server, call) { _, v ->
                if (call["VehicleStatus"] !in listOf("0", "1", "2", "3", "4")) failure("Unknown status")
                else {
                    // An archived vehicle is restored to the status it had (BidRoutes' restorevehicle).
                    if (call["VehicleStatus"] == "2" && v.str("VehicleStatus") != "2") v.addProperty("PreviousStatus", v.str("VehicleStatus"))
                    v.addProperty("VehicleStatus", call["VehicleStatus"])
                    reply("changestatus", if (call["VehicleStatus"] == "2") "Vehicle archived successfully" else "Vehicle status changed")
                }
            }
        }
        server.routes["bid/vehicles/sendtobidder"] = { call ->
            ownVehicle(server, call) { user, v ->
                // A manager asks the admin to send a ready vehicle; it then waits for approval ("1").
                if (user.str("BidderType") != "2") failure("Only a manager asks for approval")
                else if (v.str("VehicleStatus") != "4") failure("This vehicle is not ready to send")
                else {
                    v.addProperty("VehicleStatus", "1")
                    reply("sendtobidder", "Vehicle sent to the admin for approval")
                }
            }
        }
        server.routes["bid/vehicles/sent_to_bidder"] = { call -> sendToBidders(server, call) }
        server.routes["bid/vehicles/updatefirstlastamount"] = { call ->
            ownVehicle(server, call) { user, v ->
                val amounts = listOf(call["FirstAmount"], call["LastAmount"])
                if (user.str("BidderType") != "1") failure("Only an admin sets the amounts")
                else if (amounts.any { it.toIntOrNull() == null || it.toInt() < 0 }) failure("Amounts must be whole numbers")
                else if (amounts[0].toInt() > amounts[1].toInt()) failure("The initial amount must not exceed the final amount")
                else {
                    v.addProperty("FirstAmount", amounts[0])
                    v.addProperty("LastAmount", amounts[1])
                    reply("updatefirstlastamount", "Amount updated successfully")
                }
            }
        }
    }

    /** Runs the action for a logged-in admin or manager; bidders and unknown tokens get a failure. */
    private fun staff(server: StubServer, call: Call, action: (JsonObject) -> Any): Any {
        val user = server.user(call) ?: return failure("Please log in again")
        if (user.str("BidderType") !in listOf("1", "2")) return failure("Only an admin or manager can do this")
        return action(user)
    }

    /** An admin may act on any vehicle, a manager on the vehicles the manager added. */
    private fun own(user: JsonObject, vehicle: JsonObject) = user.str("BidderType") == "1" || vehicle.str("AddedBy") == user.str("UserID")

    private fun ownVehicle(server: StubServer, call: Call, action: (JsonObject, JsonObject) -> Any): Any =
        staff(server, call) { user ->
            val vehicle = server.find("vehicles", "VehicleID", call["VehicleID"])
            if (vehicle == null || !own(user, vehicle)) failure("No such vehicle") else action(user, vehicle)
        }

    private fun matches(vehicle: JsonObject, search: String) = search.isBlank() ||
        listOf("Make", "Model", "VIN", "VehYear").any { vehicle.str(it).contains(search.trim(), ignoreCase = true) }

    private fun formLists(server: StubServer, user: JsonObject): Map<String, Any> = mapOf(
        "success" to 1,
        "MakeOfVehicles" to server.list("makes").map { mapOf("Make" to it.asJsonObject.str("Make"), "MakeID" to it.asJsonObject.str("MakeID")) },
        "dealers" to server.list("dealers"),
        "VehicleDropDowns" to server.list("dropdowns")
    )

    private fun modelsOf(server: StubServer, makeId: String) = server.list("models").map { it.asJsonObject }
        .filter { it.str("MakeID") == makeId }
        .map { mapOf("MakeID" to it.str("MakeID"), "Model" to it.str("Model"), "ModelID" to it.str("ModelID")) }

    /** Make from the VIN's first three characters, model from the next three, year from the 10th. */
    private fun decodeVin(server: StubServer, vin: String): Map<String, Any> {
        val code = vin.trim().uppercase()
        val make = server.list("makes").map { it.asJsonObject }
            .firstOrNull { m -> code.length >= 3 && m.getAsJsonArray("WMI").any { it.asString == code.take(3) } }
            ?: return mapOf("success" to 0, "isMake" to 0, "modelindex" to -1, "vin" to code, "message" to "This VIN could not be decoded")
        val models = server.list("models").map { it.asJsonObject }.filter { it.str("MakeID") == make.str("MakeID") }
        val index = models.indexOfFirst { code.length >= 6 && code.substring(3, 6) == it.str("VDS") }
        return mapOf(
            "success" to 1, "isMake" to 1, "vin" to code,
            "Make" to make.str("Make"), "MakeID" to make.str("MakeID"),
            "Model" to (models.getOrNull(index)?.str("Model") ?: ""), "modelindex" to index,
            "ModelYear" to modelYear(code), "SpecifixModels" to modelsOf(server, make.str("MakeID"))
        )
    }

    /** The latest year the 10th character can stand for, no later than next year; "" if none. */
    private fun modelYear(vin: String): String {
        val c = vin.getOrNull(9) ?: return ""
        val first = if (c in '1'..'9') 2000 + (c - '0') else yearCodes.indexOf(c).let { if (it < 0) return "" else 2010 + it }
        var year = first
        val last = Calendar.getInstance().get(Calendar.YEAR) + 1
        while (year + 30 <= last) year += 30
        return year.toString()
    }

    private fun saveVehicle(server: StubServer, call: Call, user: JsonObject): Any {
        val editId = call["VehicleID"]
        val vehicle = if (editId.isEmpty()) JsonObject() else server.find("vehicles", "VehicleID", editId)
        if (vehicle == null || (editId.isNotEmpty() && !own(user, vehicle))) return failure("No such vehicle")
        if (textFields.any { call[it].isBlank() }) return failure("Please fill all the vehicle details")
        val dealer = server.find("dealers", "DealerID", call["DealerID"]) ?: return failure("Please select Dealer")
        val make = server.find("makes", "MakeID", call["MakeID"]) ?: return failure("Please select Make")
        val model = server.find("models", "ModelID", call["ModelID"])
        if (model == null || model.str("MakeID") != make.str("MakeID")) return failure("Please select Model")
        if (editId.isEmpty()) {
            vehicle.addProperty("VehicleID", server.newId("vehicles", "VehicleID"))
            vehicle.addProperty("AddedBy", user.str("UserID"))
            vehicle.addProperty("VehicleStatus", "0")
            vehicle.addProperty("FirstAmount", "")
            vehicle.addProperty("LastAmount", "")
            vehicle.addProperty("AddedDate", LocalDate.now().toString())
            server.list("vehicles").add(vehicle)
        }
        textFields.forEach { vehicle.addProperty(it, call[it].trim()) }
        vehicle.addProperty("DealerID", dealer.str("DealerID"))
        vehicle.addProperty("MakeID", make.str("MakeID"))
        vehicle.addProperty("Make", make.str("Make"))
        vehicle.addProperty("ModelID", model.str("ModelID"))
        vehicle.addProperty("Model", model.str("Model"))
        // The drop-downs come as LabelText[ID] and FieldValue[ID]; only the server's own IDs count.
        val values = JsonArray()
        server.list("dropdowns").map { it.asJsonObject }.forEach { d ->
            val value = call.fields["FieldValue[" + d.str("ID") + "]"]
            if (value != null) values.add(JsonObject().apply { addProperty("ID", d.str("ID")); addProperty("FieldValue", value) })
        }
        vehicle.add("vehicle_dropdown", values)
        val counts = photoCounts(server, vehicle)
        return mapOf(
            "success" to 1,
            "message" to if (editId.isEmpty()) "Vehicle added successfully" else "Vehicle updated successfully",
            "VehicleID" to vehicle.str("VehicleID").toInt(),
            "imagevideocount" to counts,
            "categoryimagecount" to categories.count { counts[it].asInt > 0 },
            "total_image" to categories.sumOf { counts[it].asInt },
            "total_video" to 0
        )
    }

    /** A vehicle as the lists send it: every field a string, with its drop-down values and its first photo's thumbnail. */
    internal fun row(server: StubServer, v: JsonObject): JsonObject {
        val row = JsonObject()
        listOf("VehicleID", "VehicleStatus", "Make", "MakeID", "Model", "ModelID", "VehYear", "VIN", "Mileage", "EngineSize",
            "TestDrive", "OverAllVehicle", "Rating", "FirstAmount", "LastAmount", "AddedDate", "DealerID").forEach { row.addProperty(it, v.str(it)) }
        row.addProperty("Name", server.find("users", "UserID", v.str("AddedBy"))?.str("DisplayName") ?: "")
        row.addProperty("DealerTitle", server.find("dealers", "DealerID", v.str("DealerID"))?.str("DealerTitle") ?: "")
        row.addProperty("GroupID", "1")
        row.addProperty("IsDeleted", "0")
        row.addProperty("VehicleBidderID", "")
        row.addProperty("BidExpiryDate", "")
        row.add("BidAmount", null)
        row.add("ReBidAmount", null)
        row.addProperty("thumnail", MediaRoutes.media(server, v.str("VehicleID")).firstOrNull { it.str("IsVideo") == "0" }
            ?.let { MediaRoutes.thumbnailUrl(server, it) })
        row.add("vehicle_dropdown", dropdownValues(server, v))
        return row
    }

    private fun dropdownValues(server: StubServer, v: JsonObject): JsonArray {
        val out = JsonArray()
        v.getAsJsonArray("vehicle_dropdown")?.map { it.asJsonObject }?.forEach { saved ->
            val d = server.find("dropdowns", "ID", saved.str("ID")) ?: return@forEach
            out.add(JsonObject().apply {
                addProperty("ID", saved.str("ID")); addProperty("LabelText", d.str("LabelText"))
                addProperty("FieldValue", saved.str("FieldValue")); addProperty("VehicleID", v.str("VehicleID")); addProperty("LabelIcon", "")
            })
        }
        return out
    }

    /** The vehicle's categories with photos ("1") or none ("0"), from the media it holds. */
    private fun photoCounts(server: StubServer, v: JsonObject): JsonObject =
        MediaRoutes.counts(server, v.str("VehicleID")).getAsJsonObject("imagevideocount")

    /** What the edit form loads: the vehicle, its drop-downs and photo counts, and the form's lists. */
    private fun editReply(server: StubServer, v: JsonObject): Any {
        val counts = photoCounts(server, v)
        val info = row(server, v)
        return formLists(server, v) + mapOf(
            "fucntion" to "editvehicle", "message" to "",
            "vehicleinfo" to info, "vehicle_dropdown" to info["vehicle_dropdown"], "VehicleStatus" to v.str("VehicleStatus"),
            "imagevideocount" to counts,
            // Read back as text and compared with "8.0": the count is sent in that decimal form.
            "categoryimagecount" to "${categories.count { counts[it].asInt > 0 }}.0",
            "total_image" to categories.sumOf { counts[it].asInt }
        )
    }

    /** Active bidders the vehicle has not been sent to, searched by name or company. */
    private fun biddersFor(server: StubServer, call: Call): Any {
        val invited = server.list("invites").map { it.asJsonObject }.filter { it.str("VehicleID") == call["VehicleID"] }.map { it.str("BidderID") }
        val bidders = server.list("users").map { it.asJsonObject }
            .filter { it.str("BidderType") == "3" && it.str("BidderStatus") == "1" && it.str("UserID") !in invited }
            .filter { u -> call["SearchText"].isBlank() || listOf("FirstName", "LastName", "CompanyName").any { u.str(it).contains(call["SearchText"], true) } }
            .map { u ->
                listOf("FirstName", "LastName", "CompanyName", "CityName", "Email", "Phone", "Zip", "StateID", "BidderStatus").associateWith { u.str(it) } +
                    mapOf("BidderID" to u.str("UserID"), "GroupID" to "1", "Address" to "", "Pass" to "", "UserImage" to u.str("UserImage").ifEmpty { null })
            }
        return mapOf("success" to 1, "total_bidders" to bidders.size, "bidders" to bidders)
    }

    /** An admin sends a vehicle to the chosen bidders: they are invited and it waits for bids ("3"). */
    private fun sendToBidders(server: StubServer, call: Call): Any = ownVehicle(server, call) { user, v ->
        val ids = call.fields.filterKeys { it.startsWith("BidderID[") }.values
        if (user.str("BidderType") != "1") failure("Only an admin sends vehicles to bidders")
        else if (ids.isEmpty()) failure("Select Bidder")
        else if (ids.any { id -> server.find("users", "UserID", id)?.str("BidderType") != "3" }) failure("Unknown bidder")
        else {
            val days = server.state.getAsJsonObject("settings")["BidDuration"].asLong
            ids.filter { id -> server.list("invites").none { it.asJsonObject.str("VehicleID") == v.str("VehicleID") && it.asJsonObject.str("BidderID") == id } }
                .forEach { id ->
                    server.list("invites").add(JsonObject().apply {
                        addProperty("VehicleID", v.str("VehicleID")); addProperty("BidderID", id)
                        addProperty("BidExpiryDate", LocalDate.now().plusDays(days).toString())
                    })
                }
            v.addProperty("VehicleStatus", "3")
            reply("sent_to_bidder", "Vehicle send to bid successfully")
        }
    }

    /**
     * A bidder's vehicles: Status "0" lists the invites without a bid yet; other Status values the
     * vehicles whose bid by this bidder has that status.
     */
    private fun bidderList(server: StubServer, call: Call): Any {
        val user = server.user(call) ?: return failure("Please log in again")
        val id = user.str("UserID")
        val statuses = call["VehicleStatus"].split(",")
        val bids = server.list("bids").map { it.asJsonObject }.filter { it.str("BidderID") == id }
        val rows = server.list("invites").map { it.asJsonObject }.filter { it.str("BidderID") == id }.mapNotNull { invite ->
            val v = server.find("vehicles", "VehicleID", invite.str("VehicleID")) ?: return@mapNotNull null
            val bid = bids.firstOrNull { it.str("VehicleID") == v.str("VehicleID") }
            val wanted = if (call["Status"] == "0") bid == null else bid != null && bid.str("Status") in call["Status"].split(",")
            if (!wanted || v.str("VehicleStatus") !in statuses || !matches(v, call["SearchText"])) return@mapNotNull null
            row(server, v).apply {
                addProperty("BidExpiryDate", invite.str("BidExpiryDate"))
                // The bid's id (vehicle_bidder) is known before the bid: the Bid call sends it back.
                addProperty("VehicleBidderID", v.str("VehicleID") + "_" + id)
                if (bid != null) { addProperty("BidAmount", bid.str("BidAmount")); addProperty("ReBidAmount", bid.str("ReBidAmount").ifEmpty { null }) }
                // A bidder sees neither the staff's amounts nor who added the vehicle.
                remove("FirstAmount"); remove("LastAmount")
            }
        }
        return mapOf("success" to 1, "fucntion" to "vehiclelist", "vehicles" to rows)
    }

    /** The CarFax report of a VIN: the decoded vehicle, its service history and categories. */
    private fun carFax(server: StubServer, call: Call): Any {
        server.user(call) ?: return failure("Please log in again")
        val vin = call["VIN"].trim().uppercase()
        if (vin.isEmpty()) return failure("Please enter VIN")
        val report = server.find("carfax", "VIN", vin) ?: return failure("No CarFax report for this VIN")
        val decoded = decodeVin(server, vin)
        val model = server.list("models").map { it.asJsonObject }.firstOrNull { it.str("Model") == decoded["Model"] }
        val records = report.getAsJsonArray("records").map { it.asJsonObject }
        val categoriesDone = records.groupBy { it.str("type") }.map { (name, list) ->
            mapOf("serviceName" to name, "dateOfLastService" to list.maxOf { it.str("displayDate") })
        }
        return mapOf(
            "success" to 1, "fucntion" to "vindetail", "VIN" to vin,
            "VehicleInformation" to mapOf(
                "VIN" to vin, "Make" to decoded["Make"], "Model" to decoded["Model"], "VehYear" to decoded["ModelYear"],
                "BodyType" to model?.str("BodyType"), "DriveLine" to model?.str("DriveLine"), "EngineInfo" to "",
                "NumberOfServiceRecords" to records.size
            ),
            "ServiceCategories" to categoriesDone,
            "ServiceHistory" to records
        )
    }

    private fun reply(function: String, message: String) = mapOf("success" to 1, "fucntion" to function, "message" to message)

    private fun failure(message: String) = mapOf("success" to 0, "message" to message)
}
