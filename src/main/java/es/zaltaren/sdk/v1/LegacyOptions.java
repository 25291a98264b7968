package es.zaltaren.sdk.v1;

/**
 * The options of the v1 positioning API that the positioning engine still honours.
 */
public class LegacyOptions {
}
