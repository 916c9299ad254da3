package com.mitaza.app.entity.type

/**
 * @desï¼šCustomize 3P and display the status
 */
sealed class CreatorMoreStatus {
    /**
     * These singletons carry no data, so checking one with is or == gives the same result.
     */
    object Scan : CreatorMoreStatus()//Scan: indicates the scanning status

    object History : CreatorMoreStatus()//History: History status

    object Usb : CreatorMoreStatus()//Usb: The USB status
}
