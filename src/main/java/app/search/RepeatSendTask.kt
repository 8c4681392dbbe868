package app.search

import app.ble.BleConnection
import kotlinx.coroutines.delay
import packet.PacketBuilder

/**
 * 200ms 간격으로 3회 전송 후 반환.
 *
 * @param sender 블루투스 전송 책임자
 * @param source 패킷 생성을 위한 빌더
 */
suspend fun RepeatSendTask(
    sender: BleConnection,
    source: PacketBuilder,
) {
    // Each send waits first, so the first packet leaves after 200ms and the last at 600ms.
    repeat(3) {
        delay(200)
        sender.sendData(source.buildPacket(0), waitingReply = true)
    }
}
