// Part of the stand-in server (see StubServer.kt): a vehicle's photos (by category) and videos.
// Each stored file is served back by URL (media/<name>), with a thumbnail (media/thumb/<name>);
// each video also answers the Vimeo stand-in at video/<video_id>/config with its stream URL.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

object MediaRoutes {
    /** The photo categories in the screens' order, with the count keys the screens read. */
    val categories = linkedMapOf(
        "FRONT" to "front", "REAR" to "rear", "DRIVER SIDE" to "driver_side", "PASSENGER SIDE" to "passenger_side",
        "DASHBOARD" to "dashboard", "TIRES" to "tires", "FRONT INTERIOR" to "front_interior", "REAR INTERIOR" to "rear_interior"
    )

    fun register(server: StubServer) {
        server.list("media").forEach { serve(server, it.asJsonObject) }
        server.routes["bid/vehicles/uploadedvehiclemedia"] = { call -> uploaded(server, call) }
        server.routes["bid/vehicles/viewvehiclemedia"] = { call -> view(server, call) }
        server.routes["bid/vehicles/deletevehicleimagevideo"] = { call -> delete(server, call) }
        server.routes["bid/vehicles/uploadmedia"] = { call -> upload(server, call) }
        // Upload_Media_VMT posts its clips to the base URL itself, naming the call in "function".
        server.routes[""] = { call ->
            if (call["function"] == "tempmedaupload") tempUpload(server, call)
            else mapOf("success" to 0, "message" to "Unknown function")
        }
    }

    /**
     * A vehicle's counts as the screens read them, all strings: per category "1" once it has a
     * photo (the category is done) else "0"; categoryimagecount the done categories; total_image
     * and total_video.
     */
    fun counts(server: StubServer, vehicleId: String): JsonObject {
        val media = media(server, vehicleId)
        val photos = media.filter { it.str("IsVideo") == "0" }
        val perCategory = JsonObject()
        categories.forEach { (name, key) -> perCategory.addProperty(key, if (photos.any { it.str("ImageOf") == name }) "1" else "0") }
        val reply = JsonObject()
        reply.add("imagevideocount", perCategory)
        reply.addProperty("categoryimagecount", perCategory.entrySet().count { it.value.asString == "1" }.toString())
        reply.addProperty("total_image", photos.size.toString())
        reply.addProperty("total_video", (media.size - photos.size).toString())
        return reply
    }

    internal fun media(server: StubServer, vehicleId: String) =
        server.list("media").map { it.asJsonObject }.filter { it.str("VehicleID") == vehicleId }

    /** Admins handle every vehicle's media, managers those of the vehicles they added. */
    private fun mayEdit(user: JsonObject, vehicle: JsonObject) =
        user.str("BidderType") == "1" || (user.str("BidderType") == "2" && vehicle.str("AddedBy") == user.str("UserID"))

    private fun item(server: StubServer, m: JsonObject): JsonObject {
        val item = JsonObject()
        item.addProperty("ImageID", m.str("ImageID"))
        item.addProperty("ImageOf", m.str("ImageOf"))
        item.addProperty("thumnail", thumbnailUrl(server, m))
        if (m.str("IsVideo") == "1") item.addProperty("video_id", m.str("video_id"))
        return item
    }

    internal fun thumbnailUrl(server: StubServer, m: JsonObject) = server.baseUrl + "media/thumb/" + m.str("Name")

    private fun reply(server: StubServer, vehicleId: String, vararg extra: Pair<String, Any>): JsonObject {
        val reply = counts(server, vehicleId)
        reply.addProperty("success", 1)
        extra.forEach { (k, v) ->
            when (v) {
                is String -> reply.addProperty(k, v)
                is JsonArray -> reply.add(k, v)
                else -> reply.addProperty(k, v as Number)
            }
        }
        return reply
    }

    /** A refusal; its empty "images" makes the media presenter leave the list as it is. */
    private fun failure(message: String) = mapOf("success" to 0, "message" to message, "images" to emptyList<Any>())

    /** The photos of one category, or the vehicle's videos; "images" is always there. */
    private fun uploaded(server: StubServer, call: Call): Any {
        server.user(call) ?: return failure("Please log in again")
        val vehicleId = call["VehicleID"]
        server.find("vehicles", "VehicleID", vehicleId) ?: return failure("No such vehicle")
        // Upload_Media_VMT's temporary uploads name no vehicle: they go to the one being worked on.
        server.state.addProperty("tempMediaVehicle", vehicleId)
        val isVideo = call["IsVideo"] == "1"
        val media = media(server, vehicleId)
        val images = JsonArray()
        val videos = JsonArray()
        if (isVideo) media.filter { it.str("IsVideo") == "1" }.forEach { videos.add(item(server, it)) }
        else media.filter { it.str("IsVideo") == "0" && (call["ImageOf"].isEmpty() || it.str("ImageOf") == call["ImageOf"]) }
            .forEach { images.add(item(server, it)) }
        return if (isVideo) reply(server, vehicleId, "images" to images, "videos" to videos)
        else reply(server, vehicleId, "images" to images)
    }

    /** Every photo of the vehicle, category by category; success is a number here. */
    private fun view(server: StubServer, call: Call): Any {
        server.user(call) ?: return failure("Please log in again")
        val vehicleId = call["VehicleID"]
        val order = categories.keys.toList()
        val photos = media(server, vehicleId).filter { it.str("IsVideo") == "0" }.sortedBy { order.indexOf(it.str("ImageOf")) }
        if (photos.isEmpty()) return failure("No photos uploaded yet")
        val images = JsonArray()
        photos.forEach { images.add(item(server, it)) }
        return reply(server, vehicleId, "images" to images)
    }

