/*
 * Builds, once in the static initializer, a fixed set of four-color palettes: one default palette
 * and eight named ones kept in listing order.
 */
package app.pet;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class PetPalettes {
    // gray palette, darkest to lightest
    public static final int[] defaultColors;

    // palettes keyed by color name, each darkest to lightest
    public static final LinkedHashMap palettesByName;

    static {
        // Each pair maps a lowercase color name to its four shades; a repeated name would replace
        // the earlier entry during putAll.
        Pair[] pairs = new Pair[]{
            new Pair("oren", new int[]{-7714018, -3577312, -1534401, -539261}),
            new Pair("krem", new int[]{-4678802, -2571879, -1319489, -462628}),
            new Pair("abu", new int[]{-11513003, -7959666, -4209722, -1446674}),
            new Pair("hitam", new int[]{-15263718, -13618635, -11907758, -9538952}),
            new Pair("putih", new int[]{-3222826, -1907224, -920587, -131329}),
            new Pair("cokelat", new int[]{-11915750, -9550553, -6856137, -4158886}),
            new Pair("biru", new int[]{-11904410, -9534833, -6640970, -3878695}),
            new Pair("pink", new int[]{-3703941, -2056032, -998718, -270112})
        };

        // mapCapacity sizes the table for all eight entries without rehashing, and LinkedHashMap
        // makes iteration yield names in the order listed.
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(8));
        MapsKt.putAll(linkedHashMap, pairs);
        palettesByName = linkedHashMap;
        // Readers get the same array object each time, so a change to one element is seen by every
        // reader.
        defaultColors = new int[]{-12566464, -8355712, -4144960, -986896};
    }
}
