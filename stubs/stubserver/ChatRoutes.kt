// Part of the stand-in server (see StubServer.kt): one-to-one chats (threads and their messages),
// group chats and creating a group. Message ids and the list's refreshtime are sequence numbers
// sent as strings; the polls return what came after the cursor the app sends.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

object ChatRoutes {
    fun register(server: StubServer) {
        val r = server.routes
        r["bid/chat/list"] = { call -> withUser(server, call) { chatList(server, it) } }
        r["bid/chat/refreshchat"] = { call ->
            withUser(server, call) { user ->
                val after = call["refreshtime"].toIntOrNull() ?: 0
                val rows = threadsOf(server, user).filter { t -> messagesOf(server, t.str("threadid")).any { it.str("message_id").toInt() > after } }
                mapOf("success" to 1, "fucntion" to "refreshchat", "refreshtime" to lastMessageId(server),
                    "chatlists" to rows.map { threadRow(server, it, user) })
            }
        }
        r["bid/chat/adminchatstart"] = { call ->
            withUser(server, call) { user ->
                val admin = server.find("users", "UserID", call["UserID"])
                if (admin == null || admin.str("BidderType") != "1" || admin.str("UserID") == user.str("UserID"))
                    fail("Select an admin to chat with")
                else startReply(server, openThread(server, "admin", user, admin, ""), user, "adminchatstart")
            }
        }
        r["bid/chat/chatstart"] = { call ->
            withUser(server, call) { user ->
                val invite = server.list("invites").map { it.asJsonObject }.firstOrNull { vehicleBidderId(it) == call["VehicleBidderID"] }
                val vehicle = invite?.let { server.find("vehicles", "VehicleID", it.str("VehicleID")) }
                val other = when {
                    vehicle == null -> null
                    user.str("UserID") == invite!!.str("BidderID") -> server.find("users", "UserID", vehicle.str("AddedBy"))
                    user.str("UserID") == vehicle.str("AddedBy") || user.str("BidderType") == "1" -> server.find("users", "UserID", invite!!.str("BidderID"))
                    else -> null
                }
                if (other == null) fail("No such vehicle chat")
                else startReply(server, openThread(server, "vehicle", user, other, call["VehicleBidderID"]), user, "chatstart")
            }
        }
        r["bid/chat/getmessagebythreadid"] = { call -> threadReply(server, call, "getmessagebythreadid", 0) }
        r["bid/chat/refreshchatdetail"] = { call ->
            threadReply(server, call, "refreshchatdetail", call["message_id"].toIntOrNull() ?: 0)
        }
        r["bid/chat/chatreply"] = { call -> reply(server, call, "chatreply") }
        r["bid/chat/adminchatreply"] = { call -> reply(server, call, "adminchatreply") }
        r["bid/groupchat/grouplist"] = { call ->
            withUser(server, call) { user ->
                val groups = groupsOf(server, user).sortedByDescending { lastGroupMessage(server, it)?.str("MessegeID")?.toInt() ?: 0 }
                mapOf("success" to 1, "fucntion" to "grouplist", "groups" to groups.map { groupRow(server, it) })
            }
        }
        r["bid/groupchat/groupchatdetail"] = { call ->
            withGroup(server, call) { _, group ->
                mapOf("success" to 1, "fucntion" to "groupchatdetail",
                    "chatlist" to groupMessages(server, group.str("ChatGroupID")).map { groupMessageRow(server, it) })
            }
        }
        r["bid/groupchat/reply"] = { call ->
            withGroup(server, call) { user, group ->
                if (call["Messege"].isBlank()) fail("Write a message")
                else {
                    addGroupMessage(server, group.str("ChatGroupID"), user.str("UserID"), call["Messege"])
                    mapOf("success" to 1, "fucntion" to "reply", "message" to "Message sent")
                }
            }
        }
        r["bid/groupchat/manager"] = { call ->
            withUser(server, call) { user ->
                if (user.str("BidderType") != "1") fail("Only admins can create groups")
                else mapOf("success" to 1, "fucntion" to "manager", "managers" to managers(server).map {
                    mapOf("UserID" to it.str("UserID"), "Name" to it.str("DisplayName"),
                        "DealerTitle" to it.str("CompanyName"), "UserImage" to image(it))
                })
            }
        }
        r["bid/groupchat/addgroup"] = { call -> withUser(server, call) { addGroup(server, call, it) } }
    }

