/*
 * Callback interfaces for success, failure and completion, plus an empty PendingTask class.
 */
package tasks

interface SuccessListener {
    fun forward(n: Any?)
}

interface FailureListener {
    fun onFailure(exception: Exception)
}

interface CompleteListener {
    fun closeOnResult(task: PendingTask)
}

class PendingTask
