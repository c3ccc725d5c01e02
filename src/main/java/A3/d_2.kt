package A3

/** A provider that is also a configuration. */
interface d_2 : X0.b_2 {
    fun W(): F.W_2
}
