/*
 * Reads and writes int values in the private SharedPreferences file "GameDB" for game mode,
 * entered stage, maximum stage, total points and arbitrary counters. All methods are static and
 * open the file from the given Activity on each call. Most writers use apply, which updates the
 * in-memory values at once and writes to disk later. incrementCounter uses commit, which writes
 * synchronously.
 */
package com.tordabex.treasuremap.util;

import android.app.Activity;
import android.content.SharedPreferences;

/****************************************************************************
 Class 명 : GamePrefs
 설   명 : SharedPreferences에 관한 내용산 부분들을
 이곳에서 처리한다.
 ****************************************************************************/
public abstract class GamePrefs {

    public GamePrefs() {
    }

    // 게임 모드 설정값
    public static int getGameMode(Activity activity) {
        SharedPreferences myPref = activity.getSharedPreferences("GameDB", Activity.MODE_PRIVATE);
        // Returns mode 1 when no mode has been stored yet.
        return myPref.getInt("game_mode", 1);
    }

    public static int getIntPref(Activity activity, String key, int defValue) {
        SharedPreferences myPref = activity.getSharedPreferences("GameDB", Activity.MODE_PRIVATE);
        return myPref.getInt(key, defValue);
    }

    public static void setEnterStage(Activity activity, int stage) {
        SharedPreferences myPref = activity.getSharedPreferences("GameDB", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        editor.putInt("enter_stage", stage);
        editor.apply();
    }

    /**
     * A missing key counts as 0, so the first call stores 1. commit blocks until the write
     * finishes, but the method returns true whatever commit returns.
     */
    public static boolean incrementCounter(Activity activity, String key) {
        SharedPreferences preferences = activity.getSharedPreferences("GameDB", Activity.MODE_PRIVATE);
        int val = getIntPref(activity, key, 0);
        val++;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, val);
        editor.commit();
        return true;
    }

    public static void setGameMode(Activity activity, int mode) {
        SharedPreferences myPref = activity.getSharedPreferences("GameDB", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        editor.putInt("game_mode", mode);
        editor.apply();

    }

    public static void setMaxStage(Activity activity, int maxStage) {
        SharedPreferences myPref = activity.getSharedPreferences("GameDB", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        editor.putInt("max_stage", maxStage);
        editor.apply();
    }

    /**
     * Adds score to the stored total and returns the result, for example 1000 + 500 = 1500.
     * Because apply updates the in-memory map immediately, the re-read on the last line already
     * sees the new value.
     */
    public static int addTotalPoint(Activity activity, int score){
        int currentPoint;
        SharedPreferences myPref = activity.getSharedPreferences("GameDB", Activity.MODE_PRIVATE);
        currentPoint = myPref.getInt("total_point", 0);
        currentPoint += score;
        SharedPreferences.Editor editor = myPref.edit();
        editor.putInt("total_point", currentPoint);
        editor.apply();
        return myPref.getInt("total_point", 0);
    }

}
