package X0

interface b_2 {
    fun get(): Any?
}

/** A device's MAC address. */
class c(@JvmField val Q: String)
