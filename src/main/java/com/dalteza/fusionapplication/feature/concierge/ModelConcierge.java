/*
 * Concierge services moved between screens as a Parcelable that wraps Java serialization.
 * writeToParcel writes the whole object with writeSerializable, and CREATOR reads it back with
 * readSerializable and a cast. Every object held in Service's fields, such as ExternalLinks, must
 * therefore be serializable as well, or writing the parcel fails.
 */
package com.dalteza.fusionapplication.feature.concierge;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalteza.fusionapplication.data.model.ExternalLinks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The concierge services of one load; parcelled as its serialized form. */
public class ModelConcierge implements Serializable, Parcelable {

    /**
     * Starts as an empty list, so a new instance never has a null list. Callers such as
     * ConciergeRequestFragment pick a service from it by position.
     */
    public List<Service> listConcierge = new ArrayList<>();

    /**
     * readOnly is text rather than a boolean. loan marks the services that
     * ConciergeRequestFragment treats as loans, showing the banner-board note and using the loan
     * payment type.
     */
    public static class Service implements Serializable {
        public String serviceID;
        public String title;
        public String description;
        public String readOnly;
        public String buttonText;
        public List<String> listImages;
        public ExternalLinks externalLinks;
        public String imageURL;
        public double price;
        public String frequency;
        public boolean loan;
    }

    /**
     * createFromParcel casts whatever readSerializable returns, so the parcel must hold the
     * ModelConcierge that writeToParcel wrote.
     */
    public static final Creator<ModelConcierge> CREATOR = new Creator<ModelConcierge>() {
        @Override
        public ModelConcierge createFromParcel(Parcel in) {
            return (ModelConcierge) in.readSerializable();
        }

        @Override
        public ModelConcierge[] newArray(int size) {
            return new ModelConcierge[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
