/*
 * Application subclass that stores itself as a write-once process singleton, so reading it before
 * onCreate, or assigning it twice, throws IllegalStateException. At startup it checks the device
 * model against string-array whitelists to set the dual-track and swap flags. It then initialises
 * the haptic utility and BuglyInit. It blocks until the saved language is read, so locale is ready
 * before any screen starts. The Room database is built lazily on first access and shared through
 * AppDatabase.INSTANCE.
 */
package com.mitaza.app

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.datastore.preferences.preferencesDataStore
import androidx.room.Room
import app.startup.HapticApplication
import com.ralverix.haptic.MitaZaUtils
import com.mitaza.app.data.repositories.MitaZaLocalRepositoryImpl
import com.mitaza.app.db.AppDatabase
import com.mitaza.app.utils.mgr.BuglyInit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MitaZaApplication: HapticApplication() {
    companion object {
        private val instanceHolder = object : ReadWriteProperty<Any?, MitaZaApplication> {
            private var value: MitaZaApplication? = null

            override fun getValue(thisRef: Any?, property: KProperty<*>): MitaZaApplication {
                return value ?: throw IllegalStateException("application not initialized")
            }

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: MitaZaApplication) {
                check(this.value == null) {
                    "application already initialized"
                }
                this.value = value
            }
        }

        var _instance by instanceHolder

        @JvmStatic
        fun getInstance(): MitaZaApplication = _instance
    }

    val dataStore by preferencesDataStore(name = "user_preferences")

    var isMitaZaSupported = false
    var isDoubleTrackDevices = false
    // When set, the explore tab hides its "view all" links.
    var isIncludeAll = false
    var isDoubleTrackSwap = false
    var locale: Locale = Locale.ENGLISH


    /**
     * Applies the stored locale to the app's current resources configuration and derives a context
     * from it. Locale stays English until onCreate has read the saved setting.
     */
    fun createLocalizedContext(): Context {
        val localLocale = locale
        val configuration = resources.configuration
        configuration.setLocale(localLocale)
        return createConfigurationContext(configuration)
    }

    override fun onCreate() {
        super.onCreate()
        _instance = this

        val whiteListSwap = resources.getStringArray(R.array.whitelist_swap)
        // The swap list is checked first, and a model found there gets both flags. Only a model
        // missing from it is looked up in the normal list, which sets dual-track but leaves swap
        // false.
        val swapDevice = whiteListSwap.filter { it == Build.MODEL }.firstOrNull()
        if (swapDevice != null) {
            isDoubleTrackSwap = swapDevice.isNotBlank()
            isDoubleTrackDevices = swapDevice.isNotBlank()
        } else {
            val whiteListNormal = resources.getStringArray(R.array.whitelist_normal)
            val normalDevice = whiteListNormal.filter { it == Build.MODEL }.firstOrNull()
            normalDevice?.let {
                isDoubleTrackDevices = normalDevice.isNotBlank()
            }
        }

        Log.d("MitaZaApplication", "isDoubleTrackDevices: $isDoubleTrackDevices ，isDoubleTrackSwap：$isDoubleTrackSwap")

        MitaZaUtils.getInstance().init(this)
        // Swap mode is passed to the utility only for dual-track devices, and only after init.
        if (_instance.isDoubleTrackDevices) {
            MitaZaUtils.getInstance().switchHaptic(_instance.isDoubleTrackSwap)
        }
        isMitaZaSupported = MitaZaUtils.getInstance().isSupportedMitaZa

        Log.i("MitaZaApplication", "App: 2.3.14, SDK: 2.1.10_20230731, isMitaZaSupported: $isMitaZaSupported")
        // Blocks the main thread until the first stored preferences arrive.
        runBlocking {
            BuglyInit.init(_instance)

            //load cache data
            dataStore.data
                .map { preferences ->
                    val language = preferences[MitaZaLocalRepositoryImpl.PreferenceKeys.LanguageKey] ?: resources.configuration.locales[0].language
                    // The comparison uses the language code only. A saved or system "zh" from any
                    // region gives Locale.CHINA, and anything else, such as "fr", gives English.
                    if (language == Locale.CHINA.language) {
                        Locale.CHINA
                    } else {
                        Locale.ENGLISH
                    }
                }
                .first()
                .let {
                    locale = it
                }
        }
    }

    /**
     * Builds the database under a lock on AppDatabase with migrations 13 to 16. Room falls back to
     * a destructive rebuild when no migration path exists, downgrades included.
     */
    val database by lazy {
        AppDatabase.INSTANCE ?: synchronized(AppDatabase) {
            Room.databaseBuilder(applicationContext, AppDatabase::class.java, "app_database")
                .addMigrations(
                    AppDatabase.MIGRATION_13_14, AppDatabase.MIGRATION_14_15, AppDatabase.MIGRATION_15_16
                )
                .fallbackToDestructiveMigrationOnDowngrade()
                .fallbackToDestructiveMigration()
                .build().also {
                    AppDatabase.INSTANCE = it
                }
        }
    }
}
