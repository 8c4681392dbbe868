package app.search

import app.ble.BleConnection
import kotlinx.coroutines.delay
import packet.PacketBuilder

/**
 * 그룹 삭제 시 3회 전송 후 500ms 대기, 타임아웃 콜백 호출.
 *
 * @param sender 블루투스 전송 책임자
 * @param source 패킷 빌더
 * @param connection 콜백을 제공하는 연결 객체
 * @param groupId 삭제 대상 그룹 식별자
 */
suspend fun DeleteGroupTimeoutTask(
    sender: BleConnection,
    source: PacketBuilder,
    connection: Connection,
    groupId: String,
) {
    // Each send waits 300ms first, so the three sends go out at 300, 600 and 900ms.
    repeat(3) {
        delay(300)
        sender.sendData(source.buildPacket(0), waitingReply = true)
    }
    // The timeout callback fires about 1.4 seconds after the call and is skipped when
    // networkCallback is null.
    delay(500)
    connection.networkCallback?.onDeleteGroupTimeout(groupId)
}
