package I

interface a_2 {
    fun apply(input: Any?): O1.a_2
}

object i_2 {
    @JvmStatic
    fun c(value: Any?): O1.a_2 = futures.Completer().also { it.set(value) }
}

/** A list future; [V] is the completer attached to it. */
class m_2 {
    @JvmField
    var V: V.i_2? = null
}
