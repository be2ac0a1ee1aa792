package com.tordabex.treasuremap.util;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Counters stored as ints in the private "GameDB" preferences file.
 */
public abstract class PrefCounter {
	
	/**
	 * key값에 해당하는 int 값을 sharedPreference 에서 가져온다.
	 * @param activity
	 * 	- context 가 될 수 있는 activity를 이용하기 위해서 필요
	 * @param key
	 * 	- key 값
	 * @param defaultValue
	 * 	- set 되었던 key 값이 없는경우, 해당 defaultValue 값을 리턴
	 * @return
	 * 	- key 값에 해당하는 저장된 값 int 형식으로 리턴.
	 */
	public static int getPrefInt(Activity activity, String key, int defaultValue) {
		SharedPreferences pref = activity.getSharedPreferences("GameDB",Activity.MODE_PRIVATE);
		return pref.getInt(key, defaultValue);
	}
	
	/**
	 * key 값에 해당하는 값을 하나 증가, set 시킨다.
	 * @param activity
	 * @param key
	 * @return
	 * 	- 항상 true
	 */
	public static boolean incrementPref(Activity activity, String key) {
		SharedPreferences pref = activity.getSharedPreferences("GameDB",Activity.MODE_PRIVATE);
		// An absent key counts from 0, so the first call stores 1.
		int tmpValue = getPrefInt(activity, key, 0) + 1;
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, tmpValue);
		// commit() writes synchronously, so the new value is visible to the next read.
		edit.commit();
		return true;
	}
}
