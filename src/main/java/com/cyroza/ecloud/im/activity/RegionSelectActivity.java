/*
 * Lets the user pick a three-level region: one country, one state within it, and any number of
 * cities within that state, all from OrganizationDao region lists. The choice lives in countryId,
 * stateId and selectedIds, and each choice dialog's listener is given this activity. Each level's
 * list is loaded from its parent's code when its picker opens. An incoming "region" extra
 * pre-fills all three levels. submit_click returns the ids and a slash-joined label as a
 * MemberSelection, but only when a country is set.
 */
package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.MemberSelection;
import com.cyroza.ecloud.model.OptionItem;
import com.cyroza.ecloud.store.OrganizationDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class RegionSelectActivity extends BaseActivity {

    public static final String TAG = "RegionSelectActivity";

    ArrayList<OptionItem> countries;
    String[] countryNames;
    ArrayList<OptionItem> states;
    String[] stateNames;
    /**
     * -1 means no pre-checked row in the state dialog; it is set only when stateId matches a
     * listed state's code.
     */
    int stateIndex = -1;
    private int countryIndex = -1;
    ArrayList<OptionItem> cities;
    String[] cityNames;
    /**
     * Parallel to cities and cityNames; rebuilt from selectedIds each time the city dialog opens.
     */
    boolean[] cityChecked;
    TextView countryView;
    TextView stateView;
    TextView cityView;
    /**
     * 0 means no country chosen; submit_click and select_state both test for it.
     */
    int countryId;
    /**
     * 0 means no state; the city picker opens only when this is non-zero, and the result label
     * then omits the state part.
     */
    int stateId;
    HashSet<Integer> selectedIds;
    private MemberSelection initialRegion;
    private MemberSelection selectedRegion;

    private OrganizationDao store;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_region_select);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        setTitleText(R.string.chat_select_region_lable);
        selectedIds = new HashSet<>();
        countryView = (TextView) findViewById(R.id.tv_country);
        stateView = (TextView) findViewById(R.id.tv_state);
        cityView = (TextView) findViewById(R.id.tv_city);
        Serializable s = getIntent().getSerializableExtra("region");
        if (s != null) initialRegion = (MemberSelection) s;
        store = OrganizationDao.getInstance();
        if (initialRegion != null) {
            // The selection's type slot carries the country id and its index slot the state id; an
            // index of 0 means no state.
            countryId = initialRegion.getType();
            if (initialRegion.getIndex() != 0) {
                stateId = initialRegion.getIndex();
                stateView.setText(store.getRegionName(stateId));
            }
            if (initialRegion.getSelectedIds().size() > 0) {
                selectedIds = initialRegion.getSelectedIds();
                // Builds ",A,B" and then drops the leading comma, so cities named A and B show as
                // "A,B". Because the ids are in a HashSet, the names can appear in any order.
                String cityStr = "";
                for (Integer cityCode : selectedIds) {
                    cityStr += "," + store.getRegionName(cityCode);
                }
                cityView.setText(cityStr.substring(1));
            }
        }

        // Parent code 0 lists the top level. The loop finds the row whose code equals countryId,
        // so the country dialog opens with it checked and the label shows its name; countryIndex
        // stays -1 if none match.
        countries = store.listRegions(companyId, 0);
        countryNames = new String[countries.size()];
        for (int i = 0; i < countries.size(); i++) {
            countryNames[i] = countries.get(i).toString();
            if (countryId == countries.get(i).getCode()) {
                countryIndex = i;
                countryView.setText(countries.get(i).toString());
            }
        }

    }

    public void submit_click(View view) {
        Intent intent = new Intent();
        selectedRegion = new MemberSelection();
        // With no country chosen, the activity finishes without calling setResult, so the caller
        // gets the default canceled result.
        if (countryId != 0) {
            selectedRegion.setType(countryId);
            selectedRegion.setIndex(stateId);
            selectedRegion.setSelectedIds(selectedIds);
            // The label is taken from the visible texts, e.g. "Country/State/A,B"; the state and
            // city parts are added only when their ids are set.
            String regionName = countryView.getText().toString();
            if (stateId != 0)
                regionName += "/" + stateView.getText().toString();
            if (selectedIds.size() > 0)
                regionName += "/" + cityView.getText().toString();
            selectedRegion.setMessage(regionName);
            intent.putExtra("region", selectedRegion);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public void select_country(View view) {
        // Uses managed dialog id 1. The platform creates it through onCreateDialog once and then
        // reuses it, so countryIndex is read only at that first creation.
        showDialog(1);
    }

    public void select_state(View view) {
        if (countryId != 0) {
            // States are reloaded under the current countryId on every open, and stateIndex marks
            // the row whose code equals stateId.
            states = store.listRegions(companyId, countryId);
            stateNames = new String[states.size()];
            for (int i = 0; i < states.size(); i++) {
                stateNames[i] = states.get(i).toString();
                if (stateId == states.get(i).getCode()) stateIndex = i;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.province));
            builder.setSingleChoiceItems(stateNames, stateIndex, new RegionSingleChoiceListener(this));
            builder.create().show();
        }
    }

    public void select_city(View view) {
        if (stateId != 0) {
            // Cities are listed under stateId, and each row is pre-checked when its code is
            // already in selectedIds. Codes in the set that are not listed here stay in it.
            cities = store.listRegions(companyId, stateId);
            cityNames = new String[cities.size()];
            cityChecked = new boolean[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                cityNames[i] = cities.get(i).toString();
                if (selectedIds.contains(cities.get(i).getCode())) {
                    cityChecked[i] = true;
                } else {
                    cityChecked[i] = false;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.region));
            builder.setMultiChoiceItems(cityNames, cityChecked, new CityMultiChoiceListener(this));
            builder.setPositiveButton(getResources().getString(R.string.ok), new EmptyDialogListener(this));
            builder.create().show();
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.country));
                builder.setSingleChoiceItems(countryNames, countryIndex, new RegionChoiceListener(this));
                dialog = builder.create();
            }
            break;
        }
        return dialog;
    }


    @Override
    protected String getPageName() {
        return TAG;
    }
}
