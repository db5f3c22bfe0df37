package com.calneza.bss.content.activity;

import static com.calneza.bss.content.activity.SettingActTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.bss.nativeh5.dsbridge.api.NativeH5Api;
import com.calneza.business.core.event.EventBus;
import com.hnmp.snakeol.mi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.server.StandInServer;
import testsupport.MainLoop;
import testsupport.StandInLogin;

/** The address form of an exchange order, opened by the page bridge (goToViewAdressEdit). */
@RunWith(RobolectricTestRunner.class)
public class EditAdressSnakeActTest {


    private StandInServer server;
    private String accid;

    private ActivityController<EditAdressSnakeAct> openFromThePage(String params) throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NativeH5Api api = new NativeH5Api(page);
        // Only the direct goToViewAdressEdit call is used, so the bridge is taken off the shared
        // event bus right after construction.
        EventBus.getInstance().deleteObserver(api);
        api.goToViewAdressEdit(new JSONObject(params), null);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(EditAdressSnakeAct.class.getName(), started.intent.getComponent().getClassName());
        // The form must be started for result with its own edit-address request code.
        assertEquals(EditAdressSnakeAct.REQUEST_CODE_EDIT_ADDRESS, started.requestCode);
        ActivityController<EditAdressSnakeAct> c = Robolectric.buildActivity(EditAdressSnakeAct.class, started.intent).setup();
        // Runs work the form posted to the main loop during setup before any field is read.
        idle();
        return c;
    }

    private void login(String mobile, long gold) throws Exception {
        server = StandInServer.start();
        // Logging in returns user info whose accid keys the server's gold balance and orders.
        accid = StandInLogin.login(RuntimeEnvironment.getApplication(), mobile).getJSONObject("userinfo").getString("accid");
        server.setGold(accid, gold);
        // Clears toasts from the login so lastToast only reports the form's own.
        ShadowToast.reset();
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void submit(Activity form) {
        form.findViewById(R.id.btn_address_submit).performClick();
    }

    private Map<String, Object> myLastOrder() {
        List<Map<String, Object>> orders = server.orders();
        // Takes the newest order and checks that it belongs to this account, because the server's
        // order list is not limited to one account.
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals(accid, order.get("accid"));
        return order;
    }

    @Test
    public void anExchangeIsOrderedWithThePickedRegionAndItsAddressIsThenEdited() throws Exception {
        login("13900000906", 2000);
        // Type 102 with a tips line and no order opens the form in fill-in mode.
        ActivityController<EditAdressSnakeAct> c = openFromThePage("{\"params\":{\"type\":102,\"tips\":\"兑换后 7 天内发货\"}}");
        EditAdressSnakeAct form = c.get();
        assertEquals("填写收货地址", text(form, R.id.tv_middle));
        assertEquals("兑换后 7 天内发货", text(form, R.id.tv_address_tips));
        type(form, R.id.et_address_name, "张三");
        type(form, R.id.et_address_mobile, "13812345678");
        type(form, R.id.et_address_detail, "人民路 1 号");
        form.findViewById(R.id.tv_address_region).performClick();
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the region opens a picker dialog; confirming its default choice fills the region
        // with 上海市.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("上海市", text(form, R.id.tv_address_region));

        submit(form);
        // The form finishes once the exchange succeeds; idleUntil keeps running the main loop
        // until then.
        MainLoop.idleUntil("the exchange", form::isFinishing);

        assertEquals("兑换成功", MainLoop.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Gold falls from 2000 to 500, a cost of 1500 for goods 102.
        assertEquals(500L, ((Number) server.account(accid).get("gold")).longValue());
        Map<String, Object> order = myLastOrder();
        assertEquals("102", order.get("goods_id"));
        assertEquals("上海市", order.get("region"));
        assertEquals("人民路 1 号", order.get("address"));
        c.pause().stop().destroy();

        JSONObject shown = new JSONObject().put("id", order.get("id")).put("real_name", "张三").put("mobile", "13812345678")
                .put("region", "上海市").put("address", "人民路 1 号");
        // Reopening with the order passed as a JSON string whose id is the server's order id
        // switches the form to edit mode, prefilled from that order.
        c = openFromThePage(new JSONObject().put("params", new JSONObject().put("type", 102).put("order", shown.toString())).toString());
        form = c.get();
        assertEquals("修改收货地址", text(form, R.id.tv_middle));
        assertEquals("张三", text(form, R.id.et_address_name));
        type(form, R.id.et_address_detail, "解放路 8 号");

        submit(form);
        MainLoop.idleUntil("the edit", form::isFinishing);

        assertEquals("地址修改成功", MainLoop.lastToast());
        assertEquals("解放路 8 号", myLastOrder().get("address"));
        // Editing only changes the address: the balance stays at 500, so nothing was charged a
        // second time.
        assertEquals("no second exchange", 500L, ((Number) server.account(accid).get("gold")).longValue());
        c.pause().stop().destroy();
    }

    @Test
    public void aBadFormIsNotSentAndTheServersRefusalKeepsTheFormOpen() throws Exception {
        login("13900000907", 100);
        // The order JSON has the non-numeric id "x", so the form stays in fill-in mode but still
        // prefills the region from it.
        ActivityController<EditAdressSnakeAct> c = openFromThePage(
                "{\"params\":{\"type\":101,\"order\":\"{\\\"id\\\":\\\"x\\\",\\\"region\\\":\\\"北京市\\\"}\"}}");
        EditAdressSnakeAct form = c.get();
        assertEquals("a non-numeric id is no order to edit", "填写收货地址", text(form, R.id.tv_middle));
        assertEquals("北京市", text(form, R.id.tv_address_region));
        type(form, R.id.et_address_name, "李四");
        // A seven-digit mobile number is invalid and must be caught on the device.
        type(form, R.id.et_address_mobile, "1381234");
        type(form, R.id.et_address_detail, "长安街 2 号");
        // The request count taken here shows afterwards that the invalid form sent nothing.
        int requests = server.log().size();

        submit(form);
        idle();
        assertEquals("请输入正确的手机号", MainLoop.lastToast());
        assertEquals(requests, server.log().size());

        type(form, R.id.et_address_mobile, "13812345678");
        submit(form);
        // With a valid mobile the server is asked and refuses: on a balance of 100 the toast
        // reports 2900 missing, so the price checked is 3000.
        MainLoop.idleUntil("the refusal", () -> MainLoop.lastToast().startsWith("金币不足"));

        assertEquals("金币不足，还差2900金币", MainLoop.lastToast());
        // The refusal leaves the form open and places no order for this account.
        assertFalse(form.isFinishing());
        assertTrue(server.orders().stream().noneMatch(o -> accid.equals(o.get("accid"))));
        c.pause().stop().destroy();
    }
}
