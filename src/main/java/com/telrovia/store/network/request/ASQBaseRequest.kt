package com.telrovia.store.network.request

import java.io.Serializable

/**
 * Common parent of the request bodies. It adds no JSON keys of its own.
 */
open class ASQBaseRequest : Serializable
