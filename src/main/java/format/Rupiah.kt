package format

/** Formats a whole-rupiah amount the Indonesian way, e.g. 25000 gives "Rp 25.000". */
fun formatRupiah(amount: Int): String =
    "Rp " + "%,d".format(java.util.Locale.ROOT, amount).replace(',', '.')
