package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** Reads of the repository's collection flow, which gives the stored (or migrated) collection. */
object PetDataFlows {
    /** The first collection the flow gives; later changes are not waited for. */
    suspend fun <T> awaitMigration(guard: Flow<T>): T = guard.first()

    suspend fun <T> migrate(guard: Flow<T>): T = awaitMigration(guard)
}
