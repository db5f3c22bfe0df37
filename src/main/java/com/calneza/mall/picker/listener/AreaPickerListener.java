/*
 * Declares the two callbacks a province, city and district picker reports through: a completed
 * selection or a cancellation.
 */
package com.calneza.mall.picker.listener;

import com.calneza.bss.citypicker.bean.CityBean;
import com.calneza.bss.citypicker.bean.DistrictBean;
import com.calneza.bss.citypicker.bean.ProvinceBean;

// Callback for a province / city / district selection.
public abstract class AreaPickerListener {

    public abstract void onAreaSelected(ProvinceBean province, CityBean city, DistrictBean district);

    public abstract void onCancel();
}
