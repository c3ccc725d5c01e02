// Stands in for the BLE library's platform wrappers.
package platform

import android.content.Context

class LocationProvider(@JvmField val context: Context)

class ScanBuilder
