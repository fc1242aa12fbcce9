/*
 * Gson type token for reading a JSON array into ArrayList<ASQCountryCode>.
 */
package com.telrovia.store.ui.profile.address

import com.telrovia.store.model.ASQCountryCode
import com.google.gson.reflect.TypeToken

class CountryCodeListType : TypeToken<ArrayList<ASQCountryCode>>()
