package holders

class Ref(@JvmField val value: Any?)
