// Stands in for the BLE library's scan machinery.
package scanning

class ScanSource

class ScanDelegate(@JvmField val builder: platform.ScanBuilder, @JvmField val source: ScanSource)
