package es.zaltaren.sdk.internal;

import java.util.Collection;

/**
 * A route seen as a graph: its nodes and the edges between them.
 */
public interface RouteGraph<N, E> {

    Collection<N> getNodes();

    Collection<E> getEdges();
}
