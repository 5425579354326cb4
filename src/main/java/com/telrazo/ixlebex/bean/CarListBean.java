package com.telrazo.ixlebex.bean;

import com.telrazo.net.RopResultNew;

import java.util.List;

/**
 * 我的车辆列表（driver-service/driver/vehicle/list）：{code, message, data:[车辆]}。
 */
public class CarListBean extends RopResultNew<List<CarInfoNew>> {
}
