/*
 * Status result with counts of running orders and idle vehicles.
 */
package com.telrazo.ixlebex.me.bean;

import com.telrazo.net.RopStatusResult;

public class RealTimeData extends RopStatusResult {
    public int runningOrderCount;//运输中运单数量
    public int leisureVehicleCount;//闲置车辆数量
}
