package com.telrovia.store.ui.profile.address

import com.telrovia.store.network.response.user.ASQCountriesResponse

/**
 * Sorts by full_name_locale with nulls first; other types throw ClassCastException.
 */
class CountriesFullNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as ASQCountriesResponse).full_name_locale, (b as ASQCountriesResponse).full_name_locale)
}
