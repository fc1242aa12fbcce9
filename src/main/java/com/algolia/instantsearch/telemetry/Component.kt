/*
 * Protobuf-serializable record of one UI component: its type, a set of parameters (empty by
 * default) and whether it is a connector.
 */
package com.algolia.instantsearch.telemetry

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class Component(
    @ProtoNumber(600) val type: ComponentType,
    @ProtoNumber(601) val parameters: Set<ComponentParam> = emptySet(),
    @ProtoNumber(602) val isConnector: Boolean,
)
