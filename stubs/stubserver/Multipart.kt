// Part of the stand-in server (see StubServer.kt): reads a multipart/form-data body into text
// fields and files.
package stubserver

/**
 * Splits on the boundary; parts with filename= become bytes, others UTF-8 text.
 */
object Multipart {
    fun parse(body: ByteArray, boundary: String, fields: MutableMap<String, String>, files: MutableMap<String, ByteArray>) {
        val text = String(body, Charsets.ISO_8859_1)
        text.split("--$boundary").forEach { part ->
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) return@forEach
            val head = part.substring(0, headerEnd)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
            if (head.contains("filename=")) {
                files[name] = content.toByteArray(Charsets.ISO_8859_1)
            } else {
                fields[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            }
        }
    }
}
