package com.telrovia.store.ui.profile.address

import com.telrovia.store.model.ASQCountryCode

/**
 * Sorts by name with nulls first; non-ASQCountryCode items throw ClassCastException.
 */
class CountryCodeNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as ASQCountryCode).name, (b as ASQCountryCode).name)
}
