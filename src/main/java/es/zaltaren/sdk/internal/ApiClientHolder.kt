package es.zaltaren.sdk.internal

/**
 * The dashboard access of the parts that are not handed one.
 */
object ApiClientHolder {
    @JvmStatic
    lateinit var repository: ApiRepository
}

/**
 * The dashboard access, through the SDK's data repository.
 */
class ApiRepository(@JvmField val dataRepository: DataRepository)
