/*
 * Lists the animations a pet overlay can play, NONE first, with an EnumEntries view built once
 * from values() for ordered iteration.
 */
package app.pet;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PetAnimation {
    NONE,

    IDLE_SWAY,

    WALK,

    SCRUFF,

    SETTLE,

    SCRATCH,

    KNOCK,

    PURR;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
