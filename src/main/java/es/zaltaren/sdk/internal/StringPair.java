/*
 * Immutable pair of two strings, with no equals or hashCode of its own.
 */
package es.zaltaren.sdk.internal;

public class StringPair {

    public final String key;
    public final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
