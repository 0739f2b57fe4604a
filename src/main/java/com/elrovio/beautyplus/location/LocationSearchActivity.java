package com.elrovio.beautyplus.location;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.util.TaskExecutor;
import com.renvozo.beautyplusme.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the place an AR location material names: the places around the given position
 * ("LATITUDE", "LONGITUDE"), or the ones found for the typed words; the picked name goes back as
 * "SELECT_WAYPOINT_NAME".
 */
public class LocationSearchActivity extends BaseActivity {

    private static final int MAX_RESULTS = 20;

    private final List<String> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        latitude = getIntent().getDoubleExtra("LATITUDE", 0);
        longitude = getIntent().getDoubleExtra("LONGITUDE", 0);
        ListView list = findViewById(R.id.lv_location);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, places);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("SELECT_WAYPOINT_NAME", places.get(position)));
            finish();
        });
        EditText search = findViewById(R.id.et_location_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        findViewById(R.id.iv_location_back).setOnClickListener(v -> finish());
        search("");
    }

    private void search(String words) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        TaskExecutor.execute(() -> {
            List<String> found = new ArrayList<>();
            try {
                List<Address> addresses = TextUtils.isEmpty(words)
                        ? geocoder.getFromLocation(latitude, longitude, MAX_RESULTS)
                        : geocoder.getFromLocationName(words, MAX_RESULTS);
                if (addresses != null) {
                    for (Address address : addresses) {
                        String name = address.getFeatureName() != null ? address.getFeatureName() : address.getLocality();
                        if (!TextUtils.isEmpty(name) && !found.contains(name)) {
                            found.add(name);
                        }
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                // No places: the list stays empty.
            }
            runOnUiThread(() -> {
                places.clear();
                places.addAll(found);
                adapter.notifyDataSetChanged();
            });
        });
    }
}
