/*
 * Builds the object graph behind AppComponent and fills presenters with a shared ApiRepository.
 * initialize() wires a chain of providers: base URL, Context, cache dir, debug flag, converter and
 * interceptor config feed ApiClient. ApiClient feeds ApiService, and ApiService feeds
 * ApiRepository. Each provider is wrapped in DoubleCheck, so every value is created at most once
 * per component, and only on its first get(). The inject methods that have work to do all call
 * repositoryProvider.get(). The first of them to run therefore resolves the whole chain, and later
 * calls reuse the same instances.
 */
package com.soldalin.puzzle.di;

import android.content.Context;

import com.soldalin.puzzle.network.ApiClient;
import com.soldalin.puzzle.network.ApiService;
import com.soldalin.puzzle.repository.ApiRepository;
import com.soldalin.puzzle.ui.module.LaunchPresent;
import com.soldalin.puzzle.ui.module.MainPresent;
import com.soldalin.puzzle.ui.module.MainPresentInjector;
import com.soldalin.puzzle.ui.module.UploadImagesPresent;
import com.soldalin.puzzle.ui.module.UploadImagesPresentInjector;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryPickPresent;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryPickPresentInjector;
import com.soldalin.puzzle.ui.module.mine.FeedbackPresent;
import com.soldalin.puzzle.ui.module.mine.FeedbackPresentInjector;
import com.soldalin.puzzle.ui.module.mine.SettingPresent;
import com.soldalin.puzzle.ui.module.mine.SettingPresentInjector;
import com.soldalin.puzzle.ui.module.update.UpDownLoadService;
import com.soldalin.puzzle.ui.module.update.UpdateServiceInjector;
import com.soldalin.puzzle.ui.module.update.VersionPresent;
import com.soldalin.puzzle.ui.module.update.VersionPresentInjector;
import com.soldalin.puzzle.ui.webgroup.WebFragmentPresent;
import com.soldalin.puzzle.ui.webgroup.WebPresent;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import retrofit2.Converter;

public final class DaggerAppComponent implements AppComponent {
    private Provider<String> baseUrlProvider;
    private Provider<Context> contextProvider;
    private Provider<File> cacheDirProvider;
    private Provider<Boolean> debugProvider;
    private Provider<Converter.Factory> converterFactoryProvider;
    private Provider<ApiClient.InterceptorProvider> httpConfigProvider;
    private Provider<ApiClient> retrofitProvider;
    private Provider<ApiService> apiServiceProvider;
    /**
     * This is the single provider read by every populated inject method. Because it is
     * DoubleCheck-wrapped, all presenters and the update service receive one ApiRepository per
     * component.
     */
    private Provider<ApiRepository> repositoryProvider;

    /**
     * The constructor is private, so instances come only from Builder.build(), which has already
     * checked that appModule is set.
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The order of assignments matters. Each create(...) call captures the current value of the
     * provider fields passed to it, so a provider must be assigned before any factory that uses
     * it. If cacheDirProvider were assigned above contextProvider, for example, the cache-dir
     * factory would hold null and fail on first get().
     */
    private void initialize(final Builder builder) {
        this.baseUrlProvider = DoubleCheck.provider(BaseUrlFactory.create(builder.networkModule));
        this.contextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
        this.cacheDirProvider =
                DoubleCheck.provider(
                        NetworkModule_ProvideCacheDirFactory.create(
                                builder.networkModule, contextProvider));
        this.debugProvider = DoubleCheck.provider(NetworkModule_ProvideDebugFactory.create(builder.networkModule));
        this.converterFactoryProvider =
                DoubleCheck.provider(NetworkModule_ProvideConverterFactoryFactory.create(builder.networkModule));
        this.httpConfigProvider =
                DoubleCheck.provider(NetworkModule_ProvideHttpConfigFactory.create(builder.networkModule));
        // ApiClient depends on five providers. DoubleCheck defers the call into ApiClientFactory
        // until the first retrofitProvider.get(), which happens when apiServiceProvider is first
        // resolved.
        this.retrofitProvider =
                DoubleCheck.provider(
                        ApiClientFactory.create(
                                builder.networkModule,
                                baseUrlProvider,
                                cacheDirProvider,
                                debugProvider,
                                converterFactoryProvider,
                                httpConfigProvider));
        this.apiServiceProvider =
                DoubleCheck.provider(NetworkModule_ProvideApiServiceFactory.create(builder.networkModule, retrofitProvider));
        // This is the end of the chain. repositoryProvider.get() pulls apiServiceProvider, which
        // pulls retrofitProvider and, through it, the base URL, cache dir, debug, converter and
        // interceptor providers.
        this.repositoryProvider =
                DoubleCheck.provider(RepositoryFactory.create(builder.networkModule, apiServiceProvider));
    }

