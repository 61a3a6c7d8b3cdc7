/*
 * Translates between numeric city and district codes and Android string resource ids for city and
 * district names. Codes 1 to 4 map to city_hk, city_mo, city_sz and city_zh, and codeToCity and
 * cityToCode undo each other over those four. District lists are built on first use and cached in
 * fields of one shared instance, so each getter returns the same list object every time.
 * resolveDistrictResId turns a city code and district number into a resource id, and
 * getDistrictIndex turns a district resource id back into its 1-based number.
 */
package com.ixtario.easylife.data;

import android.content.res.Resources;

import com.ixtario.easylife.R;

import java.util.ArrayList;
import java.util.List;

public class DistrictLookup {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DistrictLookup instance;

    /**
     * Each list is null until its getter first runs. After that it holds district name resource
     * ids in district-number order, so position i holds district i+1.
     */
    private List<Integer> hkDistricts;
    private List<Integer> moDistricts;
    private List<Integer> zhDistricts;
    private List<Integer> shDistricts;
    private List<Integer> cities;

    public static DistrictLookup getInstance() {
        if (instance == null)
            instance = new DistrictLookup();
        return instance;
    }

    private List<Integer> getHkDistricts() {
        if (hkDistricts == null) {
            // The list object is kept in the field, so a caller that changes the returned list
            // also changes what every later caller gets.
            hkDistricts = new ArrayList<>();
            hkDistricts.add(R.string.hk_district_hki);
            hkDistricts.add(R.string.hk_district_kl);
            hkDistricts.add(R.string.hk_district_nt);
            hkDistricts.add(R.string.hk_district_is);
        }
        return hkDistricts;
    }

    private List<Integer> getMoDistricts() {
        if (moDistricts == null) {
            moDistricts = new ArrayList<>();
            moDistricts.add(R.string.mo_district_mo);
            moDistricts.add(R.string.mo_district_tj);
            moDistricts.add(R.string.mo_district_lw);
        }
        return moDistricts;
    }

    private List<Integer> getZhDistricts() {
        if (zhDistricts == null) {
            zhDistricts = new ArrayList<>();
            zhDistricts.add(R.string.zh_district_1);
            zhDistricts.add(R.string.zh_district_2);
            zhDistricts.add(R.string.zh_district_3);
            zhDistricts.add(R.string.zh_district_4);
            zhDistricts.add(R.string.zh_district_5);
            zhDistricts.add(R.string.zh_district_6);
            zhDistricts.add(R.string.zh_district_7);
            zhDistricts.add(R.string.zh_district_8);
            zhDistricts.add(R.string.zh_district_9);
            zhDistricts.add(R.string.zh_district_10);
            zhDistricts.add(R.string.zh_district_11);
            zhDistricts.add(R.string.zh_district_12);
            zhDistricts.add(R.string.zh_district_13);
        }
        return zhDistricts;
    }

    private List<Integer> getShDistricts() {
        if (shDistricts == null) {
            shDistricts = new ArrayList<>();
            shDistricts.add(R.string.sh_district_1);
            shDistricts.add(R.string.sh_district_2);
            shDistricts.add(R.string.sh_district_3);
            shDistricts.add(R.string.sh_district_4);
            shDistricts.add(R.string.sh_district_5);
            shDistricts.add(R.string.sh_district_6);
            shDistricts.add(R.string.sh_district_7);
            shDistricts.add(R.string.sh_district_8);
            shDistricts.add(R.string.sh_district_9);
            shDistricts.add(R.string.sh_district_10);
            shDistricts.add(R.string.sh_district_11);
        }
        return shDistricts;
    }

    /**
     * Returns -1 for any code outside 1 to 4.
     */
    public int codeToCity(int code) {
        switch (code) {
            case 1:
                return R.string.city_hk;
            case 2:
                return R.string.city_mo;
            case 3:
                return R.string.city_sz;
            case 4:
                return R.string.city_zh;
            default:
                return -1;
        }
    }


