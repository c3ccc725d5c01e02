package ui

import android.content.Context
import android.view.KeyEvent
import android.view.View

/** One key event awaiting [pendingResponses] answers; unhandled ones go back to [dispatcher]. */
class KeyEventSession(
    @JvmField val keyEvent: KeyEvent?,
    @JvmField var pendingResponses: Int,
    @JvmField val dispatcher: app.device.KeyEventSender,
) {
    @JvmField
    var handled = false
}

/** The window's decor view. */
class AutofillView(context: Context) : View(context)
