package j3

/** A waiter of the mutex d_2, holding the owner [g] it waits for. */
class c_2(@JvmField val g: Any?)
