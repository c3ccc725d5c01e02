package concurrent

import async.PendingFuture
import futures.Completer

/** A future that completes through its completer. */
class Future(@JvmField val completer: Completer = Completer()) : PendingFuture by completer
