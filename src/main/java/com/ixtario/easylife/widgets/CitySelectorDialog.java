/*
 * Dialog fragment that lists city names and reports the chosen city to its host activity. onAttach
 * requires the activity to implement CitySelectorListener and stores it. onCreateDialog loads city
 * resource ids from DistrictLookup, resolves them to strings and attaches CitySelectClickListener,
 * which reads cityIds and cityListener back from this fragment. onDetach clears the listener.
 */
package com.ixtario.easylife.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;

import com.ixtario.easylife.R;
import com.ixtario.easylife.data.DistrictLookup;

import java.util.ArrayList;
import java.util.List;

public class CitySelectorDialog extends DialogFragment {

    CitySelectorListener cityListener;
    /**
     * Filled by loadCityNames; each index matches the displayed name at the same position.
     */
    List<Integer>cityIds;

    private String[] loadCityNames() {
        cityIds = DistrictLookup.getInstance().getCities();
        List<String> names = new ArrayList<>();
        Resources resources = getResources();
        // Each id is a string resource id, resolved to its display text in list order.
        for(int resId: cityIds) {
            names.add(resources.getString(resId));
        }
        return names.toArray(new String[names.size()]);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof CitySelectorListener) {
            this.cityListener = (CitySelectorListener)activity;
        } else {
            // Fails on attach when the host cannot receive the selection.
            throw new ClassCastException("Should be a IDialogCitySelectorListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] cityNames = loadCityNames();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.please_select_city)
                .setItems(cityNames, new CitySelectClickListener(this));
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, removing the dismiss listener keeps view teardown from
        // dismissing the dialog.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so a detached host is not held.
        this.cityListener = null;
    }
}
