// Stands in for the camera engine's configuration options.
package config

/** A configuration option, told apart by its id. */
class Option(@JvmField val id: String) {
    /**
     * Options sharing an id are separate keys here because this class has no equals, unlike the
     * camera library's options, which compare by value.
     */
    override fun toString() = id
}

enum class OptionPriority { ALWAYS_OVERRIDE, HIGH_PRIORITY_REQUIRED, REQUIRED, OPTIONAL }

fun interface OptionMatcher {
    fun onOptionMatched(option: Option): Boolean
}

interface Config {
    fun retrieveOption(option: Option): Any?
    fun containsOption(option: Option): Boolean
    fun getOptionPriority(option: Option): OptionPriority
    fun retrieveOptionWithPriority(option: Option, priority: OptionPriority): Any?
    fun getPriorities(option: Option): Set<Any?>
    fun retrieveOption(option: Option, valueIfMissing: Any?): Any?
    fun listOptions(): Set<Any?>
    fun findOptions(matcher: OptionMatcher)
}

/** A config that reads every option through [getConfig]. */
interface ReadableConfig : Config {
    fun getConfig(): Config

    override fun retrieveOption(option: Option): Any? = getConfig().retrieveOption(option)
    override fun containsOption(option: Option): Boolean = getConfig().containsOption(option)
    override fun getOptionPriority(option: Option): OptionPriority = getConfig().getOptionPriority(option)
    override fun retrieveOptionWithPriority(option: Option, priority: OptionPriority): Any? =
        getConfig().retrieveOptionWithPriority(option, priority)
    override fun getPriorities(option: Option): Set<Any?> = getConfig().getPriorities(option)
    override fun retrieveOption(option: Option, valueIfMissing: Any?): Any? = getConfig().retrieveOption(option, valueIfMissing)
    override fun listOptions(): Set<Any?> = getConfig().listOptions()
    override fun findOptions(matcher: OptionMatcher) = getConfig().findOptions(matcher)
}

interface CameraConfig : ReadableConfig {
    companion object {
        val DEFAULT_OPTION = Option("useCase.defaultOption")
        val OPTION_USECASE_CONFIG_FACTORY = Option("camera.useCaseConfigFactory")
    }
}

/** Options with their values by priority; the first priority listed is the one read. */
open class OptionsBundle(@JvmField val options: Map<Option, Map<OptionPriority, Any?>>) : Config {
    private fun values(option: Option) = options[option] ?: throw IllegalArgumentException("Option does not exist: $option")

    override fun retrieveOption(option: Option): Any? = retrieveOptionWithPriority(option, getOptionPriority(option))
    override fun containsOption(option: Option): Boolean = options.containsKey(option)
    /**
     * This takes the first key in the given map's order, whereas the camera library keeps
     * priorities sorted and returns the highest.
     */
    override fun getOptionPriority(option: Option): OptionPriority = values(option).keys.first()
    override fun retrieveOptionWithPriority(option: Option, priority: OptionPriority): Any? {
        val values = values(option)
        if (!values.containsKey(priority)) throw IllegalArgumentException("Option does not exist: $option with priority=$priority")
        return values[priority]
    }
    override fun getPriorities(option: Option): Set<Any?> = options[option]?.keys ?: emptySet()
    override fun retrieveOption(option: Option, valueIfMissing: Any?): Any? =
        if (containsOption(option)) retrieveOption(option) else valueIfMissing
    override fun listOptions(): Set<Any?> = options.keys
    /**
     * This visits every option in map order, whereas the camera library's version takes an id
     * prefix and visits only matching options.
     */
    override fun findOptions(matcher: OptionMatcher) {
        for (option in options.keys) if (!matcher.onOptionMatched(option)) return
    }

    companion object {
        @JvmField
        val EMPTY = OptionsBundle(emptyMap())
    }
}
