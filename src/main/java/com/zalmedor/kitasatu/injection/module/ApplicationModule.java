/*
 * Dagger module that exposes the Application given to its constructor as itself and as the
 * ApplicationContext-qualified Context, and builds the RibotsService.
 */
package com.zalmedor.kitasatu.injection.module;

import android.app.Application;
import android.content.Context;

import com.zalmedor.kitasatu.data.remote.RibotsService;
import com.zalmedor.kitasatu.injection.ApplicationContext;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {
    protected final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    @Provides
    @ApplicationContext
    Context provideApplicationContext() {
        return this.application;
    }

    /**
     * Singleton scope makes the component create the service once through its Creator and reuse it
     * for every injection in that component.
     */
    @Provides
    @Singleton
    RibotsService provideRibotsService() {
        return RibotsService.Creator.newRibotsService();
    }

}
