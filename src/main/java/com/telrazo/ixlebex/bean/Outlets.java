/*
 * One site entry with code, name, contact, address, coordinates and distance.
 */
package com.telrazo.ixlebex.bean;

public class Outlets{
    public String etcSiteCode;
    public String etcSiteName;
    public String mobile;
    public String address;
    public double latitude;
    public double longitude;
    public double distance;
}
