/*
 * Shows a three-column picker of state, city and district read from a bundled JSON asset, and
 * reports the chosen names as one space-separated string. The constructor wires three
 * NumberPickers and starts a background load. Once the list is parsed, updatePicker splits the
 * default location and selects the matching entries. setState, setCity and setDistrict each
 * rebuild one column from the shared index fields, and each upper column resets the ones below it,
 * so the lower indexes follow the upper selection. Pressing OK builds the string from those
 * indexes and passes it to the listener.
 */
package cn.com.dorlevex.app.view.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.ProgressBar;

import cn.com.dorlevex.app.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddressPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * Receives the picked location, or null when OK is pressed before the data has loaded or after
     * loading failed.
     */
    public interface OnDataSetListener {
        void onDataSet(String location);
    }

    /**
     * Argument keys that AddressPickerDialogFragment reads for the dialog title and the
     * preselected location string.
     */
    public static final String TITLE = "title";
    public static final String LOCATION = "location";

    private final NumberPicker mStatePicker;
    private final NumberPicker mCityPicker;
    private final NumberPicker mDistrictPicker;
    private OnDataSetListener mOnDataSetListener;
    /**
     * Indexes into mStates, into the selected state's cities and into the selected city's
     * districts. They equal the picker values because every picker's minimum is set to 0.
     */
    private int mStateIndex = 0;
    private int mCityIndex = 0;
    private int mDistrictIndex = 0;
    /**
     * Parsed asset tree, null until the background load finishes or when reading or parsing fails.
     * While it is null, every setter returns early and getSelectedLocation returns null.
     */
    private List<AddressState> mStates;
    /**
     * Space-separated names such as "A B C", matched against the tree once loading completes.
     */
    private String mDefaultLocation;

    private NumberPicker.OnValueChangeListener onStateChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // A new state invalidates the city index, so the city column is rebuilt at its first
            // entry, which in turn resets the districts.
            if (oldVal != newVal) {
                mStateIndex = newVal;
                setCity(0, null);
            }
        }
    };
    private NumberPicker.OnValueChangeListener onCityChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Same cascade one level down: a new city resets the district column to its first
            // entry.
            if (oldVal != newVal) {
                mCityIndex = newVal;
                setDistrict(0, null);
            }
        }
    };
    private NumberPicker.OnValueChangeListener onDistrictChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (oldVal != newVal) {
                mDistrictIndex = newVal;
            }
        }
    };

    public AddressPickerDialog(Context context, int theme, OnDataSetListener onDataSetListener, String location) {
        super(context, theme);
        mOnDataSetListener = onDataSetListener;
        setButton(BUTTON_POSITIVE, context.getString(R.string.label_ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.label_cancel), this);
        // Resource id 0 means no icon is shown.
        setIcon(0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_address_picker_dialog, null);
        setView(view);

        mStatePicker = (NumberPicker) view.findViewById(R.id.address_state);
        mStatePicker.setOnValueChangedListener(onStateChangeListener);
        mStatePicker.setWrapSelectorWheel(false);
        mCityPicker = (NumberPicker) view.findViewById(R.id.address_city);
        mCityPicker.setOnValueChangedListener(onCityChangeListener);
        mCityPicker.setWrapSelectorWheel(false);
        mDistrictPicker = (NumberPicker) view.findViewById(R.id.address_district);
        mDistrictPicker.setOnValueChangedListener(onDistrictChangeListener);
        mDistrictPicker.setWrapSelectorWheel(false);
        // Stored before loadData so that the post-load update can read it.
        mDefaultLocation = location;
        loadData(view);
    }

    public AddressPickerDialog(Context context, OnDataSetListener onDataSetListener, String location) {
        this(context, 0, onDataSetListener, location);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Only the positive button reports a value; the negative button just lets AlertDialog
            // dismiss itself.
            case BUTTON_POSITIVE:
                if (mOnDataSetListener != null) {
                    mOnDataSetListener.onDataSet(getSelectedLocation());
                }
                break;
        }
    }

    private void loadData(final View view) {
        // Reads and parses the asset off the main thread. The progress bar stays visible and the
        // picker stays hidden until onPostExecute swaps them.
        new AsyncTask<Void, Void, Void>() {
            private ProgressBar progressBar;
            private View picker;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
                picker = view.findViewById(R.id.picker);
            }

            @Override
            protected Void doInBackground(Void... params) {
                String json = null;
                try {
                    AssetManager assetManager = getContext().getAssets();
                    InputStream in = assetManager.open("city.json");
                    int length = in.available();
                    byte[] buffer = new byte[length];
                    in.read(buffer);
                    in.close();
                    json = new String(buffer, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    Gson gson = new Gson();
                    // The TypeToken carries the generic ArrayList<AddressState> type, so Gson
                    // builds AddressState objects with nested city and district lists instead of
                    // plain maps.
                    Type listType = new TypeToken<ArrayList<AddressState>>() {
                    }.getType();
                    mStates = gson.fromJson(json, listType);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread, so the views can be changed here; updatePicker returns
                // early if parsing failed.
                progressBar.setVisibility(View.GONE);
                picker.setVisibility(View.VISIBLE);
                updatePicker();
            }
        }.execute();
    }

    private void updatePicker() {
        if (mStates == null) {
            return;
        }
        String state = null;
        String city = null;
        String district = null;
        if (!TextUtils.isEmpty(mDefaultLocation)) {
            // Splits on single spaces, the same separator getSelectedLocation joins with. For
            // example, "A B" gives state A, city B and no district, so the district falls back to
            // index 0.
            String[] strs = mDefaultLocation.trim().split(" ");
            if (strs.length > 0) {
                state = strs[0];
            }
            if (strs.length > 1) {
                city = strs[1];
            }
            if (strs.length > 2) {
                district = strs[2];
            }
        }
        // The order matters: setCity reads the mStateIndex that setState sets, and setDistrict
        // reads mCityIndex. setCity already resets the districts, so the last call reapplies the
        // district name.
        setState(0, state);
        setCity(0, city);
        setDistrict(0, district);
    }

    private String getSelectedLocation() {
        if (mStates == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Each level is appended only when its index lies inside a real list, so blank placeholder
        // entries add nothing. A state with no cities yields just the state name.
        if (mStateIndex >= 0 && mStateIndex < mStates.size()) {
            AddressState state = mStates.get(mStateIndex);
            builder.append(state.name);
            if (state.cities != null && mCityIndex >= 0 && mCityIndex < state.cities.size()) {
                AddressCity city = state.cities.get(mCityIndex);
                builder.append(" ").append(city.name);
                if (city.districts != null && mDistrictIndex >= 0 && mDistrictIndex < city.districts.size()) {
                    AddressArea district = city.districts.get(mDistrictIndex);
                    builder.append(" ").append(district.name);
                }
            }
        }
        return builder.toString();
    }

    private void setState(int defaultIndex, String stateName) {
        if (mStates == null) {
            return;
        }
        // Starts from the given index, then moves to the last entry whose name equals stateName.
        // With no match the default index is kept.
        mStateIndex = defaultIndex;
        String[] states = new String[mStates.size()];
        for (int i = 0; i < mStates.size(); ++i) {
            states[i] = mStates.get(i).name;
            if (TextUtils.equals(stateName, states[i])) {
                mStateIndex = i;
            }
        }
        // Displayed values are cleared before the range changes and set again after it, because
        // NumberPicker rejects a displayed array shorter than its current range.
        mStatePicker.setDisplayedValues(null);
        mStatePicker.setMinValue(0);
        mStatePicker.setMaxValue(states.length - 1);
        mStatePicker.setDisplayedValues(states);
        mStatePicker.setValue(mStateIndex);
        mStatePicker.clearFocus();
    }

    private void setCity(int defaultIndex, String cityName) {
        if (mStates == null) {
            return;
        }
        mCityIndex = defaultIndex;
        AddressState state = null;
        if (mStateIndex >= 0 && mStateIndex < mStates.size()) {
            state = mStates.get(mStateIndex);
        }
        String[] cities;
        // With no state or no cities, one blank entry keeps the column at range 0..0 so the picker
        // still has a valid maximum.
        if (state == null || state.cities == null || state.cities.size() == 0) {
            cities = new String[]{" "};
            mCityIndex = 0;
        } else {
            cities = new String[state.cities.size()];
            for (int i = 0; i < state.cities.size(); ++i) {
                cities[i] = state.cities.get(i).name;
                if (TextUtils.equals(cityName, cities[i])) {
                    mCityIndex = i;
                }
            }
        }
        mCityPicker.setDisplayedValues(null);
        mCityPicker.setMinValue(0);
        mCityPicker.setMaxValue(cities.length - 1);
        mCityPicker.setDisplayedValues(cities);
        mCityPicker.setValue(mCityIndex);
        mCityPicker.clearFocus();
        // Every city rebuild also resets the districts to the first entry, which is why
        // updatePicker sets the district after this call.
        setDistrict(0, null);
    }

    private void setDistrict(int defaultIndex, String districtName) {
        if (mStates == null) {
            return;
        }
        mDistrictIndex = defaultIndex;
        AddressCity city = null;
        if (mStateIndex >= 0 && mStateIndex < mStates.size()) {
            AddressState state = mStates.get(mStateIndex);
            // The city is looked up from the current state and city indexes, so after a state
            // change setCity must run before this.
            if (state.cities != null && mCityIndex >= 0 && mCityIndex < state.cities.size()) {
                city = state.cities.get(mCityIndex);
            }
        }
        String[] districts;
        // Same blank placeholder as for cities when the selected city has no districts.
        if (city == null || city.districts == null || city.districts.size() == 0) {
            districts = new String[]{" "};
            mDistrictIndex = 0;
        } else {
            districts = new String[city.districts.size()];
            for (int i = 0; i < city.districts.size(); ++i) {
                districts[i] = city.districts.get(i).name;
                if (TextUtils.equals(districtName, districts[i])) {
                    mDistrictIndex = i;
                }
            }
        }
        mDistrictPicker.setDisplayedValues(null);
        mDistrictPicker.setMinValue(0);
        mDistrictPicker.setMaxValue(districts.length - 1);
        mDistrictPicker.setDisplayedValues(districts);
        mDistrictPicker.setValue(mDistrictIndex);
        mDistrictPicker.clearFocus();
    }

    /**
     * Gson targets that mirror the JSON: every level has a name, a city adds a districts list and
     * a state adds a cities list.
     */
    public static class AddressArea {
        public String name;
    }

    public static class AddressCity extends AddressArea {
        public List<AddressArea> districts;
    }

    public static class AddressState extends AddressArea {
        public List<AddressCity> cities;
    }
}
