package com.zalmedor.kitasatu.injection.component;

import com.zalmedor.kitasatu.injection.ConfigPersistent;
import com.zalmedor.kitasatu.injection.module.ActivityModule;

import dagger.Component;

/**
 * A dagger component that will live during the lifecycle of an Activity but it won't
 * be destroy during configuration changes.
 * Use the {@link ConfigPersistent} scope to annotate dependencies that need to survive
 * configuration changes (for example Presenters) created here.
 */
@ConfigPersistent
@Component(dependencies = ApplicationComponent.class)
public interface ConfigPersistentComponent {

    /**
     * Each call builds a new activity subcomponent sharing this component's scoped presenters; a
     * null module is rejected.
     */
    ActivityComponent activityComponent(ActivityModule activityModule);
}
