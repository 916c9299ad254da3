package com.mitaza.app.entity.type

/**
 * @des：The privacy policy type
 */
sealed class PrivacyType{
    /**
     * Just two cases exist, so any branch on PrivacyType picks between these.
     */
    object PrivacyTypeUpdate: PrivacyType()//PrivacyTypeUpdate: Indicates the upgrade type

    object PrivacyTypeFirst: PrivacyType()//PrivacyTypeFirst: The first time in
}
