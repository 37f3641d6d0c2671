/*
 * Maps numeric weather codes, given as strings or ints, to drawable resource ids in three sizes:
 * small icon, tile and large. Three static HashMaps are filled once during class initialization
 * and are only read afterwards, so lookups always see the complete tables. Each public String
 * method parses the code and delegates to the matching int "Select" method. The resolveWeather*
 * methods delegate to these in turn. Any code that fails to parse or has no entry resolves to the
 * N/A drawable of the requested size rather than throwing.
 */
package com.norlezo.v2.util;

import android.util.Log;

import com.norlezo.v2.R;

import java.util.HashMap;

public class WeatherAssetResolverUtil {

    private static final String TAG = "WeatherAssetResolverUtil";

    /**
     * Large-size table, created at its declaration. The tile and icon tables are created inside
     * the static block before being filled. All three tables use the same set of keys.
     */
    private static HashMap<Integer, Integer> sWeatherLargeMap = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> sWeatherTileMap;
    private static HashMap<Integer, Integer> sWeatherIconMap;

    static {
        // Each table gets 40 put calls but holds 38 keys, because 74 and 114 are each put twice. A
        // HashMap keeps only the value from the later put.
        sWeatherLargeMap.put(86, R.drawable.w_na_large);
        sWeatherLargeMap.put(85, R.drawable.w_clear_large);
        sWeatherLargeMap.put(97, R.drawable.w_clear_large_night);
        sWeatherLargeMap.put(74, R.drawable.w_cloudy_flurries_large);
        sWeatherLargeMap.put(114, R.drawable.w_cloudy_flurries_large_night);
        sWeatherLargeMap.put(67, R.drawable.w_cloudy_large);
        sWeatherLargeMap.put(103, R.drawable.w_cloudy_large_night);
        sWeatherLargeMap.put(76, R.drawable.w_cloudy_showers_large);
        sWeatherLargeMap.put(105, R.drawable.w_cloudy_showers_large_night);
        sWeatherLargeMap.put(70, R.drawable.w_fog_large);
        sWeatherLargeMap.put(89, R.drawable.w_heavy_mix_large);
        sWeatherLargeMap.put(112, R.drawable.w_heavy_mix_large_night);
        sWeatherLargeMap.put(82, R.drawable.w_heavy_rain_large);
        sWeatherLargeMap.put(107, R.drawable.w_heavy_rain_large_night);
        sWeatherLargeMap.put(83, R.drawable.w_heavy_snow_large);
        sWeatherLargeMap.put(109, R.drawable.w_heavy_snow_large_night);
        sWeatherLargeMap.put(87, R.drawable.w_light_rain_large);
        sWeatherLargeMap.put(106, R.drawable.w_light_rain_large_night);
        // This replaces the cloudy-flurries entry for 74 and the one for 114 below it. Lookups of
        // 74 return light snow and lookups of 114 return light snow night, and the same holds in
        // the tile and icon tables.
        sWeatherLargeMap.put(74, R.drawable.w_light_snow_large);
        sWeatherLargeMap.put(114, R.drawable.w_light_snow_large_night);
        sWeatherLargeMap.put(65, R.drawable.w_mostly_clear_large);
        sWeatherLargeMap.put(102, R.drawable.w_mostly_clear_large_night);
        sWeatherLargeMap.put(69, R.drawable.w_mostly_cloudy_large);
        sWeatherLargeMap.put(99, R.drawable.w_mostly_cloudy_large_night);
        sWeatherLargeMap.put(77, R.drawable.w_partly_cloudy_flurries_large);
        sWeatherLargeMap.put(108, R.drawable.w_partly_cloudy_flurries_large_night);
        sWeatherLargeMap.put(66, R.drawable.w_partly_cloudy_large);
        sWeatherLargeMap.put(98, R.drawable.w_partly_cloudy_large_night);
        sWeatherLargeMap.put(95, R.drawable.w_partly_cloudy_tstorm_large);
        sWeatherLargeMap.put(101, R.drawable.w_partly_cloudy_tstorm_large_night);
        sWeatherLargeMap.put(96, R.drawable.w_thunderstorm_large);
        sWeatherLargeMap.put(88, R.drawable.w_sleet_large);
        sWeatherLargeMap.put(110, R.drawable.w_sleet_large_night);
        // Codes 84 and 96 resolve to the same thunderstorm drawable. Only 116 has a night variant.
        sWeatherLargeMap.put(84, R.drawable.w_thunderstorm_large);
        sWeatherLargeMap.put(116, R.drawable.w_thunderstorm_large_night);
        sWeatherLargeMap.put(78, R.drawable.w_windy_large);

        sWeatherLargeMap.put(79, R.drawable.w_light_mix_large);
        // Code 80 shares its drawable with 83.
        sWeatherLargeMap.put(80, R.drawable.w_heavy_snow_large);
        sWeatherLargeMap.put(90, R.drawable.w_freezing_rain_large);
        sWeatherLargeMap.put(111, R.drawable.w_freezing_rain_large_night);


        // Tile-size table with the same keys and the same overwrite of 74 and 114 as the large
        // table.
        sWeatherTileMap = new HashMap<Integer, Integer>();
        sWeatherTileMap.put(86, R.drawable.w_na_tile);
        sWeatherTileMap.put(85, R.drawable.w_clear_tile);
        sWeatherTileMap.put(97, R.drawable.w_clear_tile_night);
        sWeatherTileMap.put(74, R.drawable.w_cloudy_flurries_tile);
        sWeatherTileMap.put(114, R.drawable.w_cloudy_flurries_tile_night);
        sWeatherTileMap.put(67, R.drawable.w_cloudy_tile);
        sWeatherTileMap.put(103, R.drawable.w_cloudy_tile_night);
        sWeatherTileMap.put(76, R.drawable.w_cloudy_showers_tile);
        sWeatherTileMap.put(105, R.drawable.w_cloudy_showers_tile_night);
        sWeatherTileMap.put(70, R.drawable.w_fog_tile);
        sWeatherTileMap.put(89, R.drawable.w_heavy_mix_tile);
        sWeatherTileMap.put(112, R.drawable.w_heavy_mix_tile_night);
        sWeatherTileMap.put(82, R.drawable.w_heavy_rain_tile);
        sWeatherTileMap.put(107, R.drawable.w_heavy_rain_tile_night);
        sWeatherTileMap.put(83, R.drawable.w_heavy_snow_tile);
        sWeatherTileMap.put(109, R.drawable.w_heavy_snow_tile_night);
        sWeatherTileMap.put(87, R.drawable.w_light_rain_tile);
        sWeatherTileMap.put(106, R.drawable.w_light_rain_tile_night);
        sWeatherTileMap.put(74, R.drawable.w_light_snow_tile);
        sWeatherTileMap.put(114, R.drawable.w_light_snow_tile_night);
        sWeatherTileMap.put(65, R.drawable.w_mostly_clear_tile);
        sWeatherTileMap.put(102, R.drawable.w_mostly_clear_tile_night);
        sWeatherTileMap.put(69, R.drawable.w_mostly_cloudy_tile);
        sWeatherTileMap.put(99, R.drawable.w_mostly_cloudy_tile_night);
        sWeatherTileMap.put(77, R.drawable.w_partly_cloudy_flurries_tile);
        sWeatherTileMap.put(108, R.drawable.w_partly_cloudy_flurries_tile_night);
        sWeatherTileMap.put(66, R.drawable.w_partly_cloudy_tile);
        sWeatherTileMap.put(98, R.drawable.w_partly_cloudy_tile_night);
        sWeatherTileMap.put(95, R.drawable.w_partly_cloudy_tstorm_tile);
        sWeatherTileMap.put(101, R.drawable.w_partly_cloudy_tstorm_tile_night);
        sWeatherTileMap.put(96, R.drawable.w_thunderstorm_tile);
        sWeatherTileMap.put(88, R.drawable.w_sleet_tile);
        sWeatherTileMap.put(110, R.drawable.w_sleet_tile_night);
        sWeatherTileMap.put(84, R.drawable.w_thunderstorm_tile);
        sWeatherTileMap.put(116, R.drawable.w_thunderstorm_tile_night);
        sWeatherTileMap.put(78, R.drawable.w_windy_tile);
        sWeatherTileMap.put(79, R.drawable.w_light_mix_tile);
        sWeatherTileMap.put(80, R.drawable.w_heavy_snow_tile);
        sWeatherTileMap.put(90, R.drawable.w_freezing_rain_tile);
        sWeatherTileMap.put(111, R.drawable.w_freezing_rain_tile_night);



        // Small-icon table with the same keys as the other two. It falls back to wxc_na, which is
        // also the value stored for code 86.
        sWeatherIconMap = new HashMap<Integer, Integer>();
        sWeatherIconMap.put(86, R.drawable.wxc_na);
        sWeatherIconMap.put(85, R.drawable.wxc_clear);
        sWeatherIconMap.put(97, R.drawable.wxc_clear_night);
        sWeatherIconMap.put(74, R.drawable.wxc_cloudy_flurries);
        sWeatherIconMap.put(114, R.drawable.wxc_cloudy_flurries_night);
        sWeatherIconMap.put(67, R.drawable.wxc_cloudy);
        sWeatherIconMap.put(103, R.drawable.wxc_cloudy_night);
        sWeatherIconMap.put(76, R.drawable.wxc_cloudy_showers);
        sWeatherIconMap.put(105, R.drawable.wxc_cloudy_showers_night);
        sWeatherIconMap.put(70, R.drawable.wxc_fog);
        sWeatherIconMap.put(89, R.drawable.wxc_heavy_mix);
        sWeatherIconMap.put(112, R.drawable.wxc_heavy_mix_night);
        sWeatherIconMap.put(82, R.drawable.wxc_heavy_rain);
        sWeatherIconMap.put(107, R.drawable.wxc_heavy_rain_night);
        sWeatherIconMap.put(83, R.drawable.wxc_heavy_snow);
        sWeatherIconMap.put(109, R.drawable.wxc_heavy_snow_night);
        sWeatherIconMap.put(87, R.drawable.wxc_light_rain);
        sWeatherIconMap.put(106, R.drawable.wxc_light_rain_night);
        sWeatherIconMap.put(74, R.drawable.wxc_light_snow);
        sWeatherIconMap.put(114, R.drawable.wxc_light_snow_night);
        sWeatherIconMap.put(65, R.drawable.wxc_mostly_clear);
        sWeatherIconMap.put(102, R.drawable.wxc_mostly_clear_night);
        sWeatherIconMap.put(69, R.drawable.wxc_mostly_cloudy);
        sWeatherIconMap.put(99, R.drawable.wxc_mostly_cloudy_night);
        sWeatherIconMap.put(77, R.drawable.wxc_partly_cloudy_flurries);
        sWeatherIconMap.put(108, R.drawable.wxc_partly_cloudy_flurries_night);
        sWeatherIconMap.put(66, R.drawable.wxc_partly_cloudy);
        sWeatherIconMap.put(98, R.drawable.wxc_partly_cloudy_night);
        sWeatherIconMap.put(95, R.drawable.wxc_partly_cloudy_tstorm);
        sWeatherIconMap.put(101, R.drawable.wxc_partly_cloudy_tstorm_night);
        sWeatherIconMap.put(96, R.drawable.wxc_thunderstorm);
        sWeatherIconMap.put(88, R.drawable.wxc_sleet);
        sWeatherIconMap.put(110, R.drawable.wxc_sleet_night);
        sWeatherIconMap.put(84, R.drawable.wxc_thunderstorm);
        sWeatherIconMap.put(116, R.drawable.wxc_thunderstorm_night);
        sWeatherIconMap.put(78, R.drawable.wxc_windy);
        sWeatherIconMap.put(79, R.drawable.wxc_light_mix);
        sWeatherIconMap.put(80, R.drawable.wxc_heavy_snow);
        sWeatherIconMap.put(90, R.drawable.wxc_freezing_rain);
        sWeatherIconMap.put(111, R.drawable.wxc_freezing_rain_night);
    }

