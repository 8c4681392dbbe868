package app.search

import app.ble.BleConnection
import kotlinx.coroutines.delay
import packet.PacketBuilder

/**
 * 그룹 추가 시 3회 전송 후 500ms 대기, 타임아웃 콜백 호출.
 *
 * @param sender 블루투스 전송 책임자
 * @param source 패킷 빌더
 * @param connection 콜백을 제공하는 연결 객체
 * @param groupId 해당 그룹 식별자
 */
suspend fun AddGroupTimeoutTask(
    sender: BleConnection,
    source: PacketBuilder,
    connection: Connection,
    groupId: String,
) {
    // Each send waits 300ms first, so the third send goes out at 900ms.
    repeat(3) {
        delay(300)
        sender.sendData(source.buildPacket(0), waitingReply = true)
    }
    // The timeout callback fires only after all three sends plus 500ms, about 1.4 seconds in
    // total.
    delay(500)
    connection.networkCallback?.onAddGroupTimeout(groupId)
}
