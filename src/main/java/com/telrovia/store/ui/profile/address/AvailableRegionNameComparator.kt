package com.telrovia.store.ui.profile.address

import com.telrovia.store.network.response.user.AvailableRegion

/**
 * Sorts regions by name with nulls first.
 */
class AvailableRegionNameComparator : Comparator<AvailableRegion> {
    override fun compare(a: AvailableRegion, b: AvailableRegion): Int = compareValues(a.name, b.name)
}
