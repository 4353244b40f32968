/*
 * Bundles a merge's resolved collection, pending care pushes and optional starter cat.
 */
package app.care

import model.Category
import model.CollectionState

data class MergeResultV2(
    val resolved: CollectionState,
    val careToPush: List<CarePush>,
    val starterToInsert: Category?,
)
