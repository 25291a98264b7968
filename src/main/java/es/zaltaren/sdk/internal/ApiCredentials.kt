package es.zaltaren.sdk.internal

/**
 * An account's credentials: its user (e-mail) and its password or API key.
 */
class ApiCredentials(@JvmField val user: String, @JvmField val password: String?, @JvmField val apiKey: String?)
