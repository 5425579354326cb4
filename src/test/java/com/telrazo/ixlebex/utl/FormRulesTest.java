package com.telrazo.ixlebex.utl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telrazo.ixlebex.util.InputFilterUtil;
import com.telrazo.ixlebex.util.PointLengthFilter;
import com.telrazo.ixlebex.view.CustomPwdWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The checks the forms rest on: ID card and phone numbers, decimal and space filters, the six-digit pay password. */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {

    @Test
    public void idCardNeedsProvinceRealBirthdayAndCheckCharacter() throws Exception {
        IDCard card = new IDCard();
        assertTrue(card.IDCardValidate("11010519491231002X"));
        assertTrue(card.IDCardValidate("11010519491231002x"));
        assertFalse(card.IDCardValidate("110105194912310021"));   // wrong check character
        assertFalse(card.IDCardValidate("99010519491231002X"));   // no such province
        assertFalse(card.IDCardValidate("1101051949123100"));     // too short
        assertTrue(RegisterCheck.isPhone("13800000001"));
        assertFalse(RegisterCheck.isPhone("12800000001"));
    }

    @Test
    public void filtersRefuseASpaceAndAFifthDecimal() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        InputFilterUtil.Companion.setEditTextInputFilter(edit, new PointLengthFilter(4));
        edit.append("12.3456");
        edit.append(" ");
        edit.append("7");
        assertEquals("12.3456", edit.getText().toString());
    }

    @Test
    public void payPasswordIsHandedOnOnceSixDigitsAreIn() {
        CustomPwdWidget widget = new CustomPwdWidget(RuntimeEnvironment.getApplication());
        List<String> full = new ArrayList<>();
        widget.setPasswordFullListener(full::add);
        for (String d : "2583690".split("")) widget.addPassword(d);
        widget.deleteLastPassword();
        widget.addPassword("1");
        assertEquals(2, full.size());
        assertEquals("258369", full.get(0));
        assertEquals("258361", full.get(1));
    }
}
