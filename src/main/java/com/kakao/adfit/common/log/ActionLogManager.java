/*
 * Counts ad actions per ad unit and action id for the current day, keeping them in an
 * ActionLogStore built on the same context and clock. Every recordAction first checks whether the
 * stored daily log belongs to an earlier day; if so, it sends that log and clears the store, so
 * the counts of two days never mix.
 */
package com.kakao.adfit.common.log;

import android.content.Context;

import com.kakao.adfit.common.error.ErrorReporter;
import com.kakao.adfit.common.util.Clock;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

public final class ActionLogManager {

    private final Context context;

    private final Clock clock;

    private final ActionLogStore store;

    public final Context getContext() {
        return context;
    }

    public ActionLogManager(Context context, Clock clock) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(clock, "clock");

        this.context = context;
        this.clock = clock;
        this.store = new ActionLogStore(this.context, this.clock);
    }

    /**
     * Bit 2 of the mask replaces the given clock with the default clock.
     */
    public ActionLogManager(Context context, Clock clock, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? Clock.Companion.getDefault() : clock);
    }

    private void sendStaleLog() throws JSONException {
        DailyLog log = this.store.getDailyLog();
        // The stored log's day window is compared with the clock's current time, so a log begun on
        // an earlier day fails here and is sent before the store is cleared.
        if ( !log.getDate().isOnDay(this.clock.currentTimeMillis()) ) {
            new DailyLogSender(this.context).send(log);
            this.flush();
        }

    }

    public final void flush() {
        try {
            // Errors from clearing are swallowed, so flush never throws to its callers.
            this.store.clear();
        } catch (Throwable e) {
        }
    }

    public final void recordAction(String adUnitId, String actionId) {
        Intrinsics.checkNotNullParameter(adUnitId, "adUnitId");
        Intrinsics.checkNotNullParameter(actionId, "actionId");
        try {
            // This must run before the increment, or the new action would be counted into the
            // stale day's log and then sent or cleared with it.
            this.sendStaleLog();
            this.store.increaseActionCount(adUnitId, actionId);
        } catch (Throwable e) {
            // Any failure, including a JSON error while sending, drops all stored counts rather
            // than keeping a log that may be half updated.
            ErrorReporter.getInstance().report(e);
            this.store.clear();
        }

    }

    public final int getActionCount(String adUnitId, String actionId) {
        Intrinsics.checkNotNullParameter(adUnitId, "adUnitId");
        Intrinsics.checkNotNullParameter(actionId, "actionId");
        return this.store.getActionCount(adUnitId, actionId);
    }

}
