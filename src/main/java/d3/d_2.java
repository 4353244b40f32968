package d3;

import kotlin.coroutines.Continuation;

/**
 * Subclasses supply both operations, each given the b_2 it acts for.
 */
@SuppressWarnings("unchecked")
public abstract class d_2 {
    public abstract boolean a(b_2 owner);

    public abstract Continuation[] b(b_2 owner);

}
