package app.resource

import com.mitaza.app.domain.model.MitaZaException

/**
 * Generic state holder for a resource.
 */
sealed class ResourceState<T : ResourceInfo>(
    val payload: T,
) {
    class Ready<T : ResourceInfo>(payload: T) : ResourceState<T>(payload)
    class Located<T : ResourceInfo>(payload: T, val path: String) : ResourceState<T>(payload)
    // The path is only checked, not kept.
    class Missing<T : ResourceInfo>(payload: T, path: String) : ResourceState<T>(payload)
    /**
     * This size is kept apart from payload.resourceSize(); nothing ties the two.
     */
    class Sized<T : ResourceInfo>(payload: T, val size: Long) : ResourceState<T>(payload)
    /**
     * Only a MitaZaException is accepted, but it is exposed as Throwable, so callers must cast to
     * get the narrower type.
     */
    class Failed<T : ResourceInfo>(payload: T, throwable: MitaZaException) : ResourceState<T>(payload) {
        val exception: Throwable = throwable
    }
}
