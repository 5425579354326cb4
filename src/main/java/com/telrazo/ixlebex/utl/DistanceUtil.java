package com.telrazo.ixlebex.utl;

import java.text.DecimalFormat;

/**
 * Every formatter takes meters. Below 1000 it prints whole meters, otherwise kilometers.
 */
public class DistanceUtil {
    /**
     * 自动调整格式
     */
    public static String distance(double distance) {
        if (distance < 1000) {
            // "#" rounds half-even to an integer, so 999.6 prints as "1000米" on the meter branch.
            java.text.DecimalFormat df = new java.text.DecimalFormat("#");
            return df.format(distance) + "米";
        } else {
            double mod = distance % 1000;
            if (mod == 0) {
                // Exact multiples print the raw double, e.g. 2000 gives "2.0千米", not "2千米".
                return distance / 1000 + "千米";
            }
            // Equals distance/1000. For 1234: 1 + 0.234, formatted "#.##" to "1.23千米".
            double sm = Math.floor(distance / 1000) + mod * 0.001;
            java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
            return df.format(sm) + "千米";
        }
    }
    /**
     * 自动调整格式
     */
    public static String distanceGongLi2(double distance) {
        if (distance < 1000) {
            java.text.DecimalFormat df = new java.text.DecimalFormat("#");
            return df.format(distance) + "米";
        } else {
            double mod = distance % 1000;
            if (mod == 0) {
                return distance / 1000 + "公里";
            }
            double sm = Math.floor(distance / 1000) + mod * 0.001;
            java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
            return df.format(sm) + "公里";
        }
    }

    public static  String distanceGongLi(double distance){
        if (distance < 1000) {
            java.text.DecimalFormat df = new java.text.DecimalFormat("#");
            return df.format(distance) + "M";
        } else {
            double mod = distance % 1000;
            if (mod == 0) {
                return distance / 1000 + "KM";
            }
            double sm = Math.floor(distance / 1000) + mod * 0.001;
            java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
            return df.format(sm) + "KM";
        }
    }
    public static String distanceIntGongLi(double distance) {
        if (distance < 1000) {
            java.text.DecimalFormat df = new java.text.DecimalFormat("#");
            return df.format(distance) + "M";
        } else {
            // The cast truncates, so 1999 gives "1KM".
            int sm =   (int)   (distance / 1000 );

            return sm + "KM";
        }
    }
    public static String distanceKm(double distance) {
        if (distance < 1000) {
            java.text.DecimalFormat df = new java.text.DecimalFormat("#");
            return df.format(distance) + "m";
        } else {
            double mod = distance % 1000;
            if (mod == 0) {
                return distance / 1000 + "Km";
            }
            double sm = Math.floor(distance / 1000) + mod * 0.001;
            java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
            return df.format(sm) + "Km";
        }
    }

    public static String distanceKm2(double distance) {
        if (distance < 1000) {
            java.text.DecimalFormat df = new java.text.DecimalFormat("#");
            return df.format(distance) + "M";
        } else {
            double mod = distance % 1000;
            if (mod == 0) {
                return distance / 1000 + "KM";
            }
            double sm = Math.floor(distance / 1000) + mod * 0.001;
            // Rounds kilometers to a whole number half-even, so 2500 gives "2Km" and 3500 gives
            // "4Km".
            java.text.DecimalFormat df = new java.text.DecimalFormat("#");
            return df.format(sm) + "Km";
        }
    }


    public static String distancekm(double distance) {
        if (distance < 1000) {
            java.text.DecimalFormat df = new java.text.DecimalFormat("#");
            return df.format(distance) + "m";
        } else {
            double mod = distance % 1000;
            if (mod == 0) {
                return distance / 1000 + "km";
            }
            double sm = Math.floor(distance / 1000) + mod * 0.001;
            java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
            return df.format(sm) + "km";
        }
    }
    /**
     * 自动调整格式
     *
     */
    public static String distanceString(String distance) {
        // A non-numeric string throws NumberFormatException and null throws NullPointerException.
        // Neither is caught.
        double distanceNum=Double.parseDouble(distance);
        if (distanceNum < 1000) {
            java.text.DecimalFormat df = new java.text.DecimalFormat("#");
            return df.format(distanceNum) + "米";
        } else {
            double mod = distanceNum % 1000;
            if (mod == 0) {
                return distanceNum / 1000 + "千米";
            }
            double sm = Math.floor(distanceNum / 1000) + mod * 0.001;
            java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
            return df.format(sm) + "千米";
        }
    }
}