    private fun delete(server: StubServer, call: Call): Any {
        val user = server.user(call) ?: return failure("Please log in again")
        val vehicleId = call["VehicleID"]
        val vehicle = server.find("vehicles", "VehicleID", vehicleId) ?: return failure("No such vehicle")
        if (!mayEdit(user, vehicle)) return failure("You cannot change this vehicle's media")
        val list = server.list("media")
        val m = list.map { it.asJsonObject }.firstOrNull { it.str("ImageID") == call["ImageID"] && it.str("VehicleID") == vehicleId }
            ?: return failure("No such media")
        list.remove(m)
        return reply(server, vehicleId, "fucntion" to "vehiclemediadeleted",
            "message" to if (m.str("IsVideo") == "1") "Video deleted successfully" else "Picture deleted successfully")
    }

    /** The multipart upload of UploadMedias[i] for VehicleID, IsVideo and ImageOf (a category for photos). */
    private fun upload(server: StubServer, call: Call): Any {
        val user = server.user(call) ?: return failure("Please log in again")
        val vehicleId = call["VehicleID"]
        val vehicle = server.find("vehicles", "VehicleID", vehicleId) ?: return failure("No such vehicle")
        if (!mayEdit(user, vehicle)) return failure("You cannot change this vehicle's media")
        val isVideo = call["IsVideo"]
        if (isVideo == "0" && call["ImageOf"] !in categories) return failure("Unknown photo category")
        val files = call.files.filterKeys { it.startsWith("UploadMedias[") }
        if (files.isEmpty()) return failure("Choose a file to upload")
        files.values.forEach { store(server, vehicleId, isVideo, if (isVideo == "1") "" else call["ImageOf"], it) }
        return reply(server, vehicleId, "fucntion" to "vehiclemediauploaded",
            "message" to if (isVideo == "1") "Video uploaded successfully" else "Picture uploaded successfully")
    }

    /** Upload_Media_VMT's clips (uploadvid_N) and photos (uploadimg_N) for the vehicle whose media was listed last. */
    private fun tempUpload(server: StubServer, call: Call): Any {
        val vehicleId = server.state.str("tempMediaVehicle")
        server.find("vehicles", "VehicleID", vehicleId) ?: return failure("No such vehicle")
        val files = call.files.filterKeys { it.startsWith("uploadimg_") || it.startsWith("uploadvid_") }
        if (files.isEmpty()) return failure("Choose a file to upload")
        val isVideo = if (files.keys.any { it.startsWith("uploadvid_") }) "1" else "0"
        files.forEach { (name, bytes) -> store(server, vehicleId, if (name.startsWith("uploadvid_")) "1" else "0", call["ImageOf"], bytes) }
        return reply(server, vehicleId, "fucntion" to "tempmedaupload",
            "message" to if (isVideo == "1") "Video uploaded successfully" else "Picture uploaded successfully")
    }

    private fun store(server: StubServer, vehicleId: String, isVideo: String, imageOf: String, bytes: ByteArray) {
        val m = JsonObject()
        val id = server.newId("media", "ImageID")
        m.addProperty("ImageID", id)
        m.addProperty("VehicleID", vehicleId)
        m.addProperty("IsVideo", isVideo)
        m.addProperty("ImageOf", imageOf)
        m.addProperty("Name", "media$id" + if (isVideo == "1") ".mp4" else ".jpg")
        if (isVideo == "1") m.addProperty("video_id", (900000 + id.toInt()).toString())
        m.addProperty("Data", Base64.getEncoder().encodeToString(bytes))
        server.list("media").add(m)
        serve(server, m)
    }

    /** Routes for a stored file, its thumbnail and, for a video, its stream config. */
    private fun serve(server: StubServer, m: JsonObject) {
        val name = m.str("Name")
        server.routes["media/$name"] = { data(m) }
        server.routes["media/thumb/$name"] = { thumbnail(m) }
        if (m.str("IsVideo") == "1") server.routes["video/${m.str("video_id")}/config"] = {
            mapOf("streams" to mapOf("720p" to server.baseUrl + "media/$name"))
        }
    }

    /** The stored bytes; seeded media without any get a picture of their own colour. */
    private fun data(m: JsonObject): ByteArray =
        if (m.has("Data")) Base64.getDecoder().decode(m.str("Data")) else picture(m, 320)

    /** A photo scaled down to 96 px wide, or a picture standing for a video's first frame. */
    private fun thumbnail(m: JsonObject): ByteArray {
        val image = if (m.str("IsVideo") == "1") null else try { ImageIO.read(ByteArrayInputStream(data(m))) } catch (e: Exception) { null }
        if (image == null) return picture(m, 96)
        val height = maxOf(1, image.height * 96 / image.width)
        val thumb = BufferedImage(96, height, BufferedImage.TYPE_INT_RGB)
        thumb.createGraphics().drawImage(image.getScaledInstance(96, height, java.awt.Image.SCALE_FAST), 0, 0, null)
        return png(thumb)
    }

    private fun picture(m: JsonObject, width: Int): ByteArray {
        val image = BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = if (m.str("IsVideo") == "1") Color.DARK_GRAY else Color.getHSBColor((m.str("ImageID").toInt() * 0.13f) % 1f, 0.6f, 0.9f)
        g.fillRect(0, 0, image.width, image.height)
        return png(image)
    }

    private fun png(image: BufferedImage): ByteArray {
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return out.toByteArray()
    }
}
