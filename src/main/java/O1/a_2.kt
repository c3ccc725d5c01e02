package O1

typealias a_2 = async.PendingFuture
