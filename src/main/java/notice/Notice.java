package notice;

/** A notice text shown for a store key. */
public final class Notice {
    public final String text;

    public Notice(String text) {
        this.text = text;
    }
}
