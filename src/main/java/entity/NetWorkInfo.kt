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
)
