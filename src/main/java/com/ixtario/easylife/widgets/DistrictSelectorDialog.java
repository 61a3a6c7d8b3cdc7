/*
 * Dialog fragment that lists the districts of one city and reports the chosen district to its host
 * activity. newInstance puts the city code in the arguments. onCreateDialog reads the code back,
 * converts it with DistrictLookup.codeToCity, fetches that city's district resource ids and
 * resolves them to names. DistrictSelectClickListener then reads districtIds and districtListener
 * from this fragment. onAttach sets the listener and onCreateDialog sets the ids, so both must
 * have run before a row is tapped.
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

public class DistrictSelectorDialog extends DialogFragment {

    DistrictSelectorListener districtListener;
    List<Integer> districtIds;
    /**
     * Holds the code read from the arguments, not the city value that codeToCity returns.
     */
    private int cityId;

    public static DistrictSelectorDialog newInstance(int cityId) {
        DistrictSelectorDialog d = new DistrictSelectorDialog();
        Bundle b = new Bundle();
        // Stored in the argument bundle so the code is still there when the framework re-creates
        // the fragment.
        b.putInt("CITY_ID", cityId);
        d.setArguments(b);
        return d;
    }

    private String[] loadDistrictNames() {
        // Requires arguments set by newInstance; without them getArguments returns null.
        cityId = getArguments().getInt("CITY_ID");
        DistrictLookup lookup = DistrictLookup.getInstance();
        districtIds = lookup.getDistrictIds(lookup.codeToCity(cityId));
        List<String> names = new ArrayList<>();
        Resources resources = getResources();
        for(int resId: districtIds) {
            names.add(resources.getString(resId));
        }
        return names.toArray(new String[names.size()]);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof DistrictSelectorListener) {
            this.districtListener = (DistrictSelectorListener)activity;
        } else {
            // Fails on attach when the host cannot receive the selection.
            throw new ClassCastException("Should be a IDialogDistrictSelectorListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] districtNames = loadDistrictNames();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.please_select_district)
                .setItems(districtNames, new DistrictSelectClickListener(this));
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
        this.districtListener = null;
    }


}
