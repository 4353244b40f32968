package sync

import model.CollectionState

/** One step of a collection sync: the changed state, or null for no change. */
typealias RefreshCallback = (CollectionState) -> CollectionState?

/** Run after a sync step has been saved and drawn; null for nothing. */
typealias Action = (() -> Unit)?
