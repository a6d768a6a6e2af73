/*
 * Dagger's implementation of ApplicationComponent. The Builder insists on an ApplicationModule,
 * and initialize then chains providers so that the module's RibotsService feeds the DataManager
 * factory. Both providers are wrapped in DoubleCheck, so each object is made on the first get()
 * and then reused for the life of this component.
 */
package com.zalmedor.kitasatu.injection.component;

import com.zalmedor.kitasatu.data.DataManager;
import com.zalmedor.kitasatu.data.DataManager_Factory;
import com.zalmedor.kitasatu.data.firebase.MyFirebaseMessagingService;
import com.zalmedor.kitasatu.data.remote.RibotsService;
import com.zalmedor.kitasatu.injection.module.ApplicationModule;
import com.zalmedor.kitasatu.injection.module.ApplicationModule_ProvideRibotsServiceFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<RibotsService> provideRibotsServiceProvider;

  private Provider<DataManager> dataManagerProvider;

  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Set up first because the DataManager factory below takes this provider as its input.
    this.provideRibotsServiceProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideRibotsServiceFactory.create(builder.applicationModule));

    this.dataManagerProvider =
        DoubleCheck.provider(
            DataManager_Factory.create(
                MembersInjectors.<DataManager>noOp(), provideRibotsServiceProvider));
  }

  @Override
  public void inject(MyFirebaseMessagingService service) {
    // No members are injected, so the service is left as it is.
    MembersInjectors.<MyFirebaseMessagingService>noOp().injectMembers(service);
  }

  @Override
  public DataManager dataManager() {
    return dataManagerProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public ApplicationComponent build() {
      // A missing module fails at build time, before any provider runs.
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull rejects a null module here, at the setter.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
