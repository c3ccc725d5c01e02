// Stands in for the camera engine's feature-group resolution results.
package D

sealed class e_2

/** The supported group [a]. */
class a_2(@JvmField val a: B.d_2) : e_2()

/** No group is supported. */
class b_2 private constructor() : e_2() {
    companion object {
        @JvmField
        val a = b_2()
    }
}
