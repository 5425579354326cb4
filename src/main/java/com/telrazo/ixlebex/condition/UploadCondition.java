/*
 * Holds the payload for an upload request that edits a user's profile and vehicle details,
 * extending the shared request base class with one nested group of fields for each.
 */
package com.telrazo.ixlebex.condition;

import com.telrazo.ixlebex.bean.BaseRequestCondition;

public class UploadCondition extends BaseRequestCondition {
    public ModifyUserInfoReqDTO modifyUserInfo;
    public ModifyVehicleInfoDTO modifyVehicleInfo;

    /**
     * Both groups are created up front, so callers can set fields such as modifyUserInfo.userNick
     * directly without checking for null first.
     */
    public UploadCondition() {
        modifyUserInfo = new ModifyUserInfoReqDTO();
        modifyVehicleInfo = new ModifyVehicleInfoDTO();
    }

    /**
     * Declared as an inner class rather than a static one, so each instance is bound to an
     * enclosing UploadCondition and is normally created through it, as the constructor does.
     */
    public class ModifyUserInfoReqDTO {
        public String idCode;
        public String confirm;
        public String userLogo;
        public String userNick;
        public String userName;
        public String usersign;
    }

    public class ModifyVehicleInfoDTO {
        public String plateCode;
        public String vehicleimage1;
        public String vehicleimage2;
        public String vehicleimage3;
        public String vehicleimage4;
        public int vehicleLength;
        public int vehicleaxle;
        public int construct;
    }
}
