package es.zaltaren.sdk.internal;

/**
 * Tells the state of the positioning service to the parts that follow its session.
 */
public interface StateProvider {
}