    /**
     * The three resolveWeather* methods add no logic of their own. Each calls the String lookup
     * for its size.
     */
    public static int resolveWeatherIcon(String code) {
        return getSmallIcon(code);
    }

    public static int resolveWeatherHiResLarge(String code) {
        return getHiResLarge(code);
    }

    public static int resolveWeatherHiResTile(String code) {
        return getHiResTile(code);
    }

    /**
     * Integer.valueOf throws NumberFormatException for null, empty or non-numeric text, such as
     * "12a" or "", and the catch falls through to wxc_na. A numeric string outside the table, such
     * as "5", reaches getSmallIconSelect and falls back there.
     */
    public static int getSmallIcon(String code) {
        try {
            Integer select = Integer.valueOf(code);
            if (select != null) {
                return getSmallIconSelect(select.intValue());
            }
        } catch (NumberFormatException e) {
        }
        return R.drawable.wxc_na;
    }

    /**
     * Same parse-then-delegate flow as getSmallIcon, with w_na_tile as the fallback.
     */
    public static int getHiResTile(String code) {
        try {
            Integer select = Integer.valueOf(code);
            if (select != null) {
                return getTileIconSelect(select.intValue());
            }
        } catch (NumberFormatException e) {
        }
        return R.drawable.w_na_tile;
    }

