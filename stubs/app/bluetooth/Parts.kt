// Stands in for the BLE library's context-services wrapper.
package app.bluetooth

import android.content.Context

class ContextProvider(@JvmField val context: Context)
