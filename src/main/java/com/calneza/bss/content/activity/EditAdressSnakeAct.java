/*
 * Shipping-address form of an exchange order, opened by the H5 bridge (NativeH5Api.
 * goToViewAdressEdit) with an AdressEditInfo: the exchange type, a tips text, and the order's
 * current address in bean when the order already exists. The form holds the receiver's real name,
 * mobile, region and detailed address, pre-filled from bean. The region is not typed: tapping it
 * opens the province/city CityPicker configured like CityPickerHelper, and the choice is written
 * as "province city" (just the name when both are the same, as for 北京市).
 *
 * Two modes follow LoginSubmitter.submitInfo: a bean with an order id (> 0) edits that order's
 * address (order_id is sent, /order/edit_info); otherwise the exchange form is used and
 * AdressEditInfo.type is sent as the exchange type (/order/exchange). Submit checks the fields
 * (non-empty name, CodeParser.isValidPhone mobile, a picked region, non-empty address) and the
 * login state, then shows the loading dialog while the request runs. Success toasts and finishes
 * with RESULT_OK; an error toasts the message and leaves the form open for another try.
 */
package com.calneza.bss.content.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.citypicker.bean.CityBean;
import com.calneza.bss.citypicker.bean.DistrictBean;
import com.calneza.bss.citypicker.bean.ProvinceBean;
import com.calneza.bss.citypicker.citywheel.CityConfig;
import com.calneza.bss.content.bean.AdressEditInfo;
import com.calneza.bss.mall.data.LoginSubmitter;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.core.citypicker.view.wheel.CityPicker;
import com.calneza.lib.base.util.ScreenUtils;
import com.calneza.lib.common.util.CodeParser;
import com.calneza.mall.picker.listener.AreaPickerListener;

public class EditAdressSnakeAct extends BaseActivity implements View.OnClickListener {

    /**
     * Request code of start(). The web activities only handle request code 1 (their file
     * chooser), so this one must differ from it.
     */
    public static final int REQUEST_CODE_EDIT_ADDRESS = 0x0AD5;

    private static final String EXTRA_INFO = "adress_edit_info";

    /** Defaults of the picker when the current region names no province (as in CityPickerHelper). */
    private static final String DEFAULT_PROVINCE = "上海市";
    private static final String DEFAULT_CITY = "上海市";

    private FrameLayout flTitle;
    private TextView tvMiddle;
    private EditText etName;
    private EditText etMobile;
    private TextView tvRegion;
    private EditText etDetail;
    private TextView tvTips;
    private Button btnSubmit;

    /** Never null after onCreate: a missing extra closes the screen there. */
    private AdressEditInfo info;

    /** Created on the first valid submit and reused, so its in-flight guard covers later taps. */
    private LoginSubmitter submitter;

    /** True while the city picker is up; stops a quick double tap from opening two pickers. */
    private boolean pickerShowing;

    /**
     * Opens the form for a result (RESULT_OK after a successful submit). NativeH5Api calls this
     * from its JavaScript bridge thread, so the start is posted to the activity's UI thread.
     */
    public static void start(final Activity activity, AdressEditInfo info) {
        if (activity == null || info == null) {
            return;
        }
        final Intent intent = new Intent(activity, EditAdressSnakeAct.class);
        intent.putExtra(EXTRA_INFO, info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                activity.startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra(EXTRA_INFO);
        if (!(extra instanceof AdressEditInfo)) {
            finish();
            return;
        }
        info = (AdressEditInfo) extra;
        setContentView(R.layout.activity_edit_address);
        initViews();
        fillForm();
    }

    private void initViews() {
        flTitle = (FrameLayout) findViewById(R.id.fl_title);
        tvMiddle = (TextView) findViewById(R.id.tv_middle);
        etName = (EditText) findViewById(R.id.et_address_name);
        etMobile = (EditText) findViewById(R.id.et_address_mobile);
        tvRegion = (TextView) findViewById(R.id.tv_address_region);
        etDetail = (EditText) findViewById(R.id.et_address_detail);
        tvTips = (TextView) findViewById(R.id.tv_address_tips);
        btnSubmit = (Button) findViewById(R.id.btn_address_submit);

        // The status bar is translucent (BaseActivity), so the title content is pushed below it.
        flTitle.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);

        findViewById(R.id.tv_left).setOnClickListener(this);
        tvRegion.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void fillForm() {
        boolean edit = isEditMode();
        tvMiddle.setText(edit ? R.string.address_title_edit : R.string.address_title_exchange);
        btnSubmit.setText(edit ? R.string.address_submit_edit : R.string.address_submit_exchange);

        if (TextUtils.isEmpty(info.tips)) {
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setText(info.tips);
            tvTips.setVisibility(View.VISIBLE);
        }

        AdressEditInfo.DataBean bean = info.bean;
        if (bean == null) {
            return;
        }
        setTextKeepingCursorAtEnd(etName, bean.real_name);
        setTextKeepingCursorAtEnd(etMobile, bean.mobile);
        tvRegion.setText(bean.region == null ? "" : bean.region.trim());
        setTextKeepingCursorAtEnd(etDetail, bean.address);
    }

    private static void setTextKeepingCursorAtEnd(EditText editText, String text) {
        String value = text == null ? "" : text;
        editText.setText(value);
        // maxLength may have cut the value, so the cursor goes to the length actually shown.
        editText.setSelection(editText.getText().length());
    }

    /**
     * NativeH5Api fills bean only when the order JSON has an id, and stores -1 when that id is
     * not a number; only a positive id is a real order to edit.
     */
    private boolean isEditMode() {
        return info.bean != null && info.bean.id > 0;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_left) {
            finish();
        } else if (id == R.id.tv_address_region) {
            showCityPicker();
        } else if (id == R.id.btn_address_submit) {
            submit();
        }
    }

