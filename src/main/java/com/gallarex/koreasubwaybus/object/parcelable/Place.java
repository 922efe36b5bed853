/*
 * A named point with x and y coordinates and an arrival time string, used as the start and end of
 * the legs in this package. The constructor sets the name and coordinates. The arrival time is set
 * later through setArrivalTime and stays null until then. The parcel holds the name, x, y and
 * arrival time in that order.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class Place implements Parcelable {

    private String place_name;
    private String arrivalTime;
    private double coordinates_x;
    private double coordinates_y;

    public double getX()
    {
        return coordinates_x;
    }

    public double getY()
    {
        return coordinates_y;
    }

    public String printPlaceName() {
        return place_name;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String value) {
        arrivalTime = value;
    }

    public Place(String place_name, double coordinates_x, double coordinates_y) {
        this.place_name = place_name;
        this.coordinates_x = coordinates_x;
        this.coordinates_y = coordinates_y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(place_name);
        dest.writeDouble(coordinates_x);
        dest.writeDouble(coordinates_y);
        dest.writeString(arrivalTime);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        public Place createFromParcel(Parcel source) {
            String place_name = source.readString();
            double coordinates_x = source.readDouble();
            double coordinates_y = source.readDouble();
            String arrivalTime = source.readString();
            // The constructor takes no arrival time, so the value read from the parcel is applied
            // afterwards with setArrivalTime. A null arrival time therefore comes back as null.
            Place place = new Place(place_name, coordinates_x, coordinates_y);
            place.setArrivalTime(arrivalTime);

            return place;
        }

        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
