// Stands in for the camera engine's stream-sharing use case.
package R

import z.v0_2

/** Serves [children] from one stream. */
class e_2(g: F.Y0_2, @JvmField val children: List<v0_2>) : v0_2(g, "STREAM_SHARING") {
    companion object {
        /** The capture types a use case's stream serves. */
        @JvmStatic
        fun H(useCase: v0_2): List<String> = if (useCase is e_2) useCase.children.map { it.t } else listOf(useCase.t)
    }
}
