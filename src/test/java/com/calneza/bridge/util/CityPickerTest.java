/*
 * Opens the province and city picker through the selectCity bridge call on a game screen and
 * checks the answer sent under id 8. A confirm answers the chosen names with code 0, and a cancel
 * answers empty names. wheels collects every NumberPicker under the dialog's decor view in
 * depth-first order, and the test reads index 0 as the province wheel and 1 as the city wheel.
 * turn moves a wheel to a named entry and then fires its change listener by hand, since
 * NumberPicker.setValue does not call it.
 */
package com.calneza.bridge.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.calneza.bss.content.activity.AppActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.GameScreen;

/** The province/city picker as the game opens it with selectCity. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    private ActivityController<AppActivity> game;

    @Before
    public void startGame() {
        game = GameScreen.start();
    }

    @After
    public void closeGame() {
        GameScreen.stop(game);
    }

    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Turns the wheel to the entry named, as a user's scroll does (the wheel reports the change). */
    private static void turn(NumberPicker wheel, String name) {
        int old = wheel.getValue();
        // The index of the named entry among the displayed values; a name not listed gives -1.
        int to = Arrays.asList(wheel.getDisplayedValues()).indexOf(name);
        wheel.setValue(to);
        // The listener is read through the shadow and may be absent, in which case only the value
        // moves.
        if (shadowOf(wheel).getOnValueChangeListener() != null) {
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, to);
        }
    }

    @Test
    public void theChosenProvinceAndCityAreAnswered() throws Exception {
        GameScreen.call("selectCity", "{}", 8, true);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker.getWindow().getDecorView(), wheels);
        // The province wheel starts on 上海市.
        assertEquals("上海市", wheels.get(0).getDisplayedValues()[wheels.get(0).getValue()]);

        // The city is looked up in the city wheel's displayed values as they stand after the
        // province change, so the province must be turned first.
        turn(wheels.get(0), "江苏省");
        turn(wheels.get(1), "无锡市");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling for zero time runs what the click posted without moving the clock.
        GameScreen.idle(Duration.ZERO);

        JSONObject answer = GameScreen.answer(8);
        assertEquals(0, answer.getInt("code"));
        assertEquals("江苏省", answer.getString("province"));
        assertEquals("无锡市", answer.getString("city"));
    }

    @Test
    public void cancellingAnswersEmptyNames() throws Exception {
        GameScreen.call("selectCity", "{}", 8, true);
        // The negative button cancels the picker.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameScreen.idle(Duration.ZERO);

        JSONObject answer = GameScreen.answer(8);
        assertEquals(0, answer.getInt("code"));
        assertEquals("", answer.getString("province"));
        assertEquals("", answer.getString("city"));
    }
}
