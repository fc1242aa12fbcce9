package com.telrovia.store.ui.profile.address

import com.telrovia.store.network.response.user.AvailableRegion

/**
 * Sorts by name with nulls first; non-AvailableRegion items throw ClassCastException.
 */
class AvailableRegionNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as AvailableRegion).name, (b as AvailableRegion).name)
}
