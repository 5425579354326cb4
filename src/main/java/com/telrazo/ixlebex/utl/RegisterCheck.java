package com.telrazo.ixlebex.utl;

import android.text.TextUtils;

/**
 * Format checks for the registration and account forms.
 */
public class RegisterCheck {

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9.
     */
    public static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }
}
