package com.lib.request.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs request work (disk, network) off the calling thread.
 */
object AsynHttpRequest {

    private val executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "AsynHttpRequest").apply { isDaemon = true }
    }

    @JvmStatic
    fun doRunnableAsyncTask(task: () -> Unit) {
        executor.execute(task)
    }
}