    private fun fail(message: String) = mapOf("success" to 0, "message" to message)

    private fun withUser(server: StubServer, call: Call, body: (JsonObject) -> Any): Any =
        server.user(call)?.let(body) ?: fail("Please log in again")

    private fun withGroup(server: StubServer, call: Call, body: (JsonObject, JsonObject) -> Any): Any =
        withUser(server, call) { user ->
            val group = groupsOf(server, user).firstOrNull { it.str("ChatGroupID") == call["ChatGroupID"] }
            if (group == null) fail("No such group") else body(user, group)
        }

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    private fun image(user: JsonObject): String? = user.str("UserImage").ifEmpty { null }

    private fun user(server: StubServer, id: String): JsonObject = server.find("users", "UserID", id) ?: JsonObject()

    private fun role(user: JsonObject) = when (user.str("BidderType")) { "1" -> "Admin"; "2" -> "Manager"; else -> "Bidder" }

    private fun vehicleBidderId(invite: JsonObject) = invite.str("VehicleID") + "_" + invite.str("BidderID")

    private fun managers(server: StubServer) = server.list("users").map { it.asJsonObject }
        .filter { it.str("BidderType") == "2" && it.str("BidderStatus") != "0" }

    /** The user's threads, the one with the newest message first. */
    private fun threadsOf(server: StubServer, user: JsonObject): List<JsonObject> {
        val id = user.str("UserID")
        return server.list("threads").map { it.asJsonObject }.filter { it.str("User1") == id || it.str("User2") == id }
            .sortedByDescending { t -> messagesOf(server, t.str("threadid")).lastOrNull()?.str("message_id")?.toInt() ?: 0 }
    }

    private fun messagesOf(server: StubServer, threadId: String) =
        server.list("messages").map { it.asJsonObject }.filter { it.str("threadid") == threadId }

    private fun lastMessageId(server: StubServer): String =
        (server.list("messages").maxOfOrNull { it.asJsonObject.str("message_id").toInt() } ?: 0).toString()

    /** The thread's other party from the user's side: for staff threads its role, else the vehicle. */
    private fun other(server: StubServer, thread: JsonObject, user: JsonObject): JsonObject =
        user(server, if (thread.str("User1") == user.str("UserID")) thread.str("User2") else thread.str("User1"))

    private fun reference(server: StubServer, thread: JsonObject, user: JsonObject): String =
        if (thread.str("Kind") == "admin") role(other(server, thread, user)) else thread.str("VehicleBidderID")

    private fun vehicleOf(server: StubServer, thread: JsonObject): JsonObject? =
        thread.str("VehicleBidderID").substringBefore("_").let { server.find("vehicles", "VehicleID", it) }

    private fun chatList(server: StubServer, user: JsonObject): Map<String, Any?> {
        val id = user.str("UserID")
        val admins = server.list("users").map { it.asJsonObject }
            .filter { it.str("BidderType") == "1" && it.str("UserID") != id && it.str("BidderStatus") != "0" }
        val vehicles = server.list("invites").map { it.asJsonObject }.mapNotNull { invite ->
            val vehicle = server.find("vehicles", "VehicleID", invite.str("VehicleID")) ?: return@mapNotNull null
            val other = when {
                invite.str("BidderID") == id -> user(server, vehicle.str("AddedBy"))
                vehicle.str("AddedBy") == id || user.str("BidderType") == "1" -> user(server, invite.str("BidderID"))
                else -> return@mapNotNull null
            }
            mapOf("Name" to other.str("DisplayName"), "Make" to vehicle.str("Make"), "Model" to vehicle.str("Model"),
                "VehYear" to vehicle.str("VehYear"), "VIN" to vehicle.str("VIN"), "VehicleBidderID" to vehicleBidderId(invite))
        }
        val rows = threadsOf(server, user).map { threadRow(server, it, user) }
        return mapOf("success" to 1, "fucntion" to "list", "total" to rows.size, "refreshtime" to lastMessageId(server),
            "adminlist" to admins.map { mapOf("Name" to it.str("DisplayName"), "UserID" to it.str("UserID")) },
            "vehicles" to vehicles, "chatlists" to rows)
    }

