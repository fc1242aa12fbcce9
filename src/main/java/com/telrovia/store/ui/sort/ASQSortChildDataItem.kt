/*
 * Serializable sort option pairing a display label with a field and direction value.
 */
package com.telrovia.store.ui.sort

import java.io.Serializable

class ASQSortChildDataItem (var childName: String?, var field: String, var value: String, var conditionType:String? = null) :
    Serializable
