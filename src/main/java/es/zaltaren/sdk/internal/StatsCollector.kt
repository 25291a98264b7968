package es.zaltaren.sdk.internal

/**
 * Counts what the positioning did in a session.
 */
class StatsCollector
