package inject

/** The value (a Context, or a TimeUnitHolder) that the app.device factories read. */
class ServiceContext(@JvmField val value: Any?)
