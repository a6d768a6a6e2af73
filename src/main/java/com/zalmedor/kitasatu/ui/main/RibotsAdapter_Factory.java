/*
 * Dagger factory for RibotsAdapter. Each get() creates a new adapter with its empty list, passes
 * it through the adapter's members injector and returns it.
 */
package com.zalmedor.kitasatu.ui.main;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RibotsAdapter_Factory implements Factory<RibotsAdapter> {
  private final MembersInjector<RibotsAdapter> ribotsAdapterMembersInjector;

  public RibotsAdapter_Factory(MembersInjector<RibotsAdapter> ribotsAdapterMembersInjector) {
    assert ribotsAdapterMembersInjector != null;
    this.ribotsAdapterMembersInjector = ribotsAdapterMembersInjector;
  }

  @Override
  public RibotsAdapter get() {
    // MembersInjectors.injectMembers returns the same adapter it was given, after member
    // injection.
    return MembersInjectors.injectMembers(ribotsAdapterMembersInjector, new RibotsAdapter());
  }

  public static Factory<RibotsAdapter> create(
      MembersInjector<RibotsAdapter> ribotsAdapterMembersInjector) {
    return new RibotsAdapter_Factory(ribotsAdapterMembersInjector);
  }
}
