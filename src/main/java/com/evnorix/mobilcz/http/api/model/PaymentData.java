/*
 * Payment redirect data passed between Android components as a Parcelable: the card-service URL,
 * the referer URL and a map of form fields. The Parcel constructor must read the three values in
 * the same order that writeToParcel writes them, or the values shift into the wrong fields.
 */
package com.evnorix.mobilcz.http.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PaymentData implements Parcelable {


    /**
     * Required by the Parcelable contract so that Android can rebuild instances from a Parcel and
     * create typed arrays.
     */
    public static final Parcelable.Creator<PaymentData> CREATOR = new Parcelable.Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel in) {
            return new PaymentData(in);
        }

        @Override
        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };
    private String csUrl;
    private String refererUrl;
    private Map<String, String> redirectForm;

    protected PaymentData(Parcel in) {
        csUrl = in.readString();
        refererUrl = in.readString();
        // Unchecked cast; writeToParcel writes this value as a HashMap.
        redirectForm = (Map<String, String>) in.readSerializable();
    }

    @Override

    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }


    public String getCsUrl() {
        return csUrl;
    }

    public Map<String, String> getRedirectedForm() {
        return redirectForm;
    }

    public String getRefererUrl() {
        return refererUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(csUrl);
        dest.writeString(refererUrl);
        // Copies into a HashMap, which is Serializable, whatever Map implementation the field
        // holds.
        dest.writeSerializable(new HashMap<>(redirectForm));
    }
}
