package V

open class i_2 : futures.Completer() {
    fun a(value: Any?): Boolean = set(value)

    fun b(throwable: Throwable): Boolean = setException(throwable)
}

interface j_2 {
    fun b0(result: i_2): Any?
}
