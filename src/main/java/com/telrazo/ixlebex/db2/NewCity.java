/*
 * Holds one region row with its spelling forms and builds highlighted search text for it. getIndex
 * finds where a query matches by trying the first letter, then the initials, then the region name,
 * then the full spelling, and caches the range. getSpannableString turns that range into a colored
 * span over the region name, prefixed by a parent's name. Instances move between components as
 * Parcelables, sort by regionCode and equal only themselves. toCity and cloneCity copy selected
 * fields into new objects.
 */
package com.telrazo.ixlebex.db2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.telrazo.ixlebex.bean.City;

public class NewCity implements Comparable<NewCity>, Parcelable {

    public long id;

    public double latitude;

    public double longitude;

    public long parentCode;

    public String regionArea;

    public long regionCode;

    public String regionLevel;

    public String regionMemo;

    public String regionName;

    public String regionPhoneCode;

    public String regionPopulation;

    public String regionPostCode;

    public String firstLetter;

    public String nickName;

    public String nickNameSpell;

    /**
     * When null, getIndex skips every lookup and marks from 0 to the query's length.
     */
    public String spell;

    public String spellLetter;

    /**
     * Comma-separated syllables of spell; getIndex splits it to map a spelling match back to
     * character positions.
     */
    public String spellBySpace;

    public String parentName;

    public int sortIndex;

    /**
     * Last match range [start, end) from getIndex, reused while the query equals keyword; getIndex
     * hands out clones, so callers can shift them without altering the cache.
     */
    private int[] indexs;

    /**
     * Query that produced spannableString and indexs; only getSpannableString sets it, and only on
     * a match.
     */
    public String keyword;

    /**
     * Parceled as one byte, 1 for true.
     */
    public boolean isChoiced;

    /**
     * Cached highlighted text, rebuilt when null or when the query changes; it is not parceled, so
     * it is rebuilt after unparceling.
     */
    public SpannableString spannableString;

    /**
     * When set, getSpannableString matches the query against this parent instead, and the
     * resulting range is not shifted.
     */
    public NewCity parentCity;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one list must be
     * made to the other or values land in the wrong fields.
     */
    protected NewCity(Parcel in) {
        id = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        parentCode = in.readLong();
        regionArea = in.readString();
        regionCode = in.readLong();
        regionLevel = in.readString();
        regionMemo = in.readString();
        regionName = in.readString();
        regionPhoneCode = in.readString();
        regionPopulation = in.readString();
        regionPostCode = in.readString();
        firstLetter = in.readString();
        spell = in.readString();
        spellLetter = in.readString();
        spellBySpace = in.readString();
        parentName = in.readString();
        nickName = in.readString();
        nickNameSpell = in.readString();
        sortIndex = in.readInt();
        // A parent is nested recursively, with this class's loader used to find its CREATOR.
        parentCity = in.readParcelable(NewCity.class.getClassLoader());
        isChoiced = in.readByte() != 0;
        keyword = in.readString();
        // createIntArray returns null when a null array was written, which getIndex treats as no
        // cached range.
        indexs = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(parentCode);
        dest.writeString(regionArea);
        dest.writeLong(regionCode);
        dest.writeString(regionLevel);
        dest.writeString(regionMemo);
        dest.writeString(regionName);
        dest.writeString(regionPhoneCode);
        dest.writeString(regionPopulation);
        dest.writeString(regionPostCode);
        dest.writeString(firstLetter);
        dest.writeString(spell);
        dest.writeString(spellLetter);
        dest.writeString(spellBySpace);
        dest.writeString(parentName);
        dest.writeString(nickName);
        dest.writeString(nickNameSpell);
        dest.writeInt(sortIndex);
        dest.writeParcelable(parentCity, flags);
        dest.writeByte((byte) (isChoiced ? 1 : 0));
        dest.writeString(keyword);
        dest.writeIntArray(indexs);
    }