    /**
     * City codes 1 and 2 use a fixed switch, and a district number with no case falls through to
     * -1. For example, city 2 with district 4 gives -1. City codes 3 and 4 look the id up by name
     * at run time; only this branch uses resources and packageName.
     */
    public int resolveDistrictResId(Resources resources, int city, int district, String packageName) {
        // Building names based on how they are labeled in strings.xml
        String ending = "_" + district;

        if (city == 1) { // Hong Kong
            switch (district) {
                case 1:
                    return R.string.hk_district_hki;
                case 2:
                    return R.string.hk_district_kl;
                case 3:
                    return R.string.hk_district_nt;
                case 4:
                    return R.string.hk_district_is;
            }
        } else if (city == 2) { // Macao
            switch (district) {
                case 1:
                    return R.string.mo_district_mo;
                case 2:
                    return R.string.mo_district_tj;
                case 3:
                    return R.string.mo_district_lw;
            }
        } else if (city == 3 || city == 4) { // Mainland China
            // City 3 uses the sh_district names and city 4 the zh_district names, matching
            // getDistrictIds, where city_sz returns the sh list. For example, city 3 with district
            // 5 looks up "sh_district_5".
            String base = "zh_district";
            if (city == 3)
                base = "sh_district";

            // getIdentifier returns 0 when no string of that name exists in the package. That 0 is
            // turned into -1, so callers see the same failure value as for the other cities.
            int id = resources.getIdentifier(base + ending, "string", packageName);
            return id != 0 ? id : -1;
        }
        return -1;
    }

    /**
     * Takes a city name resource id, such as one from codeToCity, not a numeric code. An unknown
     * id gets a fresh empty list, which, unlike the cached lists, is not shared.
     */
    public List<Integer> getDistrictIds(int cityId) {
        switch (cityId) {
            case R.string.city_hk:
                return getHkDistricts();
            case R.string.city_mo:
                return getMoDistricts();
            case R.string.city_zh:
                return getZhDistricts();
            case R.string.city_sz:
                return getShDistricts();
        }
        return new ArrayList<>();
    }

    public int cityToCode(int city) {
        switch (city) {
            case R.string.city_hk:
                return 1;
            case R.string.city_mo:
                return 2;
            case R.string.city_sz:
                return 3;
            case R.string.city_zh:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Holds only city_mo and city_hk, in that order, so city_sz and city_zh do not appear in this
     * list even though the other methods handle them.
     */
    public List<Integer> getCities() {
        if (cities == null) {
            cities = new ArrayList<>();
            cities.add(R.string.city_mo);
            cities.add(R.string.city_hk);
        }
        return cities;
    }

    /**
     * Returns the 1-based position of the id within its city's list; for example, sh_district_5
     * and zh_district_5 both give 5. Because ids from different cities share numbers, the result
     * alone does not identify the city. Unknown ids give -1.
     */
    public int getDistrictIndex(int districtResId) {
        switch (districtResId) {
            case R.string.hk_district_hki:
            case R.string.mo_district_mo:
            case R.string.sh_district_1:
            case R.string.zh_district_1:
                return 1;

            case R.string.hk_district_kl:
            case R.string.mo_district_tj:
            case R.string.sh_district_2:
            case R.string.zh_district_2:
                return 2;

            case R.string.hk_district_nt:
            case R.string.mo_district_lw:
            case R.string.sh_district_3:
            case R.string.zh_district_3:
                return 3;

            case R.string.hk_district_is:
            case R.string.sh_district_4:
            case R.string.zh_district_4:
                return 4;

            case R.string.sh_district_5:
            case R.string.zh_district_5:
                return 5;

            case R.string.sh_district_6:
            case R.string.zh_district_6:
                return 6;

            case R.string.sh_district_7:
            case R.string.zh_district_7:
                return 7;

            case R.string.sh_district_8:
            case R.string.zh_district_8:
                return 8;

            case R.string.sh_district_9:
            case R.string.zh_district_9:
                return 9;

            case R.string.sh_district_10:
            case R.string.zh_district_10:
                return 10;

            case R.string.sh_district_11:
            case R.string.zh_district_11:
                return 11;

            case R.string.zh_district_12:
                return 12;

            case R.string.zh_district_13:
                return 13;
        }
        return -1;
    }
}
