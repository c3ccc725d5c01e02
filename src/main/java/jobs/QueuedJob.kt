/*
 * Keeps one Runnable in a public, read-only field.
 */
package jobs

class QueuedJob(@JvmField val action: Runnable)
