/*
 * A device id with an int state, an alias for it, and three connection states.
 */
package connection

data class ConnectionUpdate(val deviceId: String, val state: Int)

typealias ConnectionTarget = ConnectionUpdate

enum class ConnectionState { CONNECTING, CONNECTED, DISCONNECTED }
