package o

interface a_2 {
    fun apply(input: Any?): Any?
}
