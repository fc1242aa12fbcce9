/*
 * Describes one filter group: an attribute's name, code and list of attribute responses, plus two
 * mutable flags that both start false.
 */
package com.telrovia.store.model

import com.telrovia.store.network.response.attribute.ASQAttributeResponse

import java.io.Serializable
import java.util.ArrayList

class ASQFilterModel : Serializable {
    var attributeName: String? = null
    var attributeCode: String? = null
    var attributeList: ArrayList<ASQAttributeResponse>? = null
    var isExpanded = false
    var isAnimated = false
}
