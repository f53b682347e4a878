package com.renlelix.common

import kotlinx.coroutines.flow.FlowCollector

/**
 * Stateless singleton, so any number of collections can share it.
 */
object PlayingChangedCollector : FlowCollector<Unit> {
    // Emitted values are ignored; collecting only drives the flow.
    override suspend fun emit(value: Unit) {
    }

}
