/*
 * Converts a JSON array string into AdInfo objects. It reads the no and category strings and three
 * int fields from each entry.
 */
package com.tordabex.treasuremap.parser;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tordabex.treasuremap.model.AdInfo;

public class JsonAdParser {
	
	private Context context = null ;
	
	public JsonAdParser(Context context){
		this.context = context ;
	}
	
	public ArrayList<AdInfo> parseAds(String jsonString){
        ArrayList<AdInfo> retList = null;
        try {
            JSONArray adsArray = new JSONArray(jsonString);
            retList = new ArrayList<AdInfo>();
            // Entries keep their array order.
            for(int i=0; i < adsArray.length(); i++) {
                JSONObject ad = adsArray.getJSONObject(i);
                AdInfo adItem = new AdInfo();
                adItem.setNo(ad.getString("no"));
                adItem.setCategory(ad.getString("category"));
                adItem.setAdShow(ad.getInt("ad_show"));
                adItem.setMainBindo(ad.getInt("ad_m_bindo"));
                adItem.setDetailBindo(ad.getInt("ad_d_bindo"));
                retList.add(adItem);
            }
        } catch (Exception e) {
            // Any failure discards the entries already parsed, so the caller gets null rather than
            // a partial list. Causes include malformed text, a missing key, or a value that is not
            // an int. An input of "[]" yields an empty list.
            retList = null;
        }
        return retList;
    }
}
