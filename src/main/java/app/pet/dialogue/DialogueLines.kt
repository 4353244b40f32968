/*
 * Holds a fixed table of dialogue lines for each dialogue context and picks one line for a given
 * context, optional name and set of recently shown ids. Picking narrows the context's list in two
 * steps. First it drops templates that need a name when none is given, then it drops recently
 * shown ids unless that would leave nothing. A caller-supplied random value then chooses the
 * index, and `{nama}` is filled in. Nothing is stored between calls: the caller owns both the
 * recent set and the random source.
 */
package app.pet.dialogue

/**
 * Bank kalimat statis per [DialogueContext].
 *
 * [pickLine]: pilih satu kalimat, utamakan yang belum muncul akhir-akhir ini.
 */
internal object DialogueLines {
    /**
     * Every id in this table is distinct, so an id in `recent` points to exactly one template. A
     * context with no entry here makes `pickLine` return null.
     */
    val byContext: Map<DialogueContext, List<LineTemplate>> = mapOf(
        DialogueContext.UNLOCK to listOf(
            LineTemplate("unlock1", "Yaelah, pegang HP mulu 🙄", requiresName = false),
            LineTemplate("unlock2", "Oh, kamu. Kirain siapa.", requiresName = false),
            LineTemplate("unlock3", "Buka HP lagi... nggak kangen aku ya?", requiresName = false),
            LineTemplate("unlock4", "Hmph. Balik juga ke HP.", requiresName = false),
        ),
        DialogueContext.HUNGRY to listOf(
            LineTemplate("hungry1", "Laper nih... bukan berarti butuh kamu ya 😾", requiresName = false),
            LineTemplate("hungry2", "Perut bunyi. Tapi terserah sih.", requiresName = false),
            LineTemplate("hungry3", "Kasih makan napa. Aku kurus tau.", requiresName = false),
            LineTemplate("hungry_n", "{nama} laper. Tanggung jawab dong.", requiresName = true),
        ),
        DialogueContext.FED to listOf(
            LineTemplate("fed1", "Yaudah... makasih. Dikit.", requiresName = false),
            LineTemplate("fed2", "Enak juga. Bukan berarti aku muji ya.", requiresName = false),
            LineTemplate("fed3", "Nah gitu dong. Telat sih.", requiresName = false),
        ),
        DialogueContext.AMBIENT to listOf(
            LineTemplate("amb1", "Bosen. Temenin dong.", requiresName = false),
            LineTemplate("amb2", "Lagi mikirin kamu. Eh, nggak deng.", requiresName = false),
            LineTemplate("amb3", "Ngapain sih dari tadi?", requiresName = false),
            LineTemplate("amb4", "Elus dong. Sekali aja. Cepet.", requiresName = false),
        ),
        DialogueContext.GREET_MORNING to listOf(
            LineTemplate("morn1", "Udah pagi. Sarapan mana, hooman?", requiresName = false),
            LineTemplate("morn2", "Pagi. Jangan berisik dulu.", requiresName = false),
            LineTemplate("morn3", "Bangun juga. Aku nungguin (nggak deng).", requiresName = false),
        ),
        DialogueContext.GREET_NIGHT to listOf(
            LineTemplate("night1", "Udah malam, tidur sana. Aku jaga (nggak deng).", requiresName = false),
            LineTemplate("night2", "Malam... aku ngantuk. Jangan ganggu 😾", requiresName = false),
            LineTemplate("night3", "Belum tidur? Aku temenin deh. Sekali ini.", requiresName = false),
        ),
        DialogueContext.WELCOME_BACK_MILD to listOf(
            LineTemplate("wbm1", "Oh, balik. Hmph. 😼", requiresName = false),
            LineTemplate("wbm2", "Kirain lupa jalan pulang.", requiresName = false),
            LineTemplate("wbm3", "Lama amat. Bukan nungguin kok.", requiresName = false),
        ),
        DialogueContext.WELCOME_BACK_STRONG to listOf(
            LineTemplate("wbs1", "KEMANA AJA SIH?! ...bukan kangen kok.", requiresName = false),
            LineTemplate("wbs2", "Kirain udah dilupain. Awas ya.", requiresName = false),
            LineTemplate("wbs3", "Lama banget! Aku hampir lupa muka kamu 😾", requiresName = false),
            LineTemplate("wbs_n", "{nama} udah mau nangis tau. Eh, siapa yang nangis.", requiresName = true),
        ),
        DialogueContext.POWER_CONNECTED to listOf(
            LineTemplate("pow1", "Ngecas mulu. Aku juga mau diisi perhatian.", requiresName = false),
            LineTemplate("pow2", "Baterai penuh, perhatian kosong. 😾", requiresName = false),
            LineTemplate("pow3", "Colok charger doang yang rajin.", requiresName = false),
        ),
    )

    /**
     * Returns null only when the context is unmapped or every template left needs a missing name;
     * otherwise a line is always returned. `random` is expected to give 0..1, and out-of-range
     * values are clamped.
     */
    fun pickLine(
        ctx: DialogueContext,
        name: String?,
        random: () -> Double,
        recent: Set<String>,
    ): PickedLine? {
        // Declared `var` so the filters below can narrow the same pool step by step.
        var pool = byContext[ctx] ?: return null

        val hasName = !name.isNullOrBlank()
        // A null, empty or spaces-only name counts as missing, so templates needing a name are not
        // offered.
        if (!hasName) {
            pool = pool.filter { !it.requiresName }
        }
        // Guards `pool[index]` below against an empty list.
        if (pool.isEmpty()) return null

        /** Prioritaskan yang BELUM muncul akhir-akhir ini. */
        val fresh = pool.filter { it.id !in recent }
        // If every candidate was shown recently, the whole filtered pool is kept so a repeat is
        // allowed instead of null. For example, FED with fed1, fed2 and fed3 all in `recent` still
        // picks from all three.
        if (fresh.isNotEmpty()) {
            pool = fresh
        }

        // Both clamps keep the index valid even at the top end. With 3 templates, 1.0 × 3 = 3 is
        // clamped to index 2, and 0.5 × 3 = 1.5 truncates to 1.
        val index = (random().coerceIn(0.0, 1.0) * pool.size)
            .toInt()
            .coerceIn(0, pool.size - 1)
        val template = pool[index]

        /**
         * If a name is available, substitute {nama} with the trimmed name.
         */
        val text = if (hasName) {
            // Templates without `{nama}` come back unchanged, so a named user can still get any
            // line.
            template.text.replace("{nama}", name?.trim().orEmpty())
        } else {
            template.text
        }
        // The template id, not the resolved text, is returned as the id, matching what `recent` is
        // compared against.
        return PickedLine(template.id, text)
    }
}
