package com.telrovia.store.ui.profile.address

import com.telrovia.store.model.ASQCountryCode

/**
 * Sorts country codes by name with nulls first.
 */
class CountryCodeNameComparator : Comparator<ASQCountryCode> {
    override fun compare(a: ASQCountryCode, b: ASQCountryCode): Int = compareValues(a.name, b.name)
}
