// Stands in for the camera library's sequential executor.
package executor

import java.util.concurrent.Executor

class ExecutorWrapper(@JvmField val executor: Executor) : Executor by executor
