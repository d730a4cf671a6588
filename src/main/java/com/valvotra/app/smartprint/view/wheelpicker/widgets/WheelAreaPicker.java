package com.valvotra.app.smartprint.view.wheelpicker.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valvotra.app.common.utils.tool.GetJsonDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An area picker of three wheels: province, city and district, read from the asset
 * {@value #AREA_ASSET} (a JSON list of provinces, each with its cities and each city with its
 * districts). A city without districts shows its own name in the third wheel, so getArea then
 * equals getCity.
 */
public class WheelAreaPicker extends LinearLayout {

    static final String AREA_ASSET = "area.json";

    static class City {
        @SerializedName("name")
        String name;
        @SerializedName("area")
        List<String> area;
    }

    static class Province {
        @SerializedName("name")
        String name;
        @SerializedName("city")
        List<City> city;
    }

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker areaPicker;
    private List<Province> provinces = new ArrayList<>();

    public WheelAreaPicker(Context context) {
        this(context, null);
    }

    public WheelAreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        provincePicker = addWheel(context);
        cityPicker = addWheel(context);
        areaPicker = addWheel(context);

        String json = new GetJsonDataUtil().getJson(context, AREA_ASSET);
        if (!TextUtils.isEmpty(json)) {
            List<Province> parsed = new Gson().fromJson(json, new TypeToken<List<Province>>() {
            }.getType());
            if (parsed != null) {
                provinces = parsed;
            }
        }

        List<String> provinceNames = new ArrayList<>();
        for (Province province : provinces) {
            provinceNames.add(province.name);
        }
        setValues(provincePicker, provinceNames);
        updateCities();

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateAreas();
            }
        });
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /**
     * Puts the names into the wheel and selects the first; an empty list shows one empty entry.
     */
    private static void setValues(NumberPicker picker, List<String> names) {
        String[] values = names.isEmpty() ? new String[]{""} : names.toArray(new String[0]);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    private Province currentProvince() {
        int index = provincePicker.getValue();
        return index < provinces.size() ? provinces.get(index) : null;
    }

    private City currentCity() {
        Province province = currentProvince();
        if (province == null || province.city == null) {
            return null;
        }
        int index = cityPicker.getValue();
        return index < province.city.size() ? province.city.get(index) : null;
    }

    private void updateCities() {
        List<String> cityNames = new ArrayList<>();
        Province province = currentProvince();
        if (province != null && province.city != null) {
            for (City city : province.city) {
                cityNames.add(city.name);
            }
        }
        setValues(cityPicker, cityNames);
        updateAreas();
    }

    private void updateAreas() {
        List<String> areaNames = new ArrayList<>();
        City city = currentCity();
        if (city != null) {
            if (city.area != null && !city.area.isEmpty()) {
                areaNames.addAll(city.area);
            } else {
                areaNames.add(city.name);
            }
        }
        setValues(areaPicker, areaNames);
    }

    private static String selected(NumberPicker picker) {
        String[] values = picker.getDisplayedValues();
        int index = picker.getValue() - picker.getMinValue();
        return values != null && index >= 0 && index < values.length ? values[index] : "";
    }

    public String getProvince() {
        return selected(provincePicker);
    }

    public String getCity() {
        return selected(cityPicker);
    }

    public String getArea() {
        return selected(areaPicker);
    }
}
