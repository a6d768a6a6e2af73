/*
 * Dagger factory for DataManager. Each get() asks the provider for a RibotsService, constructs a
 * new DataManager with it, then passes that object through the members injector before returning
 * it.
 */
package com.zalmedor.kitasatu.data;

import com.zalmedor.kitasatu.data.remote.RibotsService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DataManager_Factory implements Factory<DataManager> {
  private final MembersInjector<DataManager> dataManagerMembersInjector;

  private final Provider<RibotsService> ribotsServiceProvider;

  public DataManager_Factory(
      MembersInjector<DataManager> dataManagerMembersInjector,
      Provider<RibotsService> ribotsServiceProvider) {
    // The asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails in get().
    assert dataManagerMembersInjector != null;
    this.dataManagerMembersInjector = dataManagerMembersInjector;
    assert ribotsServiceProvider != null;
    this.ribotsServiceProvider = ribotsServiceProvider;
  }

  @Override
  public DataManager get() {
    return MembersInjectors.injectMembers(
        dataManagerMembersInjector, new DataManager(ribotsServiceProvider.get()));
  }

  /**
   * Static alternative to the constructor; each call returns a new factory.
   */
  public static Factory<DataManager> create(
      MembersInjector<DataManager> dataManagerMembersInjector,
      Provider<RibotsService> ribotsServiceProvider) {
    return new DataManager_Factory(dataManagerMembersInjector, ribotsServiceProvider);
  }
}
