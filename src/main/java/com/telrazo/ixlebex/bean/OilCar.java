/*
 * Vehicle option for a list popup: the plate number is the shown text, the vehicle id is the id,
 * isCheck holds the selection, and no hint text is given.
 */
package com.telrazo.ixlebex.bean;

public class OilCar implements ListPopInterf {

    public String vehicleid;
    public String platenumber;
    public boolean isCheck;

    @Override
    public String getText() {
        return platenumber;
    }

    @Override
    public boolean isCheck() {
        return isCheck;
    }

    @Override
    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    @Override
    public String getId() {
        return vehicleid;
    }

    @Override
    public String getHintText() {
        return null;
    }
}
