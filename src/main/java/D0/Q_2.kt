package D0

/**
 * Tests a child's bounds [d]..[e] against the parent's [b]..[c] by the flags in [a]: each 3-bit group
 * (child start vs parent start, start vs end, end vs start, end vs end) allows greater (1), equal (2), less (4).
 */
class Q_2 {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = 0
    @JvmField var d = 0
    @JvmField var e = 0

    fun a(): Boolean {
        for ((shift, lhs, rhs) in listOf(Triple(0, d, b), Triple(4, d, c), Triple(8, e, b), Triple(12, e, c))) {
            val cmp = if (lhs > rhs) 1 else if (lhs == rhs) 2 else 4
            if (a and (7 shl shift) != 0 && a and (cmp shl shift) == 0) return false
        }
        return true
    }
}
