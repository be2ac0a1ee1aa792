/*
 * Represents one calendar day in the fixed GMT+9 zone, known by a yyyy-MM-dd key and by the
 * millisecond at which that day starts. Both values come from one timestamp through a shared
 * static formatter whose calendar carries the zone. The half-open window from startMillis to
 * startMillis + 86400000 drives isOnDay, isWithinWeek and isValid.
 */
package com.kakao.adfit.common.log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LogDate {

    /**
     * One formatter is shared by every instance; its calendar is reused as mutable scratch state
     * by startOfDay.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private final String dateKey;

    public static final class Companion {

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        // Setting the zone on the formatter also sets it on its calendar, so both the date key and
        // the day start follow GMT+9, not the device zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
    }

    private final long startMillis;

    public final String getDateKey() {
        return dateKey;
    }

    public LogDate() {
        // Mask bit 1 makes the delegated constructor use the current time, so this builds today's
        // date.
        this(0L, 1, (kotlin.jvm.internal.DefaultConstructorMarker) null);
    }

    public LogDate(long millis) {
        String format = dateFormat.format((Object) millis);
        Intrinsics.checkNotNullExpressionValue(format, "dateFormat.format(millis)");
        String str = format;
        dateKey = str;
        startMillis = startOfDay(millis);
    }

    public LogDate(long millis, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? System.currentTimeMillis() : millis);
    }

    public LogDate(String str) throws ParseException {
        this(parseMillis(str));
    }

    /**
     * Mask bit 1 puts the current time in place of j.
     */
    public static boolean isOnDay(LogDate logDate, long j, int i, Object obj) {
        return logDate.isOnDay((i & 1) != 0 ? System.currentTimeMillis() : j);
    }

    public static boolean isWithinWeek(LogDate logDate, long j, int i, Object obj) {
        return logDate.isWithinWeek((i & 1) != 0 ? System.currentTimeMillis() : j);
    }

    private static long parseMillis(String str) {
        Intrinsics.checkNotNullParameter(str, "str");
        try {
            Date parse = dateFormat.parse(str);
            Intrinsics.checkNotNullExpressionValue(parse, "dateFormat.parse(str)");
            return parse.getTime();
        } catch (Throwable unused) {
            // A string that fails to parse yields 0, not an exception. LogDate(0) has key
            // 1970-01-01 and startMillis -32400000, because midnight in GMT+9 lies nine hours
            // before the epoch, so isValid reports false.
            return 0;
        }
    }

    private long startOfDay(long timeInMillis) {
        Calendar calendar = dateFormat.getCalendar();
        Intrinsics.checkNotNullExpressionValue(calendar, "cal");
        calendar.setTimeInMillis(timeInMillis);
        // Fields 11 to 14 are Calendar's HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; clearing
        // them gives midnight of the same GMT+9 day.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    public final boolean isOnDay(long j) {
        // The window is half-open: exactly startMillis + 86400000 already belongs to the next day.
        return j < startMillis + 86400000 && j >= startMillis;
    }

    public final long getStartMillis() {
        return startMillis;
    }

    public final boolean isWithinWeek(long android) {
        long daysValid = 7;
        // The limit is startMillis plus eight days. For a date starting at 0, 691199999 passes and
        // 691200000 does not; times before startMillis also pass.
        return android < (((daysValid * 86400000) + 86400000) + startMillis);
    }

    public final boolean isValid() {
        // Only a positive day start counts as valid, which rejects the epoch-zero fallback used on
        // parse failure.
        return (startMillis > 0L);
    }

    @Override
    public String toString() {
        return dateKey;
    }
}
