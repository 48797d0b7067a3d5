// Stand-in for the CountryPicker library's pick callback (com.sahooz.library.countrypicker).
package com.sahooz.library.countrypicker;

public interface PickCountryCallback {
    void onPick(Country country);
}
