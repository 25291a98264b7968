/*
 * Declares a single callback named for positioning being impossible without a model.
 */
package es.zaltaren.maps.internal;

public interface ModelMissingListener {
    void showPositioningImpossibleDueToLackOfModel();
}
