/*
 * Mutable search criteria with default mode 1 and role 4.
 */
package com.obritro.ntx

data class SearchFilter(
        var mode: Int = 1,
        var role: Int = 4,
        var netId: String = "",
)
