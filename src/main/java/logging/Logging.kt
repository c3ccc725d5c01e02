package logging

import java.util.UUID

object Logger {
    @JvmStatic
    fun log(throwable: Throwable, message: String) = D2.l_2.b(throwable, message)
}

object LogFormat {
    @JvmStatic
    fun formatAddress(address: String?): String = "MAC='$address'"

    @JvmStatic
    fun formatUuid(uuid: UUID): String = uuid.toString()
}

class ServicesPrinter {
    @JvmField
    val propertyFormatter = PropertyFormatter
}

object PropertyFormatter {
    private val NAMES = listOf(
        "BROADCAST", "READ", "WRITE_NO_RESPONSE", "WRITE", "NOTIFY", "INDICATE", "SIGNED_WRITE", "EXTENDED_PROPS"
    )

    /** Names of the set characteristic property bits, e.g. "[ READ NOTIFY ]". */
    fun describe(properties: Int): String =
        NAMES.filterIndexed { i, _ -> properties shr i and 1 == 1 }.joinToString(" ", "[ ", " ]")
}