    @Override
    public int describeContents() {
        return 0;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameSpell() {
        return nickNameSpell;
    }

    public void setNickNameSpell(String nickNameSpell) {
        this.nickNameSpell = nickNameSpell;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }


    /**
     * Returns a fresh [start, end) range for s, or null when nothing matches; s must not be null.
     * For example, spellLetter "bj" with s "j" gives indexOf 1 and the range [1, 2].
     */
    public int[] getIndex(String s) {
        if (indexs != null && s.equals(keyword)) {
            return indexs.clone();
        } else {
            indexs = new int[2];
        }
        // Without a spelling the query length is marked from the start, so s "ab" gives [0, 2].
        if (spell == null) {
            indexs[0] = 0;
            indexs[1] = s.length();
            return indexs.clone();
        }
        indexs = new int[2];
        // A query equal to the first letter marks only the first character.
        if (firstLetter.equals(s)) {
            indexs[0] = 0;
            indexs[1] = 1;
            return indexs.clone();
        }
        int mIndex = spellLetter.indexOf(s);
        if (mIndex >= 0) {
            indexs[0] = mIndex;
            indexs[1] = mIndex + s.length();
            return indexs.clone();
        }
        mIndex = regionName.indexOf(s);
        if (mIndex >= 0) {
            indexs[0] = mIndex;
            indexs[1] = mIndex + s.length();
            return indexs.clone();
        }
        // Highlights the characters whose syllables cover the match at mIndex.
        // For "bei,jing" and s = "beij", the running lengths are [3, 7], so the range is [0, 2].
        // The start is the syllable containing mIndex. If no running length reaches
        // mIndex + s.length(), the end stays 0.
        mIndex = spell.indexOf(s);
        if (mIndex >= 0) {
            String[] spellArr = spellBySpace.split(",");
            int[] lengthSapces = new int[spellArr.length];
            int mLength = 0;
            for (int i = 0; i < spellArr.length; i++) {
                lengthSapces[i] = (mLength += spellArr[i].length());
            }
            indexs[0] = 0;
            for (int j = 0; j < lengthSapces.length; j++) {
                if (lengthSapces[j] <= mIndex) indexs[0] = j + 1;
                if (lengthSapces[j] >= mIndex + s.length()) {
                    indexs[1] = j + 1;
                    break;
                }
            }
            return indexs.clone();
        }
        return null;
    }

    /**
     * Returns the region name with the query's range colored, and rebuilds it only when no text is
     * cached or s differs from keyword.
     */
    public SpannableString getSpannableString(String s, Context mContext) {
        if (spannableString == null || !s.equals(keyword)) {
            int[] is;
            // A range taken from the parent is left unshifted, so it lands on the parent's name at
            // the start of the combined text.
            if (parentCity != null) {
                is = parentCity.getIndex(s);
            } else {
                is = getIndex(s);
            }
            String name = regionName;
            spannableString = new SpannableString(name);
            // With no match the plain region name is returned and keyword is cleared, so the
            // next call rebuilds the text.
            keyword = null;
            if (is != null) {
                // The prefix is parentName when it differs from regionName, otherwise the parent
                // city's name if there is a parent.
                if (parentName != null && !parentName.equals(regionName)) {
                    name = parentName + "-" + name;
                } else if (parentCity != null && is != null) {
                    name = parentCity.regionName + "-" + name;
                }

                // Only a match on this city's own name is shifted past the prefix and dash:
                // parentName "AB", regionName "CD" and range [0, 1] give [3, 4] in "AB-CD".
                if (parentCity == null) {
                    if (parentName != null && !parentName.equals(regionName)) {
                        is[0] += parentName.length() + 1;
                        is[1] += parentName.length() + 1;
                    } else if (parentCity != null && is != null) {
                        is[0] += parentCity.regionName.length() + 1;
                        is[1] += parentCity.regionName.length() + 1;
                    }
                }
                spannableString = new SpannableString(name);

                // A range built from the query length or from syllable counts can run past the
                // text, so its end is clamped to the name's length.
                if (is[1] > name.length()) is[1] = name.length();
                spannableString.setSpan(new ForegroundColorSpan(0xff18c621), is[0], is[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Recording s only here makes the next call with the same query reuse the cached
                // text.
                keyword = s;
            }
        }
        return spannableString;
    }


    public NewCity() {
    }

    /**
     * Boxed arguments are unboxed into primitive fields, so a null latitude, longitude,
     * parentCode, regionCode or sortIndex throws NullPointerException.
     */
    public NewCity(long id, Double latitude, Double longitude, Long parentCode, String regionArea, Long regionCode, String regionLevel, String regionMemo, String regionName, String regionPhoneCode, String regionPopulation, String regionPostCode, String firstLetter, String spell, String spellLetter, String spellBySpace, String parentName, String nickName, Integer sortIndex, String nickNameSpell) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.parentCode = parentCode;
        this.regionArea = regionArea;
        this.regionCode = regionCode;
        this.regionLevel = regionLevel;
        this.regionMemo = regionMemo;
        this.regionName = regionName;
        this.regionPhoneCode = regionPhoneCode;
        this.regionPopulation = regionPopulation;
        this.regionPostCode = regionPostCode;
        this.firstLetter = firstLetter;
        this.spell = spell;
        this.spellLetter = spellLetter;
        this.spellBySpace = spellBySpace;
        this.parentName = parentName;
        this.nickName = nickName;
        this.sortIndex = sortIndex;
        this.nickNameSpell = nickNameSpell;
    }

    public Long getId() {
        return id;
    }

    /**
     * The Long is unboxed into the primitive field, so passing null throws NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getParentCode() {
        return parentCode;
    }

    public void setParentCode(Long parentCode) {
        this.parentCode = parentCode;
    }

    public String getRegionArea() {
        return regionArea;
    }

    public void setRegionArea(String regionArea) {
        this.regionArea = regionArea;
    }

    public Long getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(Long regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionLevel() {
        return regionLevel;
    }

    public void setRegionLevel(String regionLevel) {
        this.regionLevel = regionLevel;
    }

    public String getRegionMemo() {
        return regionMemo;
    }

    public void setRegionMemo(String regionMemo) {
        this.regionMemo = regionMemo;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionPhoneCode() {
        return regionPhoneCode;
    }

    public void setRegionPhoneCode(String regionPhoneCode) {
        this.regionPhoneCode = regionPhoneCode;
    }

    public String getRegionPopulation() {
        return regionPopulation;
    }

    public void setRegionPopulation(String regionPopulation) {
        this.regionPopulation = regionPopulation;
    }

    public String getRegionPostCode() {
        return regionPostCode;
    }

    public void setRegionPostCode(String regionPostCode) {
        this.regionPostCode = regionPostCode;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getSpellLetter() {
        return spellLetter;
    }

    public void setSpellLetter(String spellLetter) {
        this.spellLetter = spellLetter;
    }

    public String getSpellBySpace() {
        return spellBySpace;
    }

    public void setSpellBySpace(String spellBySpace) {
        this.spellBySpace = spellBySpace;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    @Override
    public int compareTo(NewCity newCity) {
        return Long.compare(regionCode, newCity.regionCode);
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    /**
     * Parcel readers, including readParcelable for parentCity, rebuild instances through this and
     * the Parcel constructor.
     */
    public static final Creator<NewCity> CREATOR = new Creator<NewCity>() {
        @Override
        public NewCity createFromParcel(Parcel in) {
            return new NewCity(in);
        }

        @Override
        public NewCity[] newArray(int size) {
            return new NewCity[size];
        }
    };

    /**
     * Codes become decimal strings, so regionCode 110000 gives "110000"; spelling, area and memo
     * fields are not carried over.
     */
    public City toCity(){
        City city = new City();
        city.regionName = regionName;
        city.regionCode = ""+regionCode;
        city.nickName = nickName;
        city.latitude =latitude;
        city.longitude =longitude;
        city.parentName =parentName;
        city.parentCode =""+parentCode;
        return city;
    }
    /**
     * Copies region and spelling fields but not id, nickName, nickNameSpell, sortIndex, parentCity
     * or the search cache, so the copy starts with id 0 and no highlight state.
     */
    public NewCity cloneCity() {
        NewCity city = new NewCity();
        city.regionName = regionName;
        city.regionCode = regionCode;
        city.regionArea = regionArea;
        city.regionLevel = regionLevel;
        city.regionMemo = regionMemo;
        city.regionPhoneCode = regionPhoneCode;
        city.regionPopulation = regionPopulation;
        city.regionPostCode = regionPostCode;
        city.parentCode = parentCode;
        city.parentName = parentName;
        city.latitude = latitude;
        city.longitude = longitude;
        city. firstLetter= firstLetter;
        city.spell= spell;
        city.spellLetter= spellLetter;
        city.spellBySpace= spellBySpace;
        city.parentName= parentName;
        return city;
    }

}
