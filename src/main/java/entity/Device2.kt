package entity

/**
 * In-memory copy of a row of the device table (see Device), as FileSyncManager keeps it:
 * rowId is the row id, type the nsid column (the project LPID the device was joined under) and
 * lpid the lpid column (the device's address in the network, handed out by
 * FileSyncManager.nextIndex).
 */
data class Device2(
    val rowId: Int,
    val mac: String,
    val type: Int,
    val nid: Int,
    val lpid: Int,
    val isJoined: Int,
) {
    constructor(row: Device) : this(row.id, row.mac, row.nsid, row.nid, row.lpid, row.isJoined)
}
