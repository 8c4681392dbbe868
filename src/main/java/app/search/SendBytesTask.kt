package app.search

import app.ble.BleConnection
import kotlinx.coroutines.delay

/**
 * 바이트 배열로 재전송 3회 수행. 반환 전 대기 없음.
 *
 * @param sender 송신 주체
 * @param payload 전송할 바이트 배열
 */
suspend fun SendBytesTask(
    sender: BleConnection,
    payload: ByteArray,
) {
    // The same payload is resent three times, each preceded by 200ms; returns right after the
    // third send.
    repeat(3) {
        delay(200)
        sender.sendData(payload, waitingReply = true)
    }
}
