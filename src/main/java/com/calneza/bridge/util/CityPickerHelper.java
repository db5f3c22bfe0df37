/*
 * Shows a province-and-city wheel picker over the given activity and reports the outcome to a
 * bridge Callback as a JSON string. The picker is initialised with the activity, then given its
 * config and listener, and shown last.
 */
package com.calneza.bridge.util;

import android.app.Activity;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.citypicker.bean.CityBean;
import com.calneza.bss.citypicker.bean.DistrictBean;
import com.calneza.bss.citypicker.bean.ProvinceBean;
import com.calneza.bss.citypicker.citywheel.CityConfig;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.mall.picker.listener.AreaPickerListener;
import com.calneza.core.citypicker.view.wheel.CityPicker;

public class CityPickerHelper {

    public static void showCityPicker(Activity activity, Callback callback) {
        CityPicker mCityPicker = new CityPicker();

        mCityPicker.init(activity);

        CityConfig cityConfig = new CityConfig.Builder()
                .K("选择城市")
                .L(3)
                .E("上海市")
                .A("上海市")
                .C("")
                .F(false)
                .B(false)
                .D(false)
                .G(CityConfig.WheelType.PRO_CITY)
                .H(R.layout.item_city)
                .I(R.id.item_city_name_tv)
                .J(false).build();

        mCityPicker.setConfig(cityConfig);
        mCityPicker.setAreaPickerListener(new AreaPickerListener() {
            @Override
            public void onCancel() {
                // Cancelling reports code 0 with an empty province and city.
                callback.onFailure("{\"code\":0,\"province\":\"\",\"city\":\"\"}");
            }

            @Override
            public void onAreaSelected(ProvinceBean provinceBean, CityBean cityBean, DistrictBean districtBean) {
                // A selection reports code 0 with the chosen province and city names inserted into
                // the JSON as they are. The district is not used.
                callback.onFailure("{\"code\":0,\"province\":\"" + provinceBean.getName() + "\",\"city\":\"" + cityBean.getName() + "\"}");
            }
        });

        mCityPicker.show();
    }
}
