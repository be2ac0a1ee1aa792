/*
 * Saves one DailyLog as a small text file in the app's cache directory and reads it back. writeLog
 * emits three header lines: package name, format version and date key. It then writes one line per
 * ad unit, with the unit id, '#', and comma-terminated key=value pairs. readLog reads every line
 * and passes it to parseLog, which checks the header and rebuilds the maps. When nothing usable is
 * found, readLog starts a fresh log from the clock's current time, so a caller always gets a
 * DailyLog.
 */
package com.kakao.adfit.common.log;

import android.content.Context;

import com.kakao.adfit.common.error.ErrorReporter;
import com.kakao.adfit.common.util.Clock;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class LogFileStore {

    public static final Companion Companion = new Companion(null);
    /**
     * The first header line; parseLog needs an exact match, so changing this value makes every
     * existing file be discarded.
     */
    private static final String packageName = "com.kakao.adfit.ads";

    private final Clock clock;

    private final File file;

    /**
     * The second header line, checked the same exact way; it versions the file format, not the
     * SDK.
     */
    private static final String sdkVersion = "1.1.0";

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

    }

    public LogFileStore(Context context, Clock clock) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(clock, "clock");

        this.clock = clock;
        // The file lives in the cache directory, so the system may remove it; readLog then falls
        // back to a fresh log.
        this.file = new File(context.getCacheDir(), "adfit.sal");
    }

    public LogFileStore(Context context, Clock clock, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? Clock.Companion.getDefault() : clock);
    }

    public final DailyLog parseLog(List<String> lines) {


        // More than three lines are required, so a file with only the header, or none at all,
        // gives null.
        if (lines != null && lines.size() > 3) {
            // format of "adfit.sal"
            /**
             * com.kakao.adfit.ads
             * 1.1.0
             * yyyy-MM-dd (quit if not)
             * [adUnitId#[key1=value1,]*]+
             */

            if ( !Intrinsics.areEqual((String) lines.get(0), packageName) ) return null;
            if (!Intrinsics.areEqual((String) lines.get(1), sdkVersion) ) return null;

            LogDate date;
            try {
                // An unparseable date does not throw here; it yields a LogDate whose isValid is
                // false, which is rejected just below.
                date = new LogDate((String) lines.get(2));
            } catch (ParseException e) {
                // rethrown without declaring the checked exception
                throw sneakyThrow(e);
            }
            if(!date.isValid()){
                return null;
            }
            DailyLog dailyLog = new DailyLog(date);

            try {
                // Header lines are scanned too, but they contain no '#', so they split into one
                // part and are skipped.
                for (String it : lines) {
                    int idx = 0;
                    // For example, "unit1#click=3,view=5," splits into "unit1" and
                    // "click=3,view=5,". Any text after a second '#' is ignored.
                    List adUnitLog = StringsKt.split((CharSequence)it, new String[]{"#"}, false, 0);
                    if (adUnitLog.size() <= 1) continue;

                    String adUnitId = (String)adUnitLog.get(idx++);
                    String rawActionLog = (String)adUnitLog.get(idx++);
                    
                    if ( StringsKt.isBlank((CharSequence)adUnitId) || StringsKt.isBlank((CharSequence)rawActionLog) ) {
                        continue;
                    }

                    List adUnitActions = StringsKt.split((CharSequence)rawActionLog, new String[]{","}, false, 0);
                    DailyLog.ActionMap actionMap = new DailyLog.ActionMap();
                    for (Object mapItem : adUnitActions) {
                        idx = 0;
                        // The trailing comma written by writeLog leaves an empty last item; it
                        // splits into one part and is skipped. For "a=b=c", only "a" and "b" are
                        // kept.
                        List actionLog = StringsKt.split((CharSequence)mapItem, new String[]{"="}, false, 0);
                        if (actionLog.size() > 1) {
                            boolean logsNotBlank = !StringsKt.isBlank((CharSequence)actionLog.get(idx++));
                            if (logsNotBlank) {
                                logsNotBlank = logsNotBlank && !StringsKt.isBlank((CharSequence) actionLog.get(idx++));
                                if (logsNotBlank) {
                                    ((Map) actionMap).put(actionLog.get(0), actionLog.get(1));
                                }
                            }
                        }
                    }
                    // An ad unit with no valid pairs is left out, and a later line for the same
                    // unit replaces the earlier one.
                    if (actionMap.size() > 0) {
                        Map stringActionMap = (Map)dailyLog.getAdUnitActions();
                        stringActionMap.put(adUnitId, actionMap);
                    }
                }
            } catch (Throwable e) {
                // A failure while parsing records is reported, and the records parsed so far are
                // still returned.
                ErrorReporter.getInstance().report(e);
            }

            return dailyLog;
        } else {
            return null;
        }
    }

    public final void writeLog(DailyLog dailyLog) {
        StringBuilder stringBuilder = new StringBuilder();
        // The header order here must match the index checks in parseLog: package name, version,
        // then the date key from LogDate's toString.
        StringsKt.appendln(stringBuilder.append(packageName));
        StringsKt.appendln(stringBuilder.append(sdkVersion));
        StringsKt.appendln(stringBuilder.append(dailyLog.getDate()));

        Map adUnitMap = (Map)dailyLog.getAdUnitActions();
        Iterator adUnitIterator = adUnitMap.entrySet().iterator();

        while(adUnitIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)adUnitIterator.next();
            String adUnitId = (String)entry.getKey();
            DailyLog.ActionMap actionMap = (DailyLog.ActionMap)entry.getValue();

            stringBuilder.append(adUnitId).append("#");
            Iterator actionIterator = ((Map)actionMap).entrySet().iterator();

            while(actionIterator.hasNext()) {
                Map.Entry actionEntry = (Map.Entry)actionIterator.next();
                String actionId = (String)actionEntry.getKey();
                String value = (String)actionEntry.getValue();
                // Each pair ends with a comma, including the last, which parseLog tolerates.
                stringBuilder.append(actionId).append("=").append(value).append(",");
            }

           StringsKt.appendln(stringBuilder);
        }

        try {
            // Missing parent directories are created before opening the file.
            if (!this.file.exists() && !this.file.getParentFile().exists()) {
                this.file.getParentFile().mkdirs();
            }
            Charset charset = Charsets.UTF_8;
            // The stream is opened without append, so each write replaces the whole file with the
            // current log.
            FileOutputStream outputStream = new FileOutputStream(this.file);
            Writer outputStreamWriter = new OutputStreamWriter((OutputStream)outputStream, charset);
            BufferedWriter bufferedWriter = outputStreamWriter instanceof BufferedWriter ? (BufferedWriter)outputStreamWriter : new BufferedWriter(outputStreamWriter, 8192);

            Throwable error = null;

            try {
                bufferedWriter.write(stringBuilder.toString());
            } catch (Throwable e) {
                error = e;
                throw e;
            } finally {
                // closeFinally closes the writer and keeps the write error, if any, as the primary
                // exception.
                CloseableKt.closeFinally(bufferedWriter, error);
            }
        } catch (Throwable e) {
            // write failures are ignored
        }
    }

    /**
     * Both checks return false when the file does not exist.
     */
    public final boolean isAccessible() {
        return this.file.canRead() && this.file.canWrite();
    }

    public final DailyLog readLog() {
        List lines = null;

        try {
            FileInputStream inputStream = new FileInputStream(this.file);
            BufferedReader reader = new BufferedReader((Reader)(new InputStreamReader((InputStream)inputStream, Charsets.UTF_8)));

            Throwable error = null;
            try {
                lines = TextStreamsKt.readLines(reader);
            } catch (Throwable e) {
                error = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(reader, error);
            }
        } catch (Throwable e) {
            // A missing or unreadable file is only logged. lines stays null, so parseLog returns
            // null and the fallback below applies.
            e.printStackTrace();
        }

        DailyLog dailyLog = this.parseLog((List)lines);
        if (null == dailyLog) {
            // The fallback log is dated from the injected clock, not the system clock.
            dailyLog = new DailyLog(this.clock.currentTimeMillis());
        }

        return dailyLog;
    }

    public final void deleteFile() {
        if (this.file.exists()) {
            this.file.delete();
        }

    }

    /**
     * The unchecked cast lets a checked exception leave a method that does not declare it. The
     * RuntimeException return type lets callers write throw sneakyThrow(e), but the method itself
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
