package flows

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** A collector of the DataStore's Preferences snapshots. */
interface StoreCollector : FlowCollector<Preferences>
