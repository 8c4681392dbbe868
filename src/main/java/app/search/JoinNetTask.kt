/*
 * A thin suspend wrapper: sending, spacing and retry counting are all inside
 * NetrixSearchManager.notifyStatus, which gets the entry and the prebuilt join frame.
 */
package app.search

import packet.PacketBuilder

/**
 * Retry job of NetrixManger.joinNet: resends the join frame three times, 200 ms apart, through the
 * link host of the entry's network (notifyStatus). The join result (sub-type 14) cancels it.
 */
internal suspend fun JoinNetTask(
    owner: NetrixSearchManager,
    entry: HostSearchEntry,
    packetBuilder: PacketBuilder,
) {
    owner.notifyStatus(entry, packetBuilder)
}
