/*
 * Extends RopResult to carry one DriverCertifyUser and a list of VehicleInformation.
 */
package com.telrazo.ixlebex.bean;

import com.telrazo.net.RopResult;

import java.util.List;

public class UserResult extends RopResult {

    public DriverCertifyUser driverCertiryUser;
    public List<VehicleInformation> vehicleList;

}
