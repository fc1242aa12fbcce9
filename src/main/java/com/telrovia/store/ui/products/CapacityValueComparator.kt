/*
 * Orders attribute responses by their value using compareValues, so null responses and null values
 * sort before all others.
 */
package com.telrovia.store.ui.products

import com.telrovia.store.network.response.attribute.ASQAttributeResponse

class CapacityValueComparator<T> : Comparator<ASQAttributeResponse?> {
    override fun compare(o1: ASQAttributeResponse?, o2: ASQAttributeResponse?): Int {
        return compareValues(o1?.value, o2?.value)
    }
}
