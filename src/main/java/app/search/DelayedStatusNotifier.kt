/*
 * Sends buildPacket(0) to the entry's network link host three times, 200 ms apart, looking the
 * host up before each send, so a missing host skips only that send.
 */
package app.search

import kotlinx.coroutines.delay
import packet.PacketBuilder

internal suspend fun NetrixSearchManager.notifyStatus(
    entry: HostSearchEntry,
    packetBuilder: PacketBuilder,
) {
    delay(200)
    hostRegistry.findLinkHost(entry.hostInfo.netInfo!!.netId)
        ?.sendData(packetBuilder.buildPacket(0), true)
    delay(200)
    hostRegistry.findLinkHost(entry.hostInfo.netInfo!!.netId)
        ?.sendData(packetBuilder.buildPacket(0), true)
    delay(200)
    hostRegistry.findLinkHost(entry.hostInfo.netInfo!!.netId)
        ?.sendData(packetBuilder.buildPacket(0), true)
}