    private fun threadRow(server: StubServer, thread: JsonObject, user: JsonObject): Map<String, Any?> {
        val other = other(server, thread, user)
        val vehicle = vehicleOf(server, thread)
        val messages = messagesOf(server, thread.str("threadid"))
        val last = messages.lastOrNull()?.let { chatRow(server, it, thread, user) }
        return mapOf("threadid" to thread.str("threadid"), "user2reference" to reference(server, thread, user),
            "title" to (if (vehicle == null) other.str("DisplayName") else "${vehicle.str("Make")} ${vehicle.str("Model")} ${vehicle.str("VehYear")}"),
            "timestamp" to thread.str("timestamp"), "user1Name" to other.str("DisplayName"), "User1Image" to image(other),
            "User1Phone" to other.str("Phone").ifEmpty { null }, "User2Name" to user.str("DisplayName"), "User2Image" to image(user),
            "User2Phone" to user.str("Phone").ifEmpty { null }, "GroupID" to "1", "Make" to (vehicle?.str("Make") ?: ""),
            "Model" to (vehicle?.str("Model") ?: ""), "VIN" to (vehicle?.str("VIN") ?: ""), "VehYear" to (vehicle?.str("VehYear") ?: ""),
            "device_type" to "android", "lastmessage" to last, "totalmessage" to messages.size.toString(), "totalUnread" to "0")
    }

    /** A message as the thread screens read it: user1 is its sender. */
    private fun chatRow(server: StubServer, message: JsonObject, thread: JsonObject, viewer: JsonObject): Map<String, Any?> {
        val sender = user(server, message.str("user1"))
        val to = user(server, if (thread.str("User1") == sender.str("UserID")) thread.str("User2") else thread.str("User1"))
        return mapOf("message_id" to message.str("message_id"), "threadid" to thread.str("threadid"),
            "user1" to sender.str("UserID"), "user2" to to.str("UserID"), "message" to message.str("message"),
            "timestamp" to message.str("timestamp"), "user1Name" to sender.str("DisplayName"), "User1Image" to image(sender),
            "User1Phone" to sender.str("Phone").ifEmpty { null }, "User2Name" to to.str("DisplayName"), "User2Image" to image(to),
            "User2Phone" to to.str("Phone").ifEmpty { null }, "user2reference" to reference(server, thread, viewer),
            "device_type" to "android", "user1read" to "1", "user2read" to "0", "status" to "1", "user_id" to sender.str("UserID"),
            "AdminManagerID" to "", "BidderID" to "", "phone_no" to null, "upload_img" to null)
    }

    private fun openThread(server: StubServer, kind: String, user: JsonObject, other: JsonObject, vehicleBidderId: String): JsonObject {
        val ids = setOf(user.str("UserID"), other.str("UserID"))
        server.list("threads").map { it.asJsonObject }.firstOrNull {
            it.str("Kind") == kind && it.str("VehicleBidderID") == vehicleBidderId && setOf(it.str("User1"), it.str("User2")) == ids
        }?.let { return it }
        val thread = JsonObject()
        thread.addProperty("threadid", server.newId("threads", "threadid"))
        thread.addProperty("Kind", kind)
        thread.addProperty("User1", user.str("UserID"))
        thread.addProperty("User2", other.str("UserID"))
        thread.addProperty("VehicleBidderID", vehicleBidderId)
        thread.addProperty("timestamp", now())
        server.list("threads").add(thread)
        return thread
    }

    private fun startReply(server: StubServer, thread: JsonObject, user: JsonObject, function: String) =
        mapOf("success" to 1, "fucntion" to function, "message" to "Chat started",
            "threadid" to thread.str("threadid"), "user2reference" to reference(server, thread, user))

    private fun memberThread(server: StubServer, call: Call, user: JsonObject): JsonObject? =
        threadsOf(server, user).firstOrNull { it.str("threadid") == call["threadid"] }

    /** The thread's messages after the cursor, and the cursor after them. */
    private fun threadReply(server: StubServer, call: Call, function: String, after: Int): Any = withUser(server, call) { user ->
        val thread = memberThread(server, call, user)
        if (thread == null) fail("No such chat")
        else {
            val newer = messagesOf(server, thread.str("threadid")).filter { it.str("message_id").toInt() > after }
            mapOf("success" to 1, "fucntion" to function,
                "message_id" to (newer.lastOrNull()?.str("message_id") ?: after.toString()),
                "chats" to newer.map { chatRow(server, it, thread, user) })
        }
    }