    @Override
    public void inject(LaunchPresent launchPresent) {
    }

    @Override
    public void inject(MainPresent mainPresent) {
        injectMainPresent(mainPresent);
    }

    @Override
    public void inject(UploadImagesPresent uploadImagesPresent) {
        injectUploadImagesPresent(uploadImagesPresent);
    }

    @Override
    public void inject(GalleryPickPresent galleryPickPresent) {
        injectGalleryPickPresent(galleryPickPresent);
    }

    @Override
    public void inject(FeedbackPresent feedbackPresent) {
        injectFeedbackPresent(feedbackPresent);
    }

    @Override
    public void inject(SettingPresent settingPresent) {
        injectSettingPresent(settingPresent);
    }

    @Override
    public void inject(UpDownLoadService service) {
        injectUpDownLoadService(service);
    }

    @Override
    public void inject(VersionPresent versionPresent) {
        injectVersionPresent(versionPresent);
    }

    @Override
    public void inject(WebFragmentPresent webFragmentPresent) {
    }

    @Override
    public void inject(WebPresent webPresent) {
    }

    /**
     * Each injectX helper passes the shared repository to that class's injector and returns the
     * same instance it was given. The first call made on a component triggers construction of the
     * network chain.
     */
    private UpDownLoadService injectUpDownLoadService(
            UpDownLoadService instance) {
        UpdateServiceInjector.inject(instance, repositoryProvider.get());
        return instance;
    }

    private VersionPresent injectVersionPresent(
            VersionPresent instance) {
        VersionPresentInjector.inject(instance, repositoryProvider.get());
        return instance;
    }

    private SettingPresent injectSettingPresent(
            SettingPresent instance) {
        SettingPresentInjector.injectApi(instance, repositoryProvider.get());
        return instance;
    }

    private MainPresent injectMainPresent(
            MainPresent instance) {
        MainPresentInjector.injectApi(instance, repositoryProvider.get());
        return instance;
    }

    private FeedbackPresent injectFeedbackPresent(
            FeedbackPresent instance) {
        FeedbackPresentInjector.injectApi(instance, repositoryProvider.get());
        return instance;
    }

    private GalleryPickPresent injectGalleryPickPresent(
            GalleryPickPresent instance) {
        GalleryPickPresentInjector.injectApi(instance, repositoryProvider.get());
        return instance;
    }

    private UploadImagesPresent injectUploadImagesPresent(
            UploadImagesPresent instance) {
        UploadImagesPresentInjector.injectApi(instance, repositoryProvider.get());
        return instance;
    }

    /**
     * Collects modules before construction. Only AppModule has a setter, so NetworkModule always
     * comes from its no-argument constructor inside build().
     */
    public static final class Builder {
        private NetworkModule networkModule;
        private AppModule appModule;

        private Builder() {
        }

        /**
         * build() fails with IllegalStateException if appModule(...) was never called, because the
         * Context provider has no default.
         */
        public AppComponent build() {
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // checkNotNull rejects a null module here with NullPointerException. The later check
            // in build() therefore only catches the case where appModule(...) was never called.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
