/*
 * Gives each activity a Dagger ActivityComponent built from a ConfigPersistentComponent that
 * outlives configuration changes. Every activity instance gets a numeric id, which is saved in its
 * instance state. A recreated activity reads the id back and finds its cached component in a
 * static map; a new activity gets a fresh id and a new component. The map entry is removed only
 * when the activity is destroyed without a configuration change.
 */
package com.zalmedor.kitasatu.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.injection.component.ActivityComponent;
import com.zalmedor.kitasatu.injection.component.ConfigPersistentComponent;
import com.zalmedor.kitasatu.injection.component.DaggerConfigPersistentComponent;
import com.zalmedor.kitasatu.injection.module.ActivityModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Abstract activity that every other Activity in this application must implement. It handles
 * creation of Dagger components and makes sure that instances of ConfigPersistentComponent survive
 * across configuration changes.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID";
    /**
     * Process-wide counter. Ids start at 0 and increase by one per new activity within the
     * process.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(0);
    /**
     * Static so that it survives the activity being recreated; keyed by activity id.
     */
    private static final Map<Long, ConfigPersistentComponent> sComponentsMap = new HashMap<>();

    private ActivityComponent mActivityComponent;
    private long mActivityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the ActivityComponent and reuses cached ConfigPersistentComponent if this is
        // being called after a configuration change.
        mActivityId = savedInstanceState != null ?
                savedInstanceState.getLong(KEY_ACTIVITY_ID) : NEXT_ID.getAndIncrement();
        // A missing entry means a first creation, or a saved id restored after the static map was
        // lost with its process. In both cases a new component is built and cached under the id.
        ConfigPersistentComponent configPersistentComponent = sComponentsMap.get(mActivityId);
        if (configPersistentComponent == null) {
            configPersistentComponent = DaggerConfigPersistentComponent.builder()
                    .applicationComponent(ZalmedorApplication.get(this).getComponent())
                    .build();
            sComponentsMap.put(mActivityId, configPersistentComponent);
        }
        // The activity component is built anew on each onCreate because ActivityModule receives
        // this activity instance. Only the parent component is reused.
        mActivityComponent = configPersistentComponent.activityComponent(new ActivityModule(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id is what lets onCreate find the cached component after a rotation.
        outState.putLong(KEY_ACTIVITY_ID, mActivityId);
    }

    @Override
    protected void onDestroy() {
        // During a configuration change the entry is kept for the next instance. Otherwise it is
        // removed, so the map does not keep the component after the activity is gone.
        if (!isChangingConfigurations()) {
            sComponentsMap.remove(mActivityId);
        }
        super.onDestroy();
    }

    /**
     * Null until onCreate has run.
     */
    public ActivityComponent activityComponent() {
        return mActivityComponent;
    }
}