    private fun reply(server: StubServer, call: Call, function: String): Any = withUser(server, call) { user ->
        val thread = memberThread(server, call, user)
        when {
            thread == null -> fail("No such chat")
            call["Message"].isBlank() -> fail("Write a message")
            else -> {
                val message = JsonObject()
                message.addProperty("message_id", (lastMessageId(server).toInt() + 1).toString())
                message.addProperty("threadid", thread.str("threadid"))
                message.addProperty("user1", user.str("UserID"))
                message.addProperty("message", call["Message"])
                message.addProperty("timestamp", now())
                server.list("messages").add(message)
                mapOf("success" to 1, "fucntion" to function, "message_id" to message.str("message_id"),
                    "chats" to listOf(chatRow(server, message, thread, user)))
            }
        }
    }

    private fun groupsOf(server: StubServer, user: JsonObject) = server.list("groups").map { it.asJsonObject }
        .filter { g -> g.getAsJsonArray("Members").any { it.asString == user.str("UserID") } }

    private fun groupMessages(server: StubServer, groupId: String) =
        server.list("groupmessages").map { it.asJsonObject }.filter { it.str("ChatGroupID") == groupId }

    private fun lastGroupMessage(server: StubServer, group: JsonObject) = groupMessages(server, group.str("ChatGroupID")).lastOrNull()

    private fun groupRow(server: StubServer, group: JsonObject): Map<String, Any?> {
        val last = lastGroupMessage(server, group)
        val sender = last?.let { user(server, it.str("UserID")) }
        return mapOf("ChatGroupID" to group.str("ChatGroupID"), "GroupName" to group.str("GroupName"),
            "GroupImage" to group.str("GroupImage").ifEmpty { null }, "Messege" to last?.str("Messege"),
            "MessegeDate" to last?.str("MessegeDate"), "Name" to sender?.str("DisplayName"),
            "DealerTitle" to sender?.str("CompanyName"), "UserImage" to sender?.let { image(it) })
    }

    private fun groupMessageRow(server: StubServer, message: JsonObject): Map<String, Any?> {
        val sender = user(server, message.str("UserID"))
        return mapOf("MessegeID" to message.str("MessegeID"), "ChatGroupID" to message.str("ChatGroupID"),
            "UserID" to sender.str("UserID"), "Messege" to message.str("Messege"), "MessegeDate" to message.str("MessegeDate"),
            "AddedDate" to message.str("MessegeDate"), "User1Name" to sender.str("DisplayName"), "User1Image" to image(sender),
            "User1Phone" to sender.str("Phone").ifEmpty { null }, "isRead" to "0")
    }

    private fun addGroupMessage(server: StubServer, groupId: String, userId: String, text: String) {
        val message = JsonObject()
        message.addProperty("MessegeID", server.newId("groupmessages", "MessegeID"))
        message.addProperty("ChatGroupID", groupId)
        message.addProperty("UserID", userId)
        message.addProperty("Messege", text)
        message.addProperty("MessegeDate", now())
        server.list("groupmessages").add(message)
    }

    /** A new group of the admin and the chosen managers; its description is its first message. */
    private fun addGroup(server: StubServer, call: Call, user: JsonObject): Any {
        val managerIds = call.fields.filterKeys { it.startsWith("ManagerID[") }.values.toList()
        val known = managers(server).map { it.str("UserID") }
        return when {
            user.str("BidderType") != "1" -> fail("Only admins can create groups")
            call["GroupSubject"].isBlank() || call["Messege"].isBlank() -> fail("Subject and description are required")
            managerIds.isEmpty() || !known.containsAll(managerIds) -> fail("Choose the group's managers")
            else -> {
                val group = JsonObject()
                val id = server.newId("groups", "ChatGroupID")
                group.addProperty("ChatGroupID", id)
                group.addProperty("GroupName", call["GroupSubject"])
                group.addProperty("AddedBy", user.str("UserID"))
                val members = JsonArray()
                (listOf(user.str("UserID")) + managerIds).distinct().forEach { members.add(it) }
                group.add("Members", members)
                val picture = call.files["GroupImage"]
                if (picture == null) group.add("GroupImage", JsonNull.INSTANCE)
                else group.addProperty("GroupImage", server.baseUrl + "uploads/group$id.png")
                group.addProperty("GroupImageBytes", picture?.size ?: 0)
                server.list("groups").add(group)
                addGroupMessage(server, id, user.str("UserID"), call["Messege"])
                mapOf("success" to 1, "fucntion" to "addgroup", "message" to "Group created")
            }
        }
    }
}
