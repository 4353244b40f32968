/*
 * Supplies, through Function0.invoke, a one-entry map that binds NoticeKeys.noticeKey to a Notice;
 * INSTANCE is a shared provider, and each invoke call builds a new map and Notice.
 */
package app.misc;

import kotlin.jvm.functions.Function0;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import keys.StoreKey;

import notice.Notice;

public final class DeprecationNoticeProvider implements Function0 {
    public static final DeprecationNoticeProvider INSTANCE = new DeprecationNoticeProvider();

    public DeprecationNoticeProvider() {
    }

    @Override
    public final Object invoke() {
        StoreKey key = NoticeKeys.noticeKey;
        Notice notice = new Notice("Deprecated in Java");
        return MapsKt.mapOf(new Pair(key, notice));
    }
}
