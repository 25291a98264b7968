package es.zaltaren.sdk.model.directions;

/**
 * A limit the route search had to respect, reported with the route.
 */
public class Restriction {
}
