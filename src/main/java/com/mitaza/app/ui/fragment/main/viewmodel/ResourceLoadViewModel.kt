package com.mitaza.app.ui.fragment.main.viewmodel

import coil.memory.FileUtil
import com.mitaza.app.entity.DownloadZipType
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.entity.ZippedEffectResource

/**
 * Match the given resources against the repository for each effect type and
 * delete the local resources whose repository entries were not matched.
 *
 * @param effectFileType Effect types.
 * @param updateLocal Locally matched resources.
 * @param userId User id.
 * @param list Effect resources to match against the repository.
 * @return [updateLocal] after the unmatched resources were removed.
 */
internal suspend fun ResourceLoadViewModel.matchAndDeleteResourcesAsync(
    effectFileType: Array<out DownloadZipType>,
    updateLocal: MutableList<LocalMediaResource>,
    userId: String,
    list: List<ZippedEffectResource>,
): List<LocalMediaResource> {
    effectFileType.forEach { effectType ->
        val type = effectType.fileType
        resourceRepository.getResources(userId, resourceScope, "$type")
            .let { state ->
                val list2 = FileUtil.valueOrThrow(state).toMutableList()
                val deleteList = mutableListOf<ZippedEffectResource>()
                val updateList = mutableListOf<ZippedEffectResource>()
                list.forEach { it2 ->
                    if (it2.type == effectType.fileType) {
                        // A repository entry is removed once matched, so a later item with the
                        // same id finds nothing and goes to deleteList. Whatever stays in list2
                        // was matched by no item.
                        val item = list2.firstOrNull { item -> item.id == it2.id }
                        if (item == null) {
                            deleteList.add(it2)
                        } else {
                            list2.remove(item)
                            // The item takes the stored entry's userId and _id so the update
                            // addresses that record.
                            it2.userId = item.userId
                            it2._id = item._id
                            updateList.add(it2)
                        }
                    }
                }

                // Drop local media belonging to repository entries left unmatched.
                for (it in list2) {
                    updateLocal.removeIf { resource -> resource.parentFile == FileUtil.nameWithoutExtension(it.name) }
                }
                resourceRepository.deleteResources(deleteList)
                resourceRepository.saveResources(userId, effectType.path, ArrayList(list2), list)
                // Updates are written only in the "all" scope, while delete and sync run in every
                // scope.
                if (updateList.size > 0 && resourceScope == "all") {
                    resourceRepository.updateResources(updateList)
                }
            }
    }
    // Runs once, after every effect type is processed.
    if (resourceScope == "all") {
        updateResourcesAsync(updateLocal)
    }
    return updateLocal
}
