package views

/**
 * Tests a child's bounds [childStart]..[childEnd] against the parent's [rvStart]..[rvEnd] by the flags in
 * [boundFlags]: each 3-bit group (child start vs parent start, start vs end, end vs start, end vs end) allows
 * greater (1), equal (2), less (4).
 */
class BoundFlags {
    @JvmField var boundFlags = 0
    @JvmField var rvStart = 0
    @JvmField var rvEnd = 0
    @JvmField var childStart = 0
    @JvmField var childEnd = 0

    fun boundsMatch(): Boolean {
        val comparisons = listOf(Triple(0, childStart, rvStart), Triple(4, childStart, rvEnd), Triple(8, childEnd, rvStart), Triple(12, childEnd, rvEnd))
        for ((shift, lhs, rhs) in comparisons) {
            val cmp = if (lhs > rhs) 1 else if (lhs == rhs) 2 else 4
            if (boundFlags and (7 shl shift) != 0 && boundFlags and (cmp shl shift) == 0) return false
        }
        return true
    }
}
