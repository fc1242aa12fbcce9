/*
 * Serializable group of sort options shown under one heading label.
 */
package com.telrovia.store.ui.sort

import java.io.Serializable

class ASQSortParentDataItem(var parentName: String?, var childDataItems: ArrayList<ASQSortChildDataItem>?) :
    Serializable
