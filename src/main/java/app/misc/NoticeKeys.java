package app.misc;

import keys.StoreKey;

/** The key DeprecationNoticeProvider files its notice under. */
public final class NoticeKeys {
    public static final StoreKey noticeKey = new StoreKey();
}
