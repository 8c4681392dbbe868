package com.mimerex.nanlinksdk.queue

/**
 * The SDK's message looper is the one in com.mimerex.ota.queue (same API: loop, enqueue,
 * enqueueMid, enqueueLow, lock, clearAll, LEVEL_*), so the SDK and the OTA screens share one queue
 * and one ticker; its isRunning flag keeps a second loop() from starting another ticker.
 */
typealias MsgLooper = com.mimerex.ota.queue.MsgLooper
