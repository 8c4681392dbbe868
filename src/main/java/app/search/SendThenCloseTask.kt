package app.search

import app.ble.BleConnection
import kotlinx.coroutines.delay
import packet.PacketBuilder

/**
 * 전송 3회 + 500ms 후 연결 종료.
 *
 * @param sender 송신 주체
 * @param source 패킷 빌더
 * @param connection 디바이스 목록을 보유한 연결 객체
 */
suspend fun sendThenCloseTask(
    sender: BleConnection,
    source: PacketBuilder,
    connection: Connection,
) {
    // Three sends, each 200ms apart, finish about 600ms after the call.
    repeat(3) {
        delay(200)
        sender.sendData(source.buildPacket(0), waitingReply = true)
    }
    // Waits 500ms after the last send before disconnecting, so the device has time to reply.
    delay(500)
    // 빈 키로 조회한 디바이스가 있으면 연결 끊기
    connection.hostRegistry.findLinkHost("")?.disconnect()
}
