/*
 * Groups a day label with its ordered time slots, each carrying a mutable selection flag.
 */
package com.telrovia.store.model

data class ASQDeliveryTime(
    val index: Int,
    val day: String,
    val time: List<Time>
) {
    data class Time(
        val time: String,
        var isSelected: Boolean = false,
        val index: Int
    )
}
