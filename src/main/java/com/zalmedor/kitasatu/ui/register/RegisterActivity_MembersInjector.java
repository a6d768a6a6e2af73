/*
 * Dagger members injector that fills RegisterActivity.presenter from a Provider, which is why that
 * field cannot be private. injectMembers rejects a null activity with a NullPointerException. The
 * static injectMRegisterPresenter makes the same assignment without that check.
 */
package com.zalmedor.kitasatu.ui.register;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterActivity_MembersInjector implements MembersInjector<RegisterActivity> {
  private final Provider<RegisterPresenter> mRegisterPresenterProvider;

  public RegisterActivity_MembersInjector(Provider<RegisterPresenter> mRegisterPresenterProvider) {
    assert mRegisterPresenterProvider != null;
    this.mRegisterPresenterProvider = mRegisterPresenterProvider;
  }

  public static MembersInjector<RegisterActivity> create(
      Provider<RegisterPresenter> mRegisterPresenterProvider) {
    return new RegisterActivity_MembersInjector(mRegisterPresenterProvider);
  }

  @Override
  public void injectMembers(RegisterActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether activities share a presenter depends on how it
    // is bound.
    instance.presenter = mRegisterPresenterProvider.get();
  }

  public static void injectMRegisterPresenter(
      RegisterActivity instance, Provider<RegisterPresenter> mRegisterPresenterProvider) {
    instance.presenter = mRegisterPresenterProvider.get();
  }
}
