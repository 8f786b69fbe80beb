// Part of the stand-in server (see StubServer.kt): app design, login and the dashboard counts.
package stubserver

import com.google.gson.JsonObject

object CoreRoutes {
    fun register(server: StubServer) {
        server.routes["bid/appdesign"] = { call ->
            val design = server.state.getAsJsonObject("appdesign")
            if (call["GroupID"] == design.str("GroupID")) mapOf("success" to 1, "appdesignsetting" to design)
            else mapOf("success" to 0, "message" to "Unknown group")
        }
        server.routes["bid/login"] = { call ->
            val user = server.list("users").map { it.asJsonObject }.firstOrNull {
                it.str("UserName") == call["username"] && it.str("Password") == call["password"] &&
                    it.str("BidderStatus") != "0"
            }
            if (user == null) mapOf("success" to 0, "message" to "Wrong user name or password")
            else loginReply(server, user, server.openSession(user))
        }
        server.routes["bid/dashboard/index"] = { call -> dashboard(server, server.user(call)!!) }
    }

    /** The login reply: the user's profile, its token and the states the forms offer. */
    fun loginReply(server: StubServer, user: JsonObject, token: String): JsonObject {
        val reply = user.deepCopy()
        reply.remove("Password")
        reply.addProperty("success", 1)
        reply.addProperty("Authorization", token)
        reply.addProperty("PcpUserID", user.str("UserID"))
        reply.add("statelist", server.list("states"))
        return reply
    }

    /** Counts as JSON numbers: incomplete vehicles of the user, new invites and counter bids. */
    private fun dashboard(server: StubServer, user: JsonObject): Map<String, Int> {
        val id = user.str("UserID")
        val vehicles = server.list("vehicles").map { it.asJsonObject }
        val bids = server.list("bids").map { it.asJsonObject }
        val own = vehicles.filter { user.str("BidderType") == "1" || it.str("AddedBy") == id }
        val incomplete = own.count { it.str("VehicleStatus") == "0" }
        val invites = server.list("invites").map { it.asJsonObject }.filter { it.str("BidderID") == id }
        val newBids = invites.count { invite -> bids.none { it.str("VehicleID") == invite.str("VehicleID") && it.str("BidderID") == id } }
        val counter = bids.count { it.str("BidderID") == id && it.str("Status") == "3" }
        return mapOf("incompletecount" to incomplete, "newbidscount" to newBids, "rebidcount" to counter)
    }
}
