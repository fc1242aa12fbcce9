package com.telrovia.store.ui.products

import com.telrovia.store.network.response.attribute.ASQAttributeResponse

class BottleTypeValueComparator<T> : Comparator<ASQAttributeResponse?> {
    override fun compare(o1: ASQAttributeResponse?, o2: ASQAttributeResponse?): Int {
        // Same ordering as CapacityValueComparator: null elements and values come first.
        return compareValues(o1?.value, o2?.value)
    }
}
