package entity

/**
 * Mirrors the network_info table; isDefault is stored as an integer.
 */
data class NetWorkInfo(
    val id: Int,
    val uuid: String,
    val netId: String,
    val netKey: String,
    val netMode: Int,
    val role: Int,
    val isDefault: Int,
    val wch: Int,
) {
    /** The table row id, under the name the file-sync code uses. */
    val rowId: Int
        get() = id
}
