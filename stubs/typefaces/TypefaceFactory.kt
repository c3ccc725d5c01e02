// Stands in for the compat library's typeface building from provider fonts.
package typefaces

import android.content.Context
import android.graphics.Typeface
import emoji.FontInfo
import java.io.FileInputStream

object TypefaceFactory {
    @JvmField
    val impl = TypefaceBuilder()
}

class TypefaceBuilder {
    /** A typeface from the first font's file, or null when the file doesn't open. */
    fun createFromFonts(context: Context, fonts: Array<FontInfo>, style: Int): Typeface? = try {
        context.contentResolver.openInputStream(fonts[0].uri)?.use { Typeface.Builder((it as FileInputStream).fd).build() }
    } catch (e: Exception) {
        null
    }
}
