package I2

interface e_2

/** Verifies scan preconditions with the adapter and the location-status checker. */
class f(@JvmField val a: K2.u_2, @JvmField val b: K2.o_2) : e_2
