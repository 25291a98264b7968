package es.zaltaren.sdk.internal

/**
 * What the positioning engine runs with: the SDK's caches, where the building models it loads are
 * kept and cleared with the rest.
 */
class EngineConfig(@JvmField val cache: ClearableCache)
