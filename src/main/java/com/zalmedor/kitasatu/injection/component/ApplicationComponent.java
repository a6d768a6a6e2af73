/*
 * Dagger component scoped @Singleton and built from ApplicationModule; it exposes one shared
 * DataManager and can inject a MyFirebaseMessagingService.
 */
package com.zalmedor.kitasatu.injection.component;

import com.zalmedor.kitasatu.data.DataManager;
import com.zalmedor.kitasatu.data.firebase.MyFirebaseMessagingService;
import com.zalmedor.kitasatu.injection.module.ApplicationModule;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    void inject(MyFirebaseMessagingService service);

    DataManager dataManager();
}
