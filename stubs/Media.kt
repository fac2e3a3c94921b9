// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// serves the media it hands out under /media/: uploads kept in memory (avatars, later property
// images) and the seed's plain placeholder images, one solid colour each, made on request.
package stubs

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object MediaArea : Area {
    private val placeholders = mutableMapOf<String, ByteArray>()

    override fun routes(r: Routes) {
        // /media/seed/1e88e5.png: a 640x400 image of that colour
        r.get("media/seed/{file}") {
            val hex = Regex("([0-9a-fA-F]{6})\\.png").matchEntire(params["file"]!!)?.groupValues?.get(1)
                ?: throw HttpError(404, "not_found", "No such image.")
            Reply(200, placeholders.getOrPut(hex.lowercase()) { solidPng(hex.toInt(16)) }, "image/png")
        }
        r.get("media/up/{file}") {
            val m = Store.media["up/" + params["file"]] ?: throw HttpError(404, "not_found", "No such file.")
            Reply(200, m.bytes, m.contentType)
        }
    }

    private fun solidPng(rgb: Int): ByteArray {
        val image = BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, 640, 400, IntArray(640 * 400) { rgb }, 0, 640)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
