// Stand-in for the CountryPicker library's Language (com.sahooz.library.countrypicker).
package com.sahooz.library.countrypicker;

public enum Language {
    SIMPLIFIED_CHINESE
}
