// Stands in for the Play services client settings.
package s1

object e_2 {
    @JvmField
    val b = Any()
}
