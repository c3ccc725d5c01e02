/*
 * Holds one Android Context in a public, read-only field.
 */
package app.compat

import android.content.Context

class ContextCache(@JvmField val context: Context)
