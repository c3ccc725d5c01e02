// Stands in for the Rx library's simple queue interface.
package w3

interface f {
    fun k(o: Any?): Boolean
    fun h(): Any?
    fun isEmpty(): Boolean
    fun clear()
}
