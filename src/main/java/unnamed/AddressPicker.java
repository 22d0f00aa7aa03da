package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvilio.music.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

/**
 * Picks a province, then one of its cities, then one of that city's counties, each in an
 * OptionPicker. The regions are the app's list in res/raw/regions.json.
 */
public class AddressPicker {
    public final Activity activity;
    public OnAddressPickListener listener;

    public AddressPicker(Activity activity) {
        this.activity = activity;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the regions and opens the province picker. The named province (or the one whose name
     * starts with it) opens highlighted, and the named city or county below it; a list that
     * can't be read is reported as onCancel.
     */
    public void execute(String province, final String city) {
        final List<Province> provinces;
        try (Reader reader = new InputStreamReader(activity.getResources().openRawResource(R.raw.regions), StandardCharsets.UTF_8)) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<Province>>() {}.getType());
        } catch (Exception e) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        List<String> names = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < provinces.size(); i++) {
            names.add(provinces.get(i).getAreaName());
            if (selected < 0 && province != null && provinces.get(i).getAreaName().startsWith(province)) {
                selected = i;
            }
        }
        open(names, Math.max(0, selected), new OnItemPickListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                pickCity(provinces.get(position), city);
            }
        });
    }

    public void pickCity(final Province province, final String name) {
        final List<City> cities = province.getCities();
        List<String> names = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < cities.size(); i++) {
            names.add(cities.get(i).getAreaName());
            if (selected < 0 && name != null && (cities.get(i).getAreaName().startsWith(name) || countyIndex(cities.get(i), name) >= 0)) {
                selected = i;
            }
        }
        open(names, Math.max(0, selected), new OnItemPickListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                pickCounty(province, cities.get(position), name);
            }
        });
    }

    public void pickCounty(final Province province, final City city, String name) {
        final List<County> counties = city.getCounties();
        List<String> names = new ArrayList<>();
        for (County county : counties) {
            names.add(county.getAreaName());
        }
        open(names, Math.max(0, countyIndex(city, name)), new OnItemPickListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                if (listener != null) {
                    listener.onAddressPicked(province, city, counties.get(position));
                }
            }
        });
    }

    /**
     * The position of the city's county whose name starts with name, or -1.
     */
    public static int countyIndex(City city, String name) {
        for (int i = 0; name != null && i < city.getCounties().size(); i++) {
            if (city.getCounties().get(i).getAreaName().startsWith(name)) {
                return i;
            }
        }
        return -1;
    }

    public void open(List<String> names, int selected, OnItemPickListener<String> next) {
        OptionPicker<String> picker = new OptionPicker<>(activity, names);
        picker.setOffset(2);
        picker.setSelectedIndex(selected);
        picker.setOnItemPickListener(next);
        picker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        picker.show();
    }

    public interface OnAddressPickListener {

        void onAddressPicked(Province province, City city, County county);

        /**
         * The picker was closed without a choice, or the regions could not be read.
         */
        void onCancel();
    }
}
