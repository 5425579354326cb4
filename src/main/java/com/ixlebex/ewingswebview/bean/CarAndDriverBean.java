package com.ixlebex.ewingswebview.bean;

/**
 * The point the page's drawPointCarOrDriver shows: the car's position with its status and
 * address when isCar, else the driver's position with the address.
 */
public class CarAndDriverBean {
    public boolean isCar;
    public String title;
    public String contentStatu;
    public String contentAddress;
    public double carLat;
    public double carLon;
    public double driverLat;
    public double driverLon;
}
