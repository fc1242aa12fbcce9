package com.telrovia.store.network.response.sort

import com.telrovia.store.ui.sort.ASQSortParentDataItem

/**
 * The sort options, built locally: one group per parent with its choices.
 */
class ASQSortResponse(var items: List<ASQSortParentDataItem>?)
