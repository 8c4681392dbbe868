/*
 * Holds one device table row, fields in the order the insert adapter binds them.
 */
package entity

data class Device(
    val id: Int,
    val mac: String,
    val nsid: Int,
    val nid: Int,
    val lpid: Int,
    val isJoined: Int,
)
