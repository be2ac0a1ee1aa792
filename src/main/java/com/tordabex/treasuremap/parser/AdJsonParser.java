/*
 * Converts JSON array text into a list of AdInfo objects, one per array element, in array order.
 * Each object must have the string fields no and category and the int fields ad_show, ad_m_bindo
 * and ad_d_bindo. Any exception makes parse return null instead of a partial list. The constructor
 * ignores its Context.
 */
package com.tordabex.treasuremap.parser;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tordabex.treasuremap.model.AdInfo;

public class AdJsonParser {
    public AdJsonParser(Context context) {
    }


    public ArrayList<AdInfo> parse(String jsonString) {
        try {

            // Text that is not a JSON array throws here and ends in the null return, while "[]"
            // yields an empty list rather than null.
            JSONArray jarray = new JSONArray(jsonString);   // JSONArray 생성

            ArrayList<AdInfo> allList = new ArrayList<>();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jObject = jarray.getJSONObject(i);  // JSONObject 추출
                AdInfo info = new AdInfo();
                info.setNo(jObject.getString("no"));
                info.setCategory(jObject.getString("category"));
                info.setAdShow(jObject.getInt("ad_show"));
                info.setMainBindo(jObject.getInt("ad_m_bindo"));
                info.setDetailBindo(jObject.getInt("ad_d_bindo"));
                allList.add(info);
            }
            return allList;
        } catch (Exception e) {
        }
        return null;

    }
}
