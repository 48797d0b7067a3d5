// Stand-in for the CountryPicker library's Country (com.sahooz.library.countrypicker): a small list of dialling codes.
package com.sahooz.library.countrypicker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps eight fixed dialling codes and ignores load's context and language, where the library
 * loads its whole bundled country list.
 */
public class Country {
    private static final List<Country> COUNTRIES = new ArrayList<>();

    public final int code;
    public final String name;

    public Country(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static synchronized void load(Context context, Language language) {
        COUNTRIES.clear();
        COUNTRIES.add(new Country(86, "中国"));
        COUNTRIES.add(new Country(852, "中国香港"));
        COUNTRIES.add(new Country(853, "中国澳门"));
        COUNTRIES.add(new Country(886, "中国台湾"));
        COUNTRIES.add(new Country(1, "美国"));
        COUNTRIES.add(new Country(44, "英国"));
        COUNTRIES.add(new Country(81, "日本"));
        COUNTRIES.add(new Country(65, "新加坡"));
    }

    public static synchronized List<Country> getAll() {
        return new ArrayList<>(COUNTRIES);
    }

    public static synchronized void destroy() {
        COUNTRIES.clear();
    }
}
