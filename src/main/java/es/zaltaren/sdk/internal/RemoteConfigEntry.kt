package es.zaltaren.sdk.internal

/**
 * One setting of the dashboard's remote configuration: its name and its value as text.
 */
data class RemoteConfigEntry(val name: String, val value: String?)
