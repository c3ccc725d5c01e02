/*
 * Gives async.PendingFuture a second name in this package; it is the same type.
 */
package listenable

typealias PendingFuture = async.PendingFuture
