/*
 * Pairs a Store with two pairs of price strings and a distance, and nests Store as its own
 * Parcelable. Writing an OilStation writes its Store first with writeParcelable, which records the
 * Store class name, and then the four prices and the distance. Reading uses Store's class loader
 * to resolve that name and rebuild the Store through Store.CREATOR before reading the rest in the
 * same order. Unlike the other beans, OilStation does not extend RopResult, and both it and Store
 * have only private Parcel constructors, so outside code cannot write new OilStation() or new
 * Store().
 */
package com.telrazo.ixlebex.oil2wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OilStation implements Parcelable
{
    /**
     * The store and all four price fields are private and reached only through the getters and
     * setters below.
     */
    private Store store;
    private String derv_0_marketPrice;
    private String derv_0_onSalePrice;
    private String lngMarketPrice;
    private String lngOnSalePrice;

    /**
     * distance is public and also wrapped by getDistance and setDistance, so it can be changed
     * either directly or through the setter; no unit is fixed here.
     */
    public double distance;

    public Store getStore()
    {
        return store;
    }

    public void setStore(Store store)
    {
        this.store = store;
    }

    public String getDerv_0_marketPrice()
    {
        return derv_0_marketPrice;
    }

    public void setDerv_0_marketPrice(String derv_0_marketPrice)
    {
        this.derv_0_marketPrice = derv_0_marketPrice;
    }

    public String getDerv_0_onSalePrice()
    {
        return derv_0_onSalePrice;
    }

    public void setDerv_0_onSalePrice(String derv_0_onSalePrice)
    {
        this.derv_0_onSalePrice = derv_0_onSalePrice;
    }

    public String getLngMarketPrice()
    {
        return lngMarketPrice;
    }

    public void setLngMarketPrice(String lngMarketPrice)
    {
        this.lngMarketPrice = lngMarketPrice;
    }

    public String getLngOnSalePrice()
    {
        return lngOnSalePrice;
    }

    public void setLngOnSalePrice(String lngOnSalePrice)
    {
        this.lngOnSalePrice = lngOnSalePrice;
    }

    public double getDistance()
    {
        return distance;
    }

    public void setDistance(double distance)
    {
        this.distance = distance;
    }

    private OilStation(Parcel in)
    {
        // Store's class loader is passed so that readParcelable can resolve the class name written
        // by writeParcelable. A store written as null comes back as null.
        this.store = in.readParcelable(Store.class.getClassLoader());
        this.derv_0_marketPrice = in.readString();
        this.derv_0_onSalePrice = in.readString();
        this.lngMarketPrice = in.readString();
        this.lngOnSalePrice = in.readString();
        this.distance = in.readDouble();
    }

    /**
     * Android looks up this CREATOR by name to rebuild an OilStation, which is the only route to
     * the private constructor from outside the class.
     */
    public static final Creator<OilStation> CREATOR = new Creator<OilStation>()
    {
        @Override
        public OilStation createFromParcel(Parcel source)
        {
            return new OilStation(source);
        }

        @Override
        public OilStation[] newArray(int size)
        {
            return new OilStation[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Store goes first to match the constructor, and flags are passed on so that the nested
        // Store gets the same write flags.
        dest.writeParcelable(this.store, flags);
        dest.writeString(this.derv_0_marketPrice);
        dest.writeString(this.derv_0_onSalePrice);
        dest.writeString(this.lngMarketPrice);
        dest.writeString(this.lngOnSalePrice);
        dest.writeDouble(this.distance);
    }

    /**
     * Holds the shop data for a station: id, address, name, coordinates, a phone, two image links,
     * status and service type. It is parcelled on its own so that OilStation can embed it with
     * writeParcelable.
     */
    public static class Store implements Parcelable
    {
        public long storeId;
        public String storeAddress;
        public String storeName;
        /**
         * lon is written before lat and read back in the same order, so swapping them on only one
         * side would transpose the coordinates.
         */
        public double lon;
        public double lat;
        public String linkerPhone;
        public String licenseUrl;
        public String storeFrontUrl;
        public int status;
        public int serviceType;

        /**
         * The constructor is private, so outside code gets Store instances from CREATOR and not
         * from new.
         */
        private Store(Parcel in)
        {
            this.storeId = in.readLong();
            this.storeAddress = in.readString();
            this.storeName = in.readString();
            this.lon = in.readDouble();
            this.lat = in.readDouble();
            this.linkerPhone = in.readString();
            this.licenseUrl = in.readString();
            this.storeFrontUrl = in.readString();
            this.status = in.readInt();
            this.serviceType = in.readInt();
        }

        public static final Creator<Store> CREATOR = new Creator<Store>()
        {
            @Override
            public Store createFromParcel(Parcel source)
            {
                return new Store(source);
            }

            @Override
            public Store[] newArray(int size)
            {
                return new Store[size];
            }
        };

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Writes a long, two strings, two doubles, three strings and two ints, matching the reads
         * in the constructor above step by step.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeLong(this.storeId);
            dest.writeString(this.storeAddress);
            dest.writeString(this.storeName);
            dest.writeDouble(this.lon);
            dest.writeDouble(this.lat);
            dest.writeString(this.linkerPhone);
            dest.writeString(this.licenseUrl);
            dest.writeString(this.storeFrontUrl);
            dest.writeInt(this.status);
            dest.writeInt(this.serviceType);
        }
    }
}
