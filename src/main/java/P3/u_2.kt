package P3

object u_2 {
    /** A hash capacity that holds [size] entries without resizing. */
    @JvmStatic
    fun a(size: Int): Int = if (size < 3) size + 1 else (size / 0.75f + 1f).toInt()
}
