/*
 * Small static helpers: a state check that throws, a debug log call, an empty preparation step,
 * and a one-item list. Two font helpers follow: mapFile maps a file-backed URI into memory, and
 * MetadataReader walks an OpenType font's table directory to return the 'Emji' data of its 'meta'
 * table.
 */
package helpers

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

object Checks {
    @JvmStatic
    fun checkState(message: String?, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}

object CameraLog {
    @JvmStatic
    fun debug(tag: String, message: String) {
        android.util.Log.d(tag, message)
    }
}

object LogConfig {
    @JvmStatic
    fun prepare() {
    }
}

object Lists {
    @JvmStatic
    fun of(item: Any?): List<Any?> = listOf(item)
}

object FontFiles {
    /** Maps a content: or file: URI's file read-only; null when it can't be opened or mapped. */
    @JvmStatic
    fun mapFile(context: Context, uri: Uri): ByteBuffer? = try {
        // Any failure gives null, including a stream that is not a FileInputStream and so fails
        // the cast. use closes the stream, and the mapping stays readable after its channel
        // closes.
        context.contentResolver.openInputStream(uri)?.use { input ->
            (input as FileInputStream).channel.let { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
        }
    } catch (e: Exception) {
        null
    }
}

object MetadataReader {
    private const val META = 0x6D657461
    private const val EMJI = 0x456D6A69

    /** The 'Emji' data of an OpenType font's 'meta' table. */
    @JvmStatic
    fun read(buffer: ByteBuffer): ByteBuffer {
        val b = buffer.duplicate()
        // Table records start at byte 12 and are 16 bytes each, with the tag at +0 and the offset
        // at +8. The table count at byte 4 is read as unsigned 16-bit, so t = 1 reads its tag at
        // 28 and its offset at 36.
        for (t in 0 until (b.getShort(4).toInt() and 0xFFFF)) {
            if (b.getInt(12 + 16 * t) != META) continue
            val meta = b.getInt(20 + 16 * t)
            // Inside 'meta', the map count sits at +12 and the 12-byte maps start at +16, each
            // holding a tag, a data offset from the table start, and a length.
            for (m in 0 until b.getInt(meta + 12)) {
                val map = meta + 16 + 12 * m
                if (b.getInt(map) == EMJI) {
                    val start = meta + b.getInt(map + 4)
                    // The limit is set first so that the position start never passes it. A length
                    // that runs past the buffer's capacity throws.
                    b.limit(start + b.getInt(map + 8))
                    b.position(start)
                    return b.slice()
                }
            }
        }
        throw IOException("Cannot read metadata.")
    }
}
