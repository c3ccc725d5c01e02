package plugin

import java.io.Serializable

/** Reports a database operation's result or error. */
interface OperationResult {
    fun success(value: Serializable)
    fun error(event: String, details: HashMap<*, *>)
}
