/*
 * Builds and holds the object graph that outlives an activity's configuration changes: the builder
 * takes the application component, initialize wires the providers, and activityComponent hands out
 * inner ActivityComponentImpl objects that read this outer instance's providers. DataManager is
 * fetched from the application component on each request, while MainPresenter and LoginPresenter
 * are wrapped in DoubleCheck, so each is created once per outer instance and shared by every
 * activity component it makes. Callers must set applicationComponent on the builder before build,
 * and must keep this object across configuration changes for the presenters to survive.
 */
package com.zalmedor.kitasatu.injection.component;

import com.zalmedor.kitasatu.data.DataManager;
import com.zalmedor.kitasatu.injection.module.ActivityModule;
import com.zalmedor.kitasatu.ui.account.AboutAppActivity;
import com.zalmedor.kitasatu.ui.account.EditAccountActivity;
import com.zalmedor.kitasatu.ui.account.EditNotificationsAndSounds;
import com.zalmedor.kitasatu.ui.account.guestbook.GuestbookCustomerAddActivity;
import com.zalmedor.kitasatu.ui.customer.add.CustomerAddActivity;
import com.zalmedor.kitasatu.ui.customer.detail.CustomerDetailActivity;
import com.zalmedor.kitasatu.ui.customer.sendmail.SendOfferingEmailActivity;
import com.zalmedor.kitasatu.ui.customer.welcome_mail.WelcomeMailAddActivity;
import com.zalmedor.kitasatu.ui.customer.welcome_mail.WelcomeMailConvertCustomerActivity;
import com.zalmedor.kitasatu.ui.customer.welcome_mail.WelcomeMailCustomerDetailActivity;
import com.zalmedor.kitasatu.ui.help.HelpActivity;
import com.zalmedor.kitasatu.ui.login.LoginActivity;
import com.zalmedor.kitasatu.ui.login.LoginActivity_MembersInjector;
import com.zalmedor.kitasatu.ui.login.LoginPresenter;
import com.zalmedor.kitasatu.ui.login.LoginPresenter_Factory;
import com.zalmedor.kitasatu.ui.loginnew.LoginNewActivity;
import com.zalmedor.kitasatu.ui.loginnew.VerificationDataActivity;
import com.zalmedor.kitasatu.ui.loginnew.VerificationPinPasswordActivity;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.ui.main.MainActivity_MembersInjector;
import com.zalmedor.kitasatu.ui.main.MainPresenter;
import com.zalmedor.kitasatu.ui.main.MainPresenter_Factory;
import com.zalmedor.kitasatu.ui.main.RibotsAdapter;
import com.zalmedor.kitasatu.ui.main.RibotsAdapter_Factory;
import com.zalmedor.kitasatu.ui.modules.attendance.AttendanceActivity;
import com.zalmedor.kitasatu.ui.modules.attendance.AttendanceLocationActivity;
import com.zalmedor.kitasatu.ui.modules.attendance.AttendanceOtherEmployeeActivity;
import com.zalmedor.kitasatu.ui.modules.employeelist.EmployeeDetailActivity;
import com.zalmedor.kitasatu.ui.modules.employeelist.EmployeeFilterActivity;
import com.zalmedor.kitasatu.ui.modules.employeelist.EmployeeListActivity;
import com.zalmedor.kitasatu.ui.modules.employeelist.EmployeeTimelineActivity;
import com.zalmedor.kitasatu.ui.modules.employeelist.EmployeeTimelineMapViewActivity;
import com.zalmedor.kitasatu.ui.modules.mealcoupon.MealCouponActivity;
import com.zalmedor.kitasatu.ui.modules.myattendance.AttendanceDetailAppActivity;
import com.zalmedor.kitasatu.ui.modules.myattendance.AttendanceDetailDeviceActivity;
import com.zalmedor.kitasatu.ui.modules.myattendance.AttendanceFilterActivity;
import com.zalmedor.kitasatu.ui.modules.myattendance.MyAttendanceActivity;
import com.zalmedor.kitasatu.ui.modules.scanid.ScanIdActivity;
import com.zalmedor.kitasatu.ui.modules.scanme.ScanMeActivity;
import com.zalmedor.kitasatu.ui.modules.scanme.ScanMeLoginActivity;
import com.zalmedor.kitasatu.ui.modules.staffattendance.StaffAttendanceActivity;
import com.zalmedor.kitasatu.ui.prospect.detail.TaskDetailActivity;
import com.zalmedor.kitasatu.ui.register.RegisterActivity;
import com.zalmedor.kitasatu.ui.register.RegisterActivity_MembersInjector;
import com.zalmedor.kitasatu.ui.register.RegisterPresenter;
import com.zalmedor.kitasatu.ui.register.RegisterPresenter_Factory;
import com.zalmedor.kitasatu.ui.verify_reseller.VerifyResellerDetailActivity;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerConfigPersistentComponent implements ConfigPersistentComponent {
  /**
   * Reads the DataManager through the application component on every get; both presenter providers
   * and the register presenter factory depend on it.
   */
  private Provider<DataManager> dataManagerProvider;

  /**
   * Cached after the first get, so every MainActivity injected through any activity component of
   * this instance receives the same presenter.
   */
  private Provider<MainPresenter> mainPresenterProvider;

  /**
   * Cached the same way as the main presenter and shared by all LoginActivity injections of this
   * instance.
   */
  private Provider<LoginPresenter> loginPresenterProvider;

  private DaggerConfigPersistentComponent(Builder builder) {
    // Java asserts run only when assertions are enabled; build always passes itself, so this holds
    // on the only call path.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Set applicationComponent on the returned builder, then call build.
   */
  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Assigned first because the two presenter factories below take this field's value at the
    // moment they are created.
    this.dataManagerProvider =
        new Factory<DataManager>() {
          // Copies the reference when initialize runs, so calling applicationComponent on the
          // builder afterwards does not change this provider.
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public DataManager get() {
            // A null DataManager from the application component becomes a NullPointerException
            // with this message, instead of a null passed into a presenter.
            return Preconditions.checkNotNull(
                applicationComponent.dataManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // DoubleCheck creates the presenter on the first get and returns that same one afterwards,
    // with double-checked locking for thread safety; the no-op members injector means the
    // presenter gets no field injection.
    this.mainPresenterProvider =
        DoubleCheck.provider(MainPresenter_Factory.create(MembersInjectors.noOp(), dataManagerProvider));

    // Same caching as the main presenter, built from the same DataManager provider.
    this.loginPresenterProvider =
        DoubleCheck.provider(LoginPresenter_Factory.create(MembersInjectors.noOp(), dataManagerProvider));
  }

  /**
   * Each call builds a fresh ActivityComponentImpl with new member injectors and providers, while
   * the cached presenters stay with this outer object; for example, two calls made before and
   * after a rotation both inject the same MainPresenter.
   */
  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    /**
     * Private, so builders come only from builder().
     */
    private Builder() {}

    public ConfigPersistentComponent build() {
      // Fails fast if applicationComponent was never set; for example, builder().build() alone
      // throws IllegalStateException naming ApplicationComponent.
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // Hands itself to the private constructor, whose initialize reads the stored application
      // component.
      return new DaggerConfigPersistentComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Rejects null at once with a NullPointerException, so the check in build only catches a
      // missing call.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Non-static inner class: it reads the outer instance's dataManagerProvider and presenter
   * providers directly, which is how the cached presenters are shared between activity components.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    /**
     * Not wrapped in DoubleCheck, so this component does not cache the adapter; each get goes back
     * to the factory.
     */
    private Provider<RibotsAdapter> ribotsAdapterProvider;

    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private MembersInjector<LoginActivity> loginActivityMembersInjector;

    /**
     * Also uncached: unlike the main and login presenters, a RegisterPresenter is requested from
     * the factory each time one is injected.
     */
    private Provider<RegisterPresenter> registerPresenterProvider;

    private MembersInjector<RegisterActivity> registerActivityMembersInjector;

    private final ActivityModule activityModule;

    private ActivityComponentImpl(ActivityModule activityModule) {
      // Rejects a null module before any wiring happens.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      // Set before mainActivityMembersInjector because that injector receives this field's value
      // when it is created; swapping the two statements would hand it null.
      this.ribotsAdapterProvider = RibotsAdapter_Factory.create(MembersInjectors.<RibotsAdapter>noOp());

      this.mainActivityMembersInjector =
          MainActivity_MembersInjector.create(mainPresenterProvider, ribotsAdapterProvider);

      this.loginActivityMembersInjector =
          LoginActivity_MembersInjector.create(loginPresenterProvider);

      // Must precede registerActivityMembersInjector for the same reason: the injector captures
      // this provider when it is created.
      this.registerPresenterProvider =
          RegisterPresenter_Factory.create(MembersInjectors.<RegisterPresenter>noOp(), dataManagerProvider);

      this.registerActivityMembersInjector =
          RegisterActivity_MembersInjector.create(registerPresenterProvider);
    }

    @Override
    public void inject(MainActivity activity) {
      // Fills MainActivity's injected fields from the shared main presenter and the adapter
      // provider.
      mainActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(LoginActivity activity) {
      // Injects the presenter cached in the outer component.
      loginActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(RegisterActivity activity) {
      // Injects a RegisterPresenter obtained from the uncached factory.
      registerActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(HelpActivity activity) {
      // A no-op injector leaves the activity untouched, as in every method from here to the end of
      // the class.
      MembersInjectors.<HelpActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(AttendanceActivity activity) {
      MembersInjectors.<AttendanceActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(AttendanceOtherEmployeeActivity activity) {
      MembersInjectors.<AttendanceOtherEmployeeActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(AttendanceLocationActivity activity) {
      MembersInjectors.<AttendanceLocationActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(ScanIdActivity activity) {
      MembersInjectors.<ScanIdActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(ScanMeActivity activity) {
      MembersInjectors.<ScanMeActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(MyAttendanceActivity activity) {
      MembersInjectors.<MyAttendanceActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(StaffAttendanceActivity activity) {
      MembersInjectors.<StaffAttendanceActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(AttendanceDetailAppActivity activity) {
      MembersInjectors.<AttendanceDetailAppActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(AttendanceDetailDeviceActivity activity) {
      MembersInjectors.<AttendanceDetailDeviceActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(AttendanceFilterActivity activity) {
      MembersInjectors.<AttendanceFilterActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(EmployeeListActivity activity) {
      MembersInjectors.<EmployeeListActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(EmployeeFilterActivity activity) {
      MembersInjectors.<EmployeeFilterActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(EmployeeDetailActivity activity) {
      MembersInjectors.<EmployeeDetailActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(EmployeeTimelineActivity activity) {
      MembersInjectors.<EmployeeTimelineActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(EmployeeTimelineMapViewActivity activity) {
      MembersInjectors.<EmployeeTimelineMapViewActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(MealCouponActivity activity) {
      MembersInjectors.<MealCouponActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(CustomerDetailActivity activity) {
      MembersInjectors.<CustomerDetailActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(SendOfferingEmailActivity activity) {
      MembersInjectors.<SendOfferingEmailActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(CustomerAddActivity activity) {
      MembersInjectors.<CustomerAddActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(VerifyResellerDetailActivity activity) {
      MembersInjectors.<VerifyResellerDetailActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(GuestbookCustomerAddActivity activity) {
      MembersInjectors.<GuestbookCustomerAddActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(WelcomeMailAddActivity activity) {
      MembersInjectors.<WelcomeMailAddActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(WelcomeMailConvertCustomerActivity activity) {
      MembersInjectors.<WelcomeMailConvertCustomerActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(WelcomeMailCustomerDetailActivity activity) {
      MembersInjectors.<WelcomeMailCustomerDetailActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(TaskDetailActivity activity) {
      MembersInjectors.<TaskDetailActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(LoginNewActivity activity) {
      MembersInjectors.<LoginNewActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(ScanMeLoginActivity activity) {
      MembersInjectors.<ScanMeLoginActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(VerificationPinPasswordActivity activity) {
      MembersInjectors.<VerificationPinPasswordActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(VerificationDataActivity activity) {
      MembersInjectors.<VerificationDataActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(EditAccountActivity activity) {
      MembersInjectors.<EditAccountActivity>noOp().injectMembers(activity);
    }

    @Override
    public void inject(EditNotificationsAndSounds activity) {
      MembersInjectors.<EditNotificationsAndSounds>noOp().injectMembers(activity);
    }

    @Override
    public void inject(AboutAppActivity activity) {
      // Last no-op: like every activity from HelpActivity on, AboutAppActivity gets nothing from
      // this component.
      MembersInjectors.<AboutAppActivity>noOp().injectMembers(activity);
    }
  }
}