    /**
     * Same parse-then-delegate flow as getSmallIcon, with w_na_large as the fallback.
     */
    public static int getHiResLarge(String code) {
        try {
            Integer select = Integer.valueOf(code);
            if (select != null) {
                return getLargeIconSelect(select.intValue());
            }
        } catch (NumberFormatException e) {
        }
        return R.drawable.w_na_large;
    }

    /**
     * Looks the key up twice: once to test for null and once to unbox the stored id. For example,
     * 85 returns R.drawable.wxc_clear, and an absent key such as 0 returns R.drawable.wxc_na.
     */
    public static int getSmallIconSelect(int select) {
        return sWeatherIconMap.get(Integer.valueOf(select)) != null
                ? sWeatherIconMap.get(Integer.valueOf(select))
                : R.drawable.wxc_na;
    }

    public static int getTileIconSelect(int select) {
        // Logs at debug level on every tile lookup. The other two lookups do not log.
        Log.d(TAG, "getTileIconSelect");
        return sWeatherTileMap.get(Integer.valueOf(select)) != null
                ? sWeatherTileMap.get(Integer.valueOf(select))
                : R.drawable.w_na_tile;
    }

    /**
     * Large-size counterpart of getSmallIconSelect, using the same double lookup and falling back
     * to w_na_large.
     */
    public static int getLargeIconSelect(int select) {
        return sWeatherLargeMap.get(Integer.valueOf(select)) != null
                ? sWeatherLargeMap.get(Integer.valueOf(select))
                : R.drawable.w_na_large;
    }
}
