package com.example.stubs.backend

// Placeholder media of the backend stand-in (see BackendServer.kt): plain PNGs drawn in code (one
// solid shape on a solid background, a colour per kind), a plain HTML player page and a small
// download file. Nothing is fetched.

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import kotlin.math.abs

internal object Media {
    private class Kind(val w: Int, val h: Int, val bg: Int, val fg: Int, val inShape: (dx: Double, dy: Double) -> Boolean)

    // dx, dy: offset from the centre in units of half the width/height.
    private val kinds = mapOf(
        "poster" to Kind(200, 300, 0x1E3A8A, 0x93C5FD) { dx, dy -> abs(dx) < 0.6 && abs(dy) < 0.6 },          // blue, rectangle
        "backdrop" to Kind(400, 225, 0x134E4A, 0x5EEAD4) { dx, dy -> dx * dx + dy * dy < 0.36 },              // teal, ellipse
        "person" to Kind(200, 300, 0x581C87, 0xD8B4FE) { dx, dy -> dx * dx + (dy * 1.5) * (dy * 1.5) < 0.49 }, // purple, circle
        "logo" to Kind(240, 120, 0x7C2D12, 0xFDBA74) { dx, dy -> abs(dx) + abs(dy) < 0.7 },                  // orange, diamond
        "still" to Kind(320, 180, 0x3F6212, 0xBEF264) { dx, dy -> dy > -0.6 && dy < 0.6 && abs(dx) < (dy + 0.6) * 0.6 }, // green, triangle
    )
    private val cache = ConcurrentHashMap<String, ByteArray>()

    /** The placeholder PNG of a kind (poster, backdrop, person, logo, still), or null. */
    fun image(kind: String): ByteArray? {
        val k = kinds[kind] ?: return null
        return cache.getOrPut(kind) {
            png(k.w, k.h) { x, y -> if (k.inShape((2.0 * x / k.w) - 1, (2.0 * y / k.h) - 1)) k.fg else k.bg }
        }
    }

    private fun png(w: Int, h: Int, pixel: (Int, Int) -> Int): ByteArray {
        val raw = ByteArrayOutputStream()
        for (y in 0 until h) {
            raw.write(0) // filter: none
            for (x in 0 until w) pixel(x, y).let { raw.write(it shr 16 and 255); raw.write(it shr 8 and 255); raw.write(it and 255) }
        }
        val idat = ByteArrayOutputStream().also { o -> DeflaterOutputStream(o).use { it.write(raw.toByteArray()) } }.toByteArray()
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            val typed = type.toByteArray() + body
            data.writeInt(body.size)
            data.write(typed)
            data.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array()) // 8-bit RGB
        chunk("IDAT", idat)
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    fun playerPage(title: String, quality: String, server: String) = """<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
<title>${esc(title)} - Cinelix Player</title></head>
<body style="margin:0;background:#000;color:#fff;font-family:sans-serif;text-align:center">
<div id="player" style="padding:48px 16px"><h1 style="font-size:20px">${esc(title)}</h1>
<p>$quality &middot; ${esc(server)}</p><p>Placeholder player of the backend stand-in.</p></div>
</body></html>
"""

    fun downloadFile(title: String, quality: String, server: String) =
        "Placeholder download of the Cinelix backend stand-in.\nTitle: $title\nQuality: $quality\nServer: $server\n"
}
