// Stand-in for the CountryPicker library's picker (com.sahooz.library.countrypicker): a dialog listing the loaded countries.
package com.sahooz.library.countrypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * Lists the loaded countries in a plain dialog, without the search box of the CountryPicker
 * library's picker.
 */
public class CountryPickerFragment extends DialogFragment {
    private PickCountryCallback callback;

    public static CountryPickerFragment newInstance(PickCountryCallback callback) {
        CountryPickerFragment fragment = new CountryPickerFragment();
        fragment.callback = callback;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        List<Country> countries = Country.getAll();
        String[] labels = new String[countries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = countries.get(i).name + "  +" + countries.get(i).code;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("选择国家或地区")
                .setItems(labels, (dialog, which) -> {
                    if (callback != null) {
                        callback.onPick(countries.get(which));
                    }
                })
                .create();
    }
}
