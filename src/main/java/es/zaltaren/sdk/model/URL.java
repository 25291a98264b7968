/*
 * Wraps one string, possibly null, as a Parcelable value whose equality, hash and text are those
 * of the string.
 */
package es.zaltaren.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Address of a file the dashboard serves, such as a floor map or a logo.
 */
public class URL implements Parcelable {

    public static final Parcelable.Creator<URL> CREATOR = new Parcelable.Creator<URL>() {
        @Override
        public URL createFromParcel(Parcel source) {
            // Reads the single string that writeToParcel writes; a null that was written comes
            // back as null.
            return new URL(source.readString());
        }

        @Override
        public URL[] newArray(int size) {
            return new URL[size];
        }
    };

    private final String url;

    public URL(String url) {
        this.url = url;
    }

    public String asStringURL() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        URL that = (URL) o;
        // Two instances are equal when both strings are null or both are equal. hashCode uses 0
        // for null to match.
        return url != null ? url.equals(that.url) : that.url == null;
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Returns the raw string, which is null when the url is.
        return url;
    }
}
