/*
 * Orders country responses alphabetically by full_name_locale and puts entries whose name is null
 * first.
 */
package com.telrovia.store.ui.profile.address

import com.telrovia.store.network.response.user.ASQCountriesResponse

/**
 * Sorts countries by full_name_locale with nulls first.
 */
class CountriesFullNameComparator : Comparator<ASQCountriesResponse> {
    override fun compare(a: ASQCountriesResponse, b: ASQCountriesResponse): Int = compareValues(a.full_name_locale, b.full_name_locale)
}
