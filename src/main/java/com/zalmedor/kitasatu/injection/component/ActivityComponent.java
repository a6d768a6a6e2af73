/*
 * Declares the per-activity subgraph, a subcomponent scoped with PerActivity, built from
 * ActivityModule and obtained through ConfigPersistentComponent.activityComponent. Each inject
 * method fills the @Inject fields of one activity type, so an activity must call its matching
 * method before it reads any injected field. Bindings scoped with PerActivity last as long as one
 * instance of this component, while objects the ConfigPersistent parent caches outlive it.
 */
package com.zalmedor.kitasatu.injection.component;

import com.zalmedor.kitasatu.injection.PerActivity;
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
import com.zalmedor.kitasatu.ui.loginnew.LoginNewActivity;
import com.zalmedor.kitasatu.ui.loginnew.VerificationDataActivity;
import com.zalmedor.kitasatu.ui.loginnew.VerificationPinPasswordActivity;
import com.zalmedor.kitasatu.ui.main.MainActivity;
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
import com.zalmedor.kitasatu.ui.verify_reseller.VerifyResellerDetailActivity;

import dagger.Subcomponent;

/**
 * This component inject dependencies to all Activities across the application
 */
@PerActivity
@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {
    /**
     * Dagger picks the method by the parameter's declared type, so a subclass passed here gets
     * only MainActivity's injections, not its own; in the implementation this sets a MainPresenter
     * and a RibotsAdapter.
     */
    void inject(MainActivity activity);

    /**
     * Sets the LoginPresenter that the parent component caches, so every activity component made
     * from one parent shares a single instance.
     */
    void inject(LoginActivity activity);

    /**
     * Unlike the login presenter, the RegisterPresenter injected here comes from a provider that
     * caches nothing.
     */
    void inject(RegisterActivity activity);

    /**
     * In the implementation this method and every one after it do nothing, so these activities
     * receive no injected fields from this component.
     */
    void inject(HelpActivity activity);

    void inject(AttendanceActivity activity);

    void inject(AttendanceOtherEmployeeActivity activity);

    void inject(AttendanceLocationActivity activity);

    void inject(ScanIdActivity activity);

    void inject(ScanMeActivity activity);

    void inject(MyAttendanceActivity activity);

    void inject(StaffAttendanceActivity activity);

    void inject(AttendanceDetailAppActivity activity);

    void inject(AttendanceDetailDeviceActivity activity);

    void inject(AttendanceFilterActivity activity);

    void inject(EmployeeListActivity activity);

    void inject(EmployeeFilterActivity activity);

    void inject(EmployeeDetailActivity activity);

    void inject(EmployeeTimelineActivity activity);

    void inject(EmployeeTimelineMapViewActivity activity);

    void inject(MealCouponActivity activity);

    void inject(CustomerDetailActivity activity);

    void inject(SendOfferingEmailActivity activity);

    void inject(CustomerAddActivity activity);

    void inject(VerifyResellerDetailActivity activity);

    void inject(GuestbookCustomerAddActivity activity);

    void inject(WelcomeMailAddActivity activity);

    void inject(WelcomeMailConvertCustomerActivity activity);
    void inject(WelcomeMailCustomerDetailActivity activity);

    void inject(TaskDetailActivity activity);

    void inject(LoginNewActivity activity);

    void inject(ScanMeLoginActivity activity);

    void inject(VerificationPinPasswordActivity activity);

    void inject(VerificationDataActivity activity);

    void inject(EditAccountActivity activity);

    void inject(EditNotificationsAndSounds activity);
    /**
     * Adding a new activity means adding an overload here and the matching override in
     * ActivityComponentImpl, which must exist because that class implements this interface; a
     * second method with the same parameter type would not compile.
     */
    void inject(AboutAppActivity activity);

}
