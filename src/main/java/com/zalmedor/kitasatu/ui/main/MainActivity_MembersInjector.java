/*
 * Dagger members injector for MainActivity, built from providers for MainPresenter and
 * RibotsAdapter. injectMembers fills the activity's presenter and ribotsAdapter fields from them,
 * and throws NullPointerException for a null activity.
 */
package com.zalmedor.kitasatu.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> presenterProvider;

  private final Provider<RibotsAdapter> ribotsAdapterProvider;

  public MainActivity_MembersInjector(
      Provider<MainPresenter> presenterProvider, Provider<RibotsAdapter> ribotsAdapterProvider) {
    // These asserts take effect only when Java assertions are enabled; otherwise a null provider
    // is stored and fails later, at get().
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert ribotsAdapterProvider != null;
    this.ribotsAdapterProvider = ribotsAdapterProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> presenterProvider, Provider<RibotsAdapter> ribotsAdapterProvider) {
    return new MainActivity_MembersInjector(presenterProvider, ribotsAdapterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.ribotsAdapter = ribotsAdapterProvider.get();
  }
}
