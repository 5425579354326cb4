package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM card's details, as far as the system hands them out.
 */
public class SIMCardInfo {

    private TelephonyManager telephonyManager;

    public SIMCardInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The line's own number, or "" when unknown. Throws SecurityException without the phone
     * permission.
     */
    public String getNativePhoneNumber() {
        if (telephonyManager == null) {
            return "";
        }
        String number = telephonyManager.getLine1Number();
        return number == null ? "" : number;
    }
}
