/*
 * Dagger factory that calls ApplicationModule.provideRibotsService on every get() and rejects a
 * null result with a NullPointerException, since the method is not @Nullable; caching comes from
 * the DoubleCheck wrapper in the component.
 */
package com.zalmedor.kitasatu.injection.module;

import com.zalmedor.kitasatu.data.remote.RibotsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideRibotsServiceFactory implements Factory<RibotsService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideRibotsServiceFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RibotsService get() {
    return Preconditions.checkNotNull(
        module.provideRibotsService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RibotsService> create(ApplicationModule module) {
    return new ApplicationModule_ProvideRibotsServiceFactory(module);
  }
}
