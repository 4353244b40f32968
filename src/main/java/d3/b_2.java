package d3;

/** A shared flow whose collector slots d_2 allocates and frees. */
public abstract class b_2 {
}
