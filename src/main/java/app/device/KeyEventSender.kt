package app.device

import android.view.KeyEvent

/** Takes back a key event that no responder handled. */
fun interface KeyEventSender {
    fun onUnhandled(event: KeyEvent?)
}
