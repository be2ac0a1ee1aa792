/*
 * Turns one DailyLog into the JSON text that is sent for a day. Every call adds a fresh random
 * request id and the SDK id. It adds the advertising id only when limit-ad-tracking is off. It
 * then nests one entry per ad unit, each holding its actions as actionId/value pairs. The result
 * is wrapped in an envelope that names the platform and SDK version.
 */
package com.kakao.adfit.common.log;

import android.content.Context;

import com.kakao.adfit.common.util.AdvertisingInfo;
import com.kakao.adfit.common.util.AdvertisingInfoProvider;
import com.kakao.adfit.common.util.SdkIdProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DailyLogSerializer {

    public static final Companion Companion = new Companion(null);

    private final Context context;

    /**
     * The KEY_ constants name the JSON fields; toJson writes the same strings as literals, so a
     * renamed field must be changed in both places.
     */
    public static final String KEY_SDK_TYPE = "sdk_type";

    public static final String KEY_SDK_VERSION = "sdk_version";

    public static final String KEY_DATA = "d";

    public static final String KEY_DATE = "date";

    public static final String KEY_REQUEST_ID = "reqid";

    public static final String KEY_SDK_ID = "sdkid";

    public static final String KEY_AD_ID = "adid";

    public static final String KEY_DATA_LIST = "dataList";

    public static final String KEY_AD_UNIT_ID = "adUnitId";

    public static final String KEY_ACTION_LIST = "actionList";

    public static final String KEY_ACTION_ID = "actionId";

    public static final String KEY_VALUE = "value";

    public final Context getContext() {
        return this.context;
    }

    public DailyLogSerializer(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final String toJson(DailyLog dailyLog) throws JSONException {
        Intrinsics.checkNotNullParameter(dailyLog, "dailyLog");
        // A log with no ad units gives the empty string, with no request id, SDK id or advertising
        // lookup.
        if (dailyLog.getAdUnitActions().size() == 0) {
            return "";
        } else {
            JSONObject sal = new JSONObject();
            // A new UUID on each call means serialising the same log twice gives two different
            // request ids.
            String requestId = UUID.randomUUID().toString();
            sal.put("reqid", requestId);
            String sdkId = SdkIdProvider.Companion.getSdkId(context);
            sal.put("sdkid", sdkId);

            // A null result from the provider fails the Kotlin not-null check and throws here, so
            // no JSON is produced.
            AdvertisingInfo advertisingInfo = AdvertisingInfoProvider.getInfo(context);
            Intrinsics.checkNotNullExpressionValue(advertisingInfo, "info");
            AdvertisingInfo adInfo = (advertisingInfo);
            // The adid key is left out entirely when the user limits ad tracking.
            if (!adInfo.isLimitAdTrackingEnabled()) {
                sal.put("adid", adInfo.getId());
            }
            JSONArray dataList = new JSONArray();

            Map stringActionMap = (Map) dailyLog.getAdUnitActions();
            Iterator adUnitIterator = stringActionMap.entrySet().iterator();

            while(adUnitIterator.hasNext()) {
                Object rawItem = adUnitIterator.next();
                Map.Entry item = (Map.Entry) rawItem;
                String adUnitId = (String) item.getKey();
                DailyLog.ActionMap rawMap = (DailyLog.ActionMap) item.getValue();
                // Each entry holds the log's LogDate object under date, so every ad unit carries
                // the same day.
                JSONObject entry = (new JSONObject()).put("date", dailyLog.getDate());
                entry.put("adUnitId", adUnitId);
                JSONArray actionList = new JSONArray();
                Map table = rawMap;
                Iterator actionIterator = table.entrySet().iterator();

                while(actionIterator.hasNext()) {
                    Map.Entry actionEntry = (Map.Entry) actionIterator.next();
                    String actionId = (String) actionEntry.getKey();
                    // Values are stored as strings in the ActionMap and are written as JSON
                    // strings, not numbers.
                    String value = (String) actionEntry.getValue();
                    JSONObject action = (new JSONObject()).put("actionId", actionId).put("value", value);
                    actionList.put(action);
                }
                entry.put("actionList", actionList);
                dataList.put(entry);
            }
            sal.put("dataList", dataList);
            // The final shape is
            // {"sdk_type":"android","sdk_version":...,"d":{"reqid":...,"sdkid":...,"adid":...,"dataList":[{"date":...,"adUnitId":...,"actionList":[{"actionId":...,"value":...}]}]}}.
            JSONObject dailyLogObject = (new JSONObject()).put("sdk_type", "android").put("sdk_version", "3.0.12");
            dailyLogObject.put("d", sal);

            return dailyLogObject.toString();
        }
    }


    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

    }
}
