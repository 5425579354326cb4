package com.telrazo.ixlebex.utl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Checks a mainland resident ID card number: 18 characters, a known province code, a real birth
 * date not in the future, and the check character. A trailing x or X is accepted.
 */
public class IDCard {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    /**
     * @throws ParseException when the birth date part cannot be read as a date
     */
    public boolean IDCardValidate(String IDStr) throws ParseException {
        if (IDStr == null || !IDStr.matches("\\d{17}[0-9xX]")) {
            return false;
        }
        if (!PROVINCES.contains("," + IDStr.substring(0, 2) + ",")) {
            return false;
        }
        String birthday = IDStr.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Date birth = format.parse(birthday);
        Calendar earliest = Calendar.getInstance();
        earliest.set(1900, Calendar.JANUARY, 1);
        if (birth.after(new Date()) || birth.before(earliest.getTime())) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (IDStr.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(IDStr.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }
}
