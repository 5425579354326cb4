/*
 * Holds one located post record (counters, string coordinates, upload paths, flags, and nested
 * users, images and comment trees) and carries it between Android components. writeToParcel writes
 * every field to a Parcel, and the Parcel constructor reads them back in the same order. A DAO
 * session attached through __setDaoSession supplies myDao; neither the session nor the cached
 * latLng goes into the parcel. For grouping records by screen area, latLonToMaplatLon turns the
 * coordinate strings of a list into LatLng values, and getScreenX and getScreenY project a point
 * to pixels. setCell then files a record into the first Cell whose rectangle holds that point,
 * after which getCellCount reads how many records share the cell.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.telrazo.ixlebex.db.LiuYanInfoDao;
import com.telrazo.ixlebex.db.LiuYanInfoDaoSession;

import java.util.ArrayList;
import java.util.List;

public class LiuYanInfo implements Parcelable {

    /**
     * id is a boxed Long and may be null; writeValue and readValue carry that null through the
     * parcel, unlike the int counters, which are boxed on write and unboxed on read.
     */
    public Long id;
    public String address;
    public int discussCount;
    public String distance;
    public int downCount;
    public int upOrDown;
    /**
     * lat and lon are decimal strings; getLatLon and latLonToMaplatLon parse them with
     * Double.parseDouble.
     */
    public String lat;
    public String lon;
    public String themeID;
    public String time;
    /**
     * Only records built with the no-arg or id constructor keep this empty default; the full
     * constructor and the Parcel constructor overwrite it with whatever they are given, including
     * null.
     */
    public String tag ="";
    public int upCount;
    public String wordContent;
    public String userCode;
    public String targetName;
    public int totalUpCount;
    public int totalThemeCount;
    public String uploadUrl;
    public String zipPath;
    public boolean oprating;
    public boolean isFail;
    public int status;
    public int geoType;
    public String poiCode;

    /**
     * Set only through __setDaoSession and not written to the parcel, so a record rebuilt from a
     * parcel has no DAO until a session is attached again.
     */
    public transient LiuYanInfoDao myDao;
    private transient LiuYanInfoDaoSession daoSession;
    public List<DiscussTree> discuss;
    public List<Image> themeImage;

    public User user;
    public List<LiuYanInfo> infoList;
    public List<LiuYanInfo> arroundInfoList;
    /**
     * Stays null until setCell finds a matching cell, and is not parceled, so unparceled copies
     * start without a cell.
     */
    public Cell parentCell;
    /**
     * Starts true; setCell clears it on the receiver whenever it files a record. It travels
     * through the parcel as a single byte.
     */
    boolean isContinue = true;
    public String themeCode;


    public LiuYanInfo() {
    }

    public LiuYanInfo(Long id) {
        this.id = id;
    }

    /**
     * Sets only the 24 scalar and string columns; the lists, user, parentCell and themeCode stay
     * null, and isContinue keeps its initial true.
     */
    public LiuYanInfo(Long id, String address, int discussCount, String distance,
            int downCount, int upOrDown, String lat, String lon, String themeID,
            String time, String tag, int upCount, String wordContent, String userCode,
            String targetName, int totalUpCount, int totalThemeCount, String uploadUrl,
            String zipPath, boolean oprating, boolean isFail, int status, int geoType,
            String poiCode) {
        this.id = id;
        this.address = address;
        this.discussCount = discussCount;
        this.distance = distance;
        this.downCount = downCount;
        this.upOrDown = upOrDown;
        this.lat = lat;
        this.lon = lon;
        this.themeID = themeID;
        this.time = time;
        this.tag = tag;
        this.upCount = upCount;
        this.wordContent = wordContent;
        this.userCode = userCode;
        this.targetName = targetName;
        this.totalUpCount = totalUpCount;
        this.totalThemeCount = totalThemeCount;
        this.uploadUrl = uploadUrl;
        this.zipPath = zipPath;
        this.oprating = oprating;
        this.isFail = isFail;
        this.status = status;
        this.geoType = geoType;
        this.poiCode = poiCode;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(LiuYanInfoDaoSession daoSession) {
        // A null session clears both fields, since the ternary avoids calling getLiuYanInfoDao on
        // null.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLiuYanInfoDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDiscussCount() {
        return this.discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public String getDistance() {
        return this.distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getDownCount() {
        return this.downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getUpOrDown() {
        return this.upOrDown;
    }

    public void setUpOrDown(int upOrDown) {
        this.upOrDown = upOrDown;
    }

    public String getLat() {
        return this.lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return this.lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getThemeID() {
        return this.themeID;
    }

    public void setThemeID(String themeID) {
        this.themeID = themeID;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getUpCount() {
        return this.upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public String getWordContent() {
        return this.wordContent;
    }

    public void setWordContent(String wordContent) {
        this.wordContent = wordContent;
    }

    public String getUserCode() {
        return this.userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getTargetName() {
        return this.targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public int getTotalUpCount() {
        return this.totalUpCount;
    }

    public void setTotalUpCount(int totalUpCount) {
        this.totalUpCount = totalUpCount;
    }

    public int getTotalThemeCount() {
        return this.totalThemeCount;
    }

    public void setTotalThemeCount(int totalThemeCount) {
        this.totalThemeCount = totalThemeCount;
    }

    public String getUploadUrl() {
        return this.uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getZipPath() {
        return this.zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public boolean getOprating() {
        return this.oprating;
    }

    public void setOprating(boolean oprating) {
        this.oprating = oprating;
    }

    public boolean getIsFail() {
        return this.isFail;
    }

    public void setIsFail(boolean isFail) {
        this.isFail = isFail;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGeoType() {
        return this.geoType;
    }

    public void setGeoType(int geoType) {
        this.geoType = geoType;
    }

    public String getPoiCode() {
        return this.poiCode;
    }

    public void setPoiCode(String poiCode) {
        this.poiCode = poiCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: the Parcel constructor reads the same fields in
        // the same sequence, so any field added or moved must change in both places together.
        // Primitive counters go through writeValue, which boxes them with a type tag, so they must
        // come back through readValue and a cast.
        dest.writeValue(this.id);
        dest.writeString(this.address);
        dest.writeValue(this.discussCount);
        dest.writeString(this.distance);
        dest.writeValue(this.downCount);
        dest.writeValue(this.upOrDown);
        dest.writeString(this.lat);
        dest.writeString(this.lon);
        dest.writeString(this.themeID);
        dest.writeString(this.time);
        dest.writeString(this.tag);
        dest.writeValue(this.upCount);
        dest.writeString(this.wordContent);
        dest.writeString(this.userCode);
        dest.writeString(this.targetName);
        dest.writeValue(this.totalUpCount);
        dest.writeValue(this.totalThemeCount);
        dest.writeString(this.uploadUrl);
        dest.writeString(this.zipPath);
        dest.writeValue(this.oprating);
        dest.writeValue(this.isFail);
        dest.writeValue(this.status);
        dest.writeValue(this.geoType);
        dest.writeString(this.poiCode);
        // writeTypedList writes elements without class names, so the reader must supply
        // DiscussTree.CREATOR and Image.CREATOR; a null list is written as a marker and read back
        // as null.
        dest.writeTypedList(this.discuss);
        dest.writeTypedList(this.themeImage);
        dest.writeParcelable(this.user, 0);
        // writeList tags each element with its type, so nested LiuYanInfo records are flattened by
        // calling this same method recursively.
        dest.writeList(this.infoList);
        dest.writeList(this.arroundInfoList);
        dest.writeByte(this.isContinue ? (byte) 1 : (byte) 0);
        dest.writeString(this.themeCode);
    }

    /**
     * Mirrors writeToParcel step by step. Each int and boolean slot was written from a primitive,
     * so the Integer and Boolean casts here never meet a null.
     */
    protected LiuYanInfo(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.address = in.readString();
        this.discussCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.distance = in.readString();
        this.downCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.upOrDown = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lat = in.readString();
        this.lon = in.readString();
        this.themeID = in.readString();
        this.time = in.readString();
        this.tag = in.readString();
        this.upCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.wordContent = in.readString();
        this.userCode = in.readString();
        this.targetName = in.readString();
        this.totalUpCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalThemeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.uploadUrl = in.readString();
        this.zipPath = in.readString();
        this.oprating = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isFail = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.geoType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.poiCode = in.readString();
        this.discuss = in.createTypedArrayList(DiscussTree.CREATOR);
        this.themeImage = in.createTypedArrayList(Image.CREATOR);
        this.user = in.readParcelable(User.class.getClassLoader());
        // readList appends into an existing list, so fresh ArrayLists are made first; as a result,
        // a list that was null when written comes back empty rather than null.
        this.infoList = new ArrayList<LiuYanInfo>();
        in.readList(this.infoList, LiuYanInfo.class.getClassLoader());
        this.arroundInfoList = new ArrayList<LiuYanInfo>();
        in.readList(this.arroundInfoList, LiuYanInfo.class.getClassLoader());
        this.isContinue = in.readByte() != 0;
        this.themeCode = in.readString();
    }

    /**
     * The Android framework looks up this static field to rebuild instances; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<LiuYanInfo> CREATOR = new Creator<LiuYanInfo>() {
        @Override
        public LiuYanInfo createFromParcel(Parcel source) {
            return new LiuYanInfo(source);
        }

        @Override
        public LiuYanInfo[] newArray(int size) {
            return new LiuYanInfo[size];
        }
    };

    /**
     * Parses both strings, so lat "39.9" and lon "116.4" give LatLng(39.9, 116.4). A non-numeric
     * string raises NumberFormatException, which is printed and turned into a null return, so
     * callers must check for null. A null string makes parseDouble throw NullPointerException,
     * which is not caught here.
     */
    public LatLng getLatLon() {
        try {
            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Puts info into the first cell containing the screen point (x, y), if info has no cell yet.
     * Returns the index of that cell, or 0 if none matched.
     */
    public int setCell(LiuYanInfo info, int x, int y, List<Cell> mCell) {
        // The default of 0 is also the index of a hit in the first cell; callers can tell a hit
        // from a miss by whether info.parentCell is now set.
        int index = 0;
        for (int i = 0; i < mCell.size(); i++) {
            // Bounds are inclusive on all four edges, so a point on a shared border goes to the
            // earlier cell. For example, with cells at x=0 (width 100) and x=100, a point at x=100
            // matches the first cell. If info already has a parentCell, the test fails on every
            // pass and 0 is returned with nothing changed.
            if (info.parentCell == null && x >= mCell.get(i).x && x <= mCell.get(i).x + mCell.get(i).width && y >= mCell.get(i).y && y <= mCell.get(i).y + mCell.get(i).height) {
                mCell.get(i).infoList.add(info);
                info.parentCell = mCell.get(i);
                isContinue = false;
                index = i;
                // Stopping at the first match ensures each call adds info to at most one cell's
                // list.
                break;
            }
        }

        return index;
    }

    public int getCellCount() {
        int count = 0;
        // Counts the records in this record's cell, itself included once setCell has filed it, and
        // gives 0 when the cell's list is null. parentCell must already be set.
        if (parentCell.infoList != null) {
            count = parentCell.infoList.size();

        }
        return count;
    }

    /**
     * Caches a LatLng on each element. Unlike getLatLon, it does not catch NumberFormatException,
     * so one bad coordinate stops the loop and leaves the earlier elements already converted.
     */
    public static void latLonToMaplatLon(List<LiuYanInfo> infoList) {
        for (int i = 0; i < infoList.size(); i++) {
            infoList.get(i).latLng = new LatLng(Double.parseDouble(infoList.get(i).lat), Double.parseDouble(infoList.get(i).lon));
        }
    }

    /**
     * Package-private cache, filled only by latLonToMaplatLon and not parceled.
     */
    LatLng latLng;

    /**
     * Projects the given latlng, not this record's own coordinates, through the map's current
     * projection. The result therefore depends on the camera position and zoom at call time, and
     * can be negative or beyond the screen for off-view points.
     */
    public int getScreenX(AMap aMap, LatLng latlng) {
        int x = 0;
        x = aMap.getProjection().toScreenLocation(latlng).x;
        return x;

    }

    /**
     * Same projection as getScreenX but returns y; calling both projects the point twice.
     */
    public int getScreenY(AMap aMap, LatLng latlng) {
        int y = 0;
        y = aMap.getProjection().toScreenLocation(latlng).y;
        return y;

    }


    /**
     * Parcels its eight strings in declared order, then the flag as an int.
     */
    public static class User implements Parcelable {
        public String userCode;
        public String userName;
        public String userNick;
        public String sessionID;
        public String userLogo;
        public String uid;
        public String userType;
        public String usersign;
        public boolean idCardIsPass;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userCode);
            dest.writeString(this.userName);
            dest.writeString(this.userNick);
            dest.writeString(this.sessionID);
            dest.writeString(this.userLogo);
            dest.writeString(this.uid);
            dest.writeString(this.userType);
            dest.writeString(this.usersign);
            // The flag is stored inverted, with true as 0 and false as 1; createFromParcel maps 0
            // back to true, so the round trip holds only while both sides keep this pairing.
            dest.writeInt(this.idCardIsPass ? 0 : 1);
        }

        /**
         * Builds a default instance and fills it in the exact order writeToParcel wrote the
         * fields.
         */
        public static Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User[] newArray(int size) {
                return new User[size];
            }

            @Override
            public User createFromParcel(Parcel source) {
                User user = new User();
                user.userCode = source.readString();
                user.userName = source.readString();
                user.userNick = source.readString();
                user.sessionID = source.readString();
                user.userLogo = source.readString();
                user.uid = source.readString();
                user.userType = source.readString();
                user.usersign = source.readString();
                user.idCardIsPass = source.readInt() == 0;
                return user;
            }
        };
    }

    /**
     * Three strings, written and read in the order themeID, id, url.
     */
    public static class Image implements Parcelable {
        public String themeID;
        public String id;
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.themeID);
            dest.writeString(this.id);
            dest.writeString(this.url);
        }

        public static Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }

            @Override
            public Image createFromParcel(Parcel source) {
                Image image = new Image();
                image.themeID = source.readString();
                image.id = source.readString();
                image.url = source.readString();
                return image;
            }
        };
    }

    /**
     * A reply node whose sons list can hold further Sons to any depth; writeList and readArrayList
     * recurse into this class for each element.
     */
    public static class Sons implements Parcelable {
        public String content;
        public int fatherID;
        public int id;
        public List<Sons> sons;
        public String themeID;
        public String time;
        public User user;
        public String fatherNick;
        public int level;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeInt(this.fatherID);
            dest.writeInt(this.id);
            // writeList tags every element, so readArrayList can rebuild the Sons list with the
            // Sons class loader; a null list is read back as null.
            dest.writeList(this.sons);
            dest.writeString(this.themeID);
            dest.writeString(this.time);
            // A null user is written as a null marker, and readParcelable returns null for it.
            dest.writeParcelable(this.user, flags);
            dest.writeString(this.fatherNick);
            dest.writeInt(this.level);
        }

        public static Parcelable.Creator<Sons> CREATOR = new Parcelable.Creator<Sons>() {
            @Override
            public Sons[] newArray(int size) {
                return new Sons[size];
            }

            @Override
            public Sons createFromParcel(Parcel source) {
                Sons sons = new Sons();
                sons.content = source.readString();
                sons.fatherID = source.readInt();
                sons.id = source.readInt();
                sons.sons = source.readArrayList(Sons.class.getClassLoader());
                sons.themeID = source.readString();
                sons.time = source.readString();
                sons.user = source.readParcelable(User.class.getClassLoader());
                sons.fatherNick = source.readString();
                sons.level = source.readInt();
                return sons;
            }
        };
    }

    /**
     * Carries three User references and a Sons list in addition to its text fields.
     */
    public static class DiscussTree implements Parcelable {
        public String content;
        public int fatherID;
        public String id;
        public String themeID;
        public String time;
        public User user;
        public User fromUser;
        public User toUser;
        public List<Sons> sons;
        public int reply;

        public DiscussTree() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeInt(this.fatherID);
            dest.writeString(this.id);
            dest.writeString(this.themeID);
            dest.writeString(this.time);
            dest.writeParcelable(this.user, flags);
            dest.writeList(this.sons);
            dest.writeParcelable(this.fromUser, flags);
            dest.writeInt(this.reply);
            dest.writeParcelable(this.toUser, flags);
        }

        public static Parcelable.Creator<DiscussTree> CREATOR = new Parcelable.Creator<DiscussTree>() {
            @Override
            public DiscussTree[] newArray(int size) {
                return new DiscussTree[size];
            }

            @Override
            public DiscussTree createFromParcel(Parcel source) {
                DiscussTree discuss = new DiscussTree();
                discuss.content = source.readString();
                discuss.fatherID = source.readInt();
                discuss.id = source.readString();
                discuss.themeID = source.readString();
                discuss.time = source.readString();
                discuss.user = source.readParcelable(User.class.getClassLoader());
                // readArrayList returns an untyped list; its elements are rebuilt through
                // Sons.CREATOR, found from the class name stored with each element.
                discuss.sons = source.readArrayList(Sons.class.getClassLoader());
                discuss.fromUser = source.readParcelable(User.class.getClassLoader());
                discuss.reply = source.readInt();
                discuss.toUser = source.readParcelable(User.class.getClassLoader());
                return discuss;
            }
        };
    }
}
