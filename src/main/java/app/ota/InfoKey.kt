/*
 * Holds one parsed entry: its numeric name, its declared size and its value bytes.
 */
package app.ota

data class InfoKey(
    val keyName: Int,
    val keySize: Int,
    val keyValue: ArrayList<Byte>
)
