/*
 * Calls finish on the owning exchange after a 500 ms pause.
 */
package app.filesync

import kotlinx.coroutines.delay

class DelayedFinishTask(private val owner: KeyExchange) {

    suspend fun run() {
        delay(500L)
        owner.finish()
    }
}
