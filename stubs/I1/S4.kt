// Stands in for the ML kit's component start-up.
package I1

object S4 {
    fun b() {}
}
