/*
 * The project's province/city picker: a dialog with a province wheel and a city wheel over the
 * data in assets/citypicker/province_city.json, titled and pre-selected from a CityConfig. OK
 * reports the selection to AreaPickerListener.onAreaSelected (district null: there is no district
 * wheel); the cancel button, Back or a touch outside report onCancel. Exactly one of the two is
 * reported per show(), on the main thread.
 *
 * The wheels are android.widget.NumberPicker, which draws its own three rows, so the config's
 * visible-row count and item layout/text id are not used.
 */
package com.calneza.core.citypicker.view.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.calneza.bss.citypicker.bean.CityBean;
import com.calneza.bss.citypicker.bean.ProvinceBean;
import com.calneza.bss.citypicker.citywheel.CityConfig;
import com.calneza.mall.picker.listener.AreaPickerListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityPicker {

    private static final String TAG = "CityPicker";
    private static final String DATA_ASSET = "citypicker/province_city.json";

    /** Provinces with their cities, read from assets on first use and kept for the process. */
    private static volatile List<Province> sProvinces;

    private Activity activity;
    private CityConfig config = new CityConfig.Builder().build();
    private AreaPickerListener listener;

    public CityPicker() {
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(CityConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setAreaPickerListener(AreaPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog on the main thread (callers may come from a JavaScript bridge thread). If
     * there is no live activity or no data, onCancel is reported instead.
     */
    public void show() {
        final Activity host = activity;
        if (host == null) {
            Log.w(TAG, "show() before init(Activity)");
            reportCancel(new boolean[1]);
            return;
        }
        host.runOnUiThread(() -> showOnUiThread(host));
    }

    private void showOnUiThread(Activity host) {
        final boolean[] reported = new boolean[1];
        if (host.isFinishing() || host.isDestroyed()) {
            reportCancel(reported);
            return;
        }
        final List<Province> provinces = loadProvinces(host);
        if (provinces.isEmpty()) {
            reportCancel(reported);
            return;
        }

        int provinceIndex = indexOfProvince(provinces, config.getDefaultProvince());
        int cityIndex = indexOfCity(provinces.get(provinceIndex).cities, config.getDefaultCity());

        final NumberPicker provinceWheel = newWheel(host);
        final NumberPicker cityWheel = newWheel(host);
        fillWheel(provinceWheel, provinceNames(provinces), provinceIndex, config.isProvinceCyclic());
        fillWheel(cityWheel, cityNames(provinces.get(provinceIndex).cities), cityIndex,
                config.isCityCyclic());
        provinceWheel.setOnValueChangedListener((picker, oldVal, newVal) ->
                fillWheel(cityWheel, cityNames(provinces.get(newVal).cities), 0,
                        config.isCityCyclic()));

        LinearLayout content = new LinearLayout(host);
        content.setOrientation(LinearLayout.HORIZONTAL);
        int pad = Math.round(16 * host.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, 0);
        content.addView(provinceWheel, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(cityWheel, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        AlertDialog.Builder builder = new AlertDialog.Builder(host)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Province province = provinces.get(provinceWheel.getValue());
                    CityBean city = province.cities.get(cityWheel.getValue());
                    reportSelected(reported, province.bean, city);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> reportCancel(reported))
                .setOnCancelListener(dialog -> reportCancel(reported));
        String title = config.getTitle();
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.show();
    }

    private void reportSelected(boolean[] reported, ProvinceBean province, CityBean city) {
        if (reported[0]) {
            return;
        }
        reported[0] = true;
        if (listener != null) {
            listener.onAreaSelected(province, city, null);
        }
    }

    private void reportCancel(boolean[] reported) {
        if (reported[0]) {
            return;
        }
        reported[0] = true;
        if (listener != null) {
            listener.onCancel();
        }
    }

    private NumberPicker newWheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        // Scroll only; do not let the centre row open a keyboard for editing.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setVerticalFadingEdgeEnabled(config.isDrawShadows());
        return wheel;
    }

    /**
     * Replaces the wheel's entries and selects one. The displayed values are cleared before the
     * range changes so the wheel never indexes past a shorter array, and wrapping is set last
     * because changing the range resets it.
     */
    private static void fillWheel(NumberPicker wheel, String[] names, int selected, boolean cyclic) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(selected);
        wheel.setWrapSelectorWheel(cyclic);
    }

    private static String[] provinceNames(List<Province> provinces) {
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).bean.getName();
        }
        return names;
    }

    private static String[] cityNames(List<CityBean> cities) {
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        return names;
    }

    private static int indexOfProvince(List<Province> provinces, String name) {
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).bean.getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private static int indexOfCity(List<CityBean> cities, String name) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /** Reads the data asset once; an unreadable file gives an empty list (and is retried). */
    private static List<Province> loadProvinces(Context context) {
        List<Province> provinces = sProvinces;
        if (provinces != null) {
            return provinces;
        }
        synchronized (CityPicker.class) {
            if (sProvinces == null) {
                try {
                    sProvinces = parse(readAsset(context, DATA_ASSET));
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "cannot read " + DATA_ASSET, e);
                    return Collections.emptyList();
                }
            }
            return sProvinces;
        }
    }

    private static String readAsset(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The asset is an array of {"id","name","cities":[{"id","name"}]}. Provinces without cities
     * are skipped, so every wheel has at least one entry.
     */
    private static List<Province> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Province> provinces = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            JSONArray cityArray = item.optJSONArray("cities");
            if (cityArray == null || cityArray.length() == 0) {
                continue;
            }
            List<CityBean> cities = new ArrayList<>(cityArray.length());
            for (int j = 0; j < cityArray.length(); j++) {
                JSONObject city = cityArray.getJSONObject(j);
                cities.add(new CityBean(city.getString("id"), city.getString("name")));
            }
            provinces.add(new Province(
                    new ProvinceBean(item.getString("id"), item.getString("name")),
                    Collections.unmodifiableList(cities)));
        }
        return Collections.unmodifiableList(provinces);
    }

    /** A province and its cities, in file order. */
    private static final class Province {
        final ProvinceBean bean;
        final List<CityBean> cities;

        Province(ProvinceBean bean, List<CityBean> cities) {
            this.bean = bean;
            this.cities = cities;
        }
    }
}
