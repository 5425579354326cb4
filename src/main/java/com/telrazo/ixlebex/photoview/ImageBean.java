/*
 * Carries one picture's description between screens as a Parcelable: where it lives (a file path
 * when isLocal, otherwise a url), caption texts, its list index, size bounds and modification
 * time. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order and
 * with the same types. isChoiced is not written, so a bean rebuilt from a parcel always starts
 * unchosen. equals and hashCode both depend only on path, compared without regard to letter case.
 */
package com.telrazo.ixlebex.photoview;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable {
    public String path;
    public String url;
    public boolean isLocal;
    public boolean isChoiced = false;

    public String name;//标题
    public String time;//时间
    public String address;

    public int index;
    public int maxWidth;
    public int maxHeight;
    public long lastModifyTime;

    /**
     * Reads the fields back in exactly the order writeToParcel writes them; moving or adding a
     * field on only one side shifts every later read onto the wrong value.
     */
    public static Parcelable.Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }

        public ImageBean createFromParcel(Parcel source) {
            ImageBean imageBean = new ImageBean();
            imageBean.path = source.readString();
            imageBean.url = source.readString();

            // The flag arrives as an int: 0 means local and any other value means remote,
            // mirroring the 0 or 1 written below.
            int i = source.readInt();
            if (i == 0) {
                imageBean.isLocal = true;
            } else {
                imageBean.isLocal = false;
            }

            imageBean.name = source.readString();
            imageBean.time = source.readString();
            imageBean.address = source.readString();

            imageBean.index = source.readInt();

            imageBean.maxWidth = source.readInt();
            imageBean.maxHeight = source.readInt();
            imageBean.lastModifyTime = source.readLong();

            return imageBean;
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(url);

        if (isLocal) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
        }

        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(address);

        dest.writeInt(index);

        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
        dest.writeLong(lastModifyTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equal when the paths match ignoring case, or when o is the same instance. A null or
     * non-ImageBean argument, or a null path, otherwise ends in the caught exception and returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        try {
            ImageBean i = ((ImageBean) o);

            if (path.equalsIgnoreCase(i.path)) {
                return true;
            } else {
                return super.equals(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Folds each char through upper and then lower case and mixes it the way String.hashCode does,
     * so "A.jpg" and "a.jpg" hash alike, as equals requires. For "Ab" the steps are 97, then
     * 31*97+98 = 3105. A null path gives 0.
     */
    @Override
    public int hashCode() {
        if (path == null) {
            return 0;
        }
        int h = 0;
        for (int k = 0; k < path.length(); k++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(k)));
        }
        return h;
    }


}
