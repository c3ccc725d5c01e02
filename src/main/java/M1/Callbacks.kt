package M1

interface Router {
    fun i()
}

/** Holds the router [a] that a finished void request calls. */
class g_2(@JvmField val a: Router)

class j_2