    /**
     * Same CityPicker/CityConfig calls as CityPickerHelper.showCityPicker, except that the
     * pre-selected province and city come from the region already in the form.
     */
    private void showCityPicker() {
        if (pickerShowing) {
            return;
        }
        ScreenUtils.hideSoftInput(this);

        String[] current = splitRegion(tvRegion.getText().toString());
        String province = current == null ? DEFAULT_PROVINCE : current[0];
        String city = current == null ? DEFAULT_CITY : current[1];

        CityPicker cityPicker = new CityPicker();
        cityPicker.init(this);

        CityConfig cityConfig = new CityConfig.Builder()
                .K(getString(R.string.address_picker_title))
                .L(3)
                .E(province)
                .A(city)
                .C("")
                .F(false)
                .B(false)
                .D(false)
                .G(CityConfig.WheelType.PRO_CITY)
                .H(R.layout.item_city)
                .I(R.id.item_city_name_tv)
                .J(false).build();

        cityPicker.setConfig(cityConfig);
        cityPicker.setAreaPickerListener(new AreaPickerListener() {
            @Override
            public void onCancel() {
                pickerShowing = false;
            }

            @Override
            public void onAreaSelected(ProvinceBean provinceBean, CityBean cityBean, DistrictBean districtBean) {
                pickerShowing = false;
                if (isDestroy()) {
                    return;
                }
                // The picker has no district wheel, so districtBean is not used.
                tvRegion.setText(joinRegion(provinceBean == null ? null : provinceBean.getName(),
                        cityBean == null ? null : cityBean.getName()));
            }
        });

        pickerShowing = true;
        cityPicker.show();
    }

    /**
     * Joins the picked names with a space. A municipality reports the same name for province and
     * city (北京市 / 北京市), which is written once.
     */
    private static String joinRegion(String province, String city) {
        String p = province == null ? "" : province.trim();
        String c = city == null ? "" : city.trim();
        if (p.length() == 0) {
            return c;
        }
        if (c.length() == 0 || c.equals(p)) {
            return p;
        }
        return p + " " + c;
    }

    /**
     * Reads a region back into {province, city} for the picker's pre-selection: the first two
     * words, or the one word twice (a municipality). Null for an empty region.
     */
    private static String[] splitRegion(String region) {
        if (region == null || region.trim().length() == 0) {
            return null;
        }
        String[] parts = region.trim().split("[\\s/,，-]+");
        String province = parts[0];
        String city = parts.length > 1 ? parts[1] : parts[0];
        return new String[]{province, city};
    }

    private void submit() {
        String realName = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String region = tvRegion.getText().toString().trim();
        String address = etDetail.getText().toString().trim();

        if (TextUtils.isEmpty(realName)) {
            ToastShortcuts.showResLong(R.string.address_toast_name_empty);
            etName.requestFocus();
            return;
        }
        if (!CodeParser.isValidPhone(mobile)) {
            ToastShortcuts.showResLong(R.string.address_toast_mobile_invalid);
            etMobile.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(region)) {
            ToastShortcuts.showResLong(R.string.address_toast_region_empty);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastShortcuts.showResLong(R.string.address_toast_detail_empty);
            etDetail.requestFocus();
            return;
        }
        // LoginSubmitter returns without any callback when no verified user is logged in; say so
        // here instead of leaving the loading dialog up.
        if (!ExtraParams.isUserVerified()) {
            ToastShortcuts.showResLong(R.string.address_toast_not_login);
            return;
        }

        ScreenUtils.hideSoftInput(this);
        if (submitter == null) {
            submitter = new LoginSubmitter();
        }
        final boolean edit = isEditMode();
        // An empty order id selects the exchange request, which sends the type instead.
        String orderId = edit ? String.valueOf(info.bean.id) : "";
        String exchangeType = info.type == null ? "" : info.type;

        // Cancelable: a reply that cannot be parsed reaches neither callback, and Back must still
        // close the dialog.
        showLoadingDialog(true);
        submitter.submitInfo(new LoginSubmitter.SubmitCallback() {
            @Override
            public void success() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSubmitSuccess(edit);
                    }
                });
            }

            @Override
            public void onError(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSubmitError(message);
                    }
                });
            }
        }, exchangeType, orderId, mobile, realName, region, address);
    }

    private void onSubmitSuccess(boolean edit) {
        dismissLoadingDialog();
        // LoginSubmitter reports success without the server's message, so the text is fixed.
        ToastShortcuts.showResLong(edit ? R.string.address_toast_edit_success
                : R.string.address_toast_exchange_success);
        if (isDestroy()) {
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    private void onSubmitError(String message) {
        dismissLoadingDialog();
        if (TextUtils.isEmpty(message)) {
            ToastShortcuts.showResLong(R.string.address_toast_fail);
        } else {
            ToastShortcuts.showLong(message);
        }
    }

    @Override
    public void finish() {
        // Closes the soft keyboard on every exit path, as the app's other form screens do.
        ScreenUtils.onActivityFinish(this);
        super.finish();
    }
}
