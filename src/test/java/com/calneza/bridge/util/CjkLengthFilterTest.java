/*
 * Checks a length filter on an EditText that charges two units for each CJK character or
 * full-width comma and one for any other character, and keeps only the leading part of new input
 * that fits what is left of the budget.
 */
package com.calneza.bridge.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input budget in which CJK characters (and full-width punctuation) count two units. */
@RunWith(RobolectricTestRunner.class)
public class CjkLengthFilterTest {

    private static EditText field(int budget) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new CjkLengthFilter(budget)});
        return field;
    }

    @Test
    public void cjkCharactersCountTwoUnitsAndOnlyALeadingPartFits() {
        // Budget 10: "ab中文" uses 2 + 4 = 6 units, so of "你好世界" only "你好" (4 units) fits and the
        // rest is dropped; "x" then finds no unit left.
        EditText field = field(10);
        field.setText("ab中文");
        field.append("你好世界");
        assertEquals("ab中文你好", field.getText().toString());
        field.append("x");
        assertEquals("ab中文你好", field.getText().toString());

        EditText latin = field(5);
        // Budget 5 keeps "abcde"; "fg" and the full-width comma would need four more units.
        latin.setText("abcdefg，");
        assertEquals("abcde", latin.getText().toString());
    }

    @Test
    public void aCjkCharacterNeverOverrunsTheLastUnit() {
        EditText field = field(5);
        // With budget 5, two CJK characters use 4 units; a third would need 2, so it is dropped
        // whole rather than squeezed into the last unit, which "a" then fills.
        field.setText("你好世界");
        assertEquals("你好", field.getText().toString());
        field.append("a");
        assertEquals("你好a", field.getText().toString());
    }

    @Test
    public void replacedCharactersNoLongerCount() {
        EditText field = field(4);
        field.setText("中文");
        // The replaced characters' 4 units are freed first, so a same-width replacement fits a
        // budget of exactly 4.
        field.getText().replace(0, 2, "你好");
        assertEquals("你好", field.getText().toString());
    }
}
