/*
 * Carries an SDK error as a value copied from a mutable Builder, and moves it through Android
 * Parcels. writeToParcel writes code, domain ordinal, message and extras in that order, and
 * CREATOR reads them back in that same order into a fresh Builder. The domain travels as its
 * ordinal, so the writing and the reading side must share the same Domain order.
 */
package es.zaltaren.sdk.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.error.Error;

/**
 * The SDK's {@link Error}: a code within a domain, a message and extras (such as the error that
 * caused it), built through {@link Builder}.
 */
public class ErrorBundle implements Error {

    public static final Parcelable.Creator<ErrorBundle> CREATOR = new Parcelable.Creator<ErrorBundle>() {
        @Override
        public ErrorBundle createFromParcel(Parcel source) {
            Builder builder = new Builder();
            builder.code = source.readInt();
            // The int is an index into Domain.values(); an index past the end throws
            // ArrayIndexOutOfBoundsException.
            builder.domain = Domain.values()[source.readInt()];
            builder.message = source.readString();
            // The class loader of this class is passed so that Parcelables inside the extras can
            // be rebuilt.
            builder.extras = source.readBundle(ErrorBundle.class.getClassLoader());
            return new ErrorBundle(builder);
        }

        @Override
        public ErrorBundle[] newArray(int size) {
            return new ErrorBundle[size];
        }
    };

    public final int code;
    public final Domain domain;
    public final String message;
    public final Bundle extras;

    public ErrorBundle(Builder builder) {
        // Fields are copied from the builder once, so later changes to the builder's fields don't
        // reach this error, though extras is the same Bundle object.
        code = builder.code;
        domain = builder.domain;
        message = builder.message;
        extras = builder.extras;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public Domain getDomain() {
        return domain;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(domain.ordinal());
        dest.writeString(message);
        dest.writeBundle(extras);
    }

    @Override
    public String toString() {
        return "Error{domain=" + domain + ", code=" + code + ", message=" + message + '}';
    }

    public static class Builder {
        /**
         * The defaults are the INTERNAL domain, code 0, an empty message and a new Bundle, so a
         * builder that is never filled still gives a domain with an ordinal to write.
         */
        public Domain domain = Domain.INTERNAL;
        public int code;
        public String message = "";
        public Bundle extras = new Bundle();
    }

    /**
     * The builder that building-information errors are made with.
     */
    public static class ErrorInfoBuilder extends Builder {
    }
}
