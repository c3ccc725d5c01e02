package Q2

import java.io.Serializable

interface c {
    fun X(value: Serializable)
    fun f(event: String, details: HashMap<*, *>)
}
