/*
 * Builds each screen's ViewModel from one shared set of six API dependencies, which must be
 * assigned on the companion object before the first ViewModel that needs them is requested. The
 * companion implements the factory interface by delegating to a private instance, so the companion
 * itself can be handed to ViewModelProvider as a factory. create matches the requested class
 * against a fixed list and calls that ViewModel's constructor with the dependencies it takes.
 * Classes not on the list throw.
 */
package com.mitaza.app.ui

import app.remote.api.AppApiService
import app.remote.api.HeApi
import app.remote.api.LocalEffectApi
import app.remote.api.PreviewEffectApi
import app.remote.api.UserApi
import app.remote.api.ZippedEffectApi
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mitaza.app.MainViewModel
import com.mitaza.app.ui.fragment.community.CommunityScanViewModel
import com.mitaza.app.ui.fragment.customize.CustomizeAudioViewModel
import com.mitaza.app.ui.fragment.customize.CustomizeVideoViewModel
import com.mitaza.app.ui.fragment.explore.ExploreItemViewModel
import com.mitaza.app.ui.fragment.feedback.FeedBackViewModel
import com.mitaza.app.ui.fragment.game.GuessBallViewModel
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryEditViewModel
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryViewModel
import com.mitaza.app.ui.fragment.login.LoginViewModel
import com.mitaza.app.ui.fragment.main.viewmodel.CreatorViewModel
import com.mitaza.app.ui.fragment.main.viewmodel.ExploreViewModel
import com.mitaza.app.ui.fragment.main.viewmodel.ForceUpdateViewModel
import com.mitaza.app.ui.fragment.main.viewmodel.PersonalViewModel
import com.mitaza.app.ui.fragment.password.ForgotPasswordViewModel
import com.mitaza.app.ui.fragment.password.ResetPasswordViewModel
import com.mitaza.app.ui.fragment.pattern.viewmodel.DoublePatternViewModel
import com.mitaza.app.ui.fragment.pattern.viewmodel.PatternViewModel
import com.mitaza.app.ui.fragment.preview.SocketIOViewModel
import com.mitaza.app.ui.fragment.preview.USBConnViewModel
import com.mitaza.app.ui.fragment.register.RegisterViewModel
import com.mitaza.app.ui.fragment.settings.LogoffViewModel
import com.mitaza.app.ui.fragment.splash.SplashViewModel
import com.mitaza.app.ui.fragment.video.VideoPlayViewModel

/**
 * The private constructor means instances come only from the companion, which builds two: the
 * delegate and instance.
 */
class MitaZaViewModelFactory private constructor() : ViewModelProvider.Factory {

    /**
     * The delegate's create reads these companion properties, so the delegate, instance and any
     * other path into create all see the same repositories.
     */
    companion object : ViewModelProvider.Factory by MitaZaViewModelFactory() {
        /**
         * Each lateinit property throws UninitializedPropertyAccessException when a branch reads
         * it before it is set. USBConnViewModel and SocketIOViewModel read none of them, so they
         * work without setup.
         */
        lateinit var apiRepository: AppApiService
        lateinit var localRepository: UserApi
        lateinit var assetsRepository: LocalEffectApi
        lateinit var resourceRepository: ZippedEffectApi
        lateinit var heRepository: HeApi
        lateinit var importRepository:PreviewEffectApi

        /**
         * This is a separate object from the companion's delegate. It behaves the same way because
         * all state lives in the companion.
         */
        val instance = MitaZaViewModelFactory()
    }

    /**
     * Every call returns a new ViewModel. Caching is left to the ViewModelStore that calls this
     * factory.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The generic bound already restricts T to ViewModel. This check only catches callers that
        // pass an unchecked Class.
        if (!ViewModel::class.java.isAssignableFrom(modelClass)) {
            throw IllegalStateException("Unknown viewmodel class name: ${modelClass.simpleName}")
        }
        // The when compares Class objects with equals, so only exact classes match. A subclass of
        // a listed ViewModel falls through to the else branch. The final as T cast is unchecked
        // but holds, because each branch builds the class it matched.
        return when (modelClass) {
            SplashViewModel::class.java -> {
                SplashViewModel(apiRepository, localRepository,assetsRepository)
            }
            ForceUpdateViewModel::class.java -> {
                ForceUpdateViewModel(apiRepository)
            }
            MainViewModel::class.java -> {
                // MainViewModel takes five dependencies, more than any other entry. It takes every
                // repository except assetsRepository.
                MainViewModel(apiRepository, localRepository,resourceRepository,heRepository,importRepository)
            }
            LoginViewModel::class.java -> {
                LoginViewModel(apiRepository, localRepository,heRepository)
            }
            RegisterViewModel::class.java -> {
                RegisterViewModel(apiRepository)
            }
            PersonalViewModel::class.java -> {
                PersonalViewModel(apiRepository, localRepository)
            }
            LogoffViewModel::class.java -> {
                LogoffViewModel(apiRepository, localRepository)
            }
            ResetPasswordViewModel::class.java -> {
                ResetPasswordViewModel(apiRepository, localRepository)
            }
            ForgotPasswordViewModel::class.java -> {
                ForgotPasswordViewModel(apiRepository, localRepository)
            }
            PatternViewModel::class.java ->{
                PatternViewModel(heRepository,localRepository)
            }
            DoublePatternViewModel::class.java ->{
                DoublePatternViewModel(heRepository,localRepository, assetsRepository)
            }
            ExploreItemViewModel::class.java ->{
                ExploreItemViewModel(assetsRepository)
            }
            CustomizeVideoViewModel::class.java ->{
                CustomizeVideoViewModel(apiRepository,localRepository,resourceRepository,assetsRepository)
            }
            FeedBackViewModel::class.java ->{
                FeedBackViewModel(apiRepository)
            }
            CustomizeAudioViewModel::class.java ->{
                CustomizeAudioViewModel(apiRepository,localRepository,resourceRepository,assetsRepository)
            }
            VideoPlayViewModel::class.java ->{
                VideoPlayViewModel(localRepository)
            }
            PreviewEffectHistoryViewModel::class.java ->{
                PreviewEffectHistoryViewModel(localRepository,importRepository)
            }
            PreviewEffectHistoryEditViewModel::class.java ->{
                PreviewEffectHistoryEditViewModel(heRepository,localRepository,importRepository)
            }
            ExploreViewModel::class.java ->{
                ExploreViewModel(assetsRepository,apiRepository,localRepository,resourceRepository)
            }
            CreatorViewModel::class.java ->{
                CreatorViewModel(heRepository,localRepository,assetsRepository,importRepository)
            }
            USBConnViewModel::class.java ->{
                // This entry and SocketIOViewModel take no constructor arguments.
                USBConnViewModel()
            }
            SocketIOViewModel::class.java ->{
                SocketIOViewModel()
            }
            GuessBallViewModel::class.java ->{
                GuessBallViewModel(localRepository,assetsRepository)
            }
            // Arguments are passed by position in each constructor's own order, which differs
            // between entries. Here localRepository comes before apiRepository, so a new entry
            // must follow its constructor rather than copy a neighbour.
            CommunityScanViewModel::class.java ->{
                CommunityScanViewModel(localRepository, apiRepository, resourceRepository)
            }
            else -> throw IllegalStateException("ViewModel class ${modelClass.simpleName} is not registered.")
        } as T
    }
}
