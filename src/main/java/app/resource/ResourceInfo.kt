package app.resource

/**
 * Describes a resource by id, name, size and priority.
 */
interface ResourceInfo {
    fun resourceId(): String
    fun resourceName(): String
    fun resourceSize(): Long
    /**
     * No range or ordering of priority values is enforced here.
     */
    fun priority(): Int
}
