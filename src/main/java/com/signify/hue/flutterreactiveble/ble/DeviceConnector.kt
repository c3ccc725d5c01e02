/*
 * Two more ValueTarget subclasses with static helpers that each pass n to t.invoke. ChannelReply
 * hands every answer to its target as a RemovalReply.
 */
package com.signify.hue.flutterreactiveble.ble

import com.signify.hue.flutterreactiveble.ValueTarget
import plugin.ResultCallback
import support.Reply
import webview.RemovalReply

class a_2(callback: ResultCallback) : ValueTarget(callback)

class b_2(callback: ResultCallback) : ValueTarget(callback)

object DeviceConnector {
    @JvmStatic fun D(t: a_2, n: Any?) = t.invoke(n)
    @JvmStatic fun h(t: a_2, n: Any?) = t.invoke(n)
    @JvmStatic fun E(t: b_2, n: Any?) = t.invoke(n)
    @JvmStatic fun v(t: b_2, n: Any?) = t.invoke(n)
}

/** A channel reply; kind 16 reports the answer to a removal. */
class ChannelReply(@JvmField val tag: Int, @JvmField val target: Any) : Reply {
    /**
     * The cast runs at each reply, so a target of another type fails with ClassCastException only
     * when an answer arrives.
     */
    override fun reply(answer: Any?) = (target as RemovalReply).onReply(answer)
}
