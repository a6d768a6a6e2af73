/*
 * Dagger module that hands the Activity it was built with to the graph, both as itself and as a
 * Context marked with the ActivityContext qualifier.
 */
package com.zalmedor.kitasatu.injection.module;

import android.app.Activity;
import android.content.Context;

import com.zalmedor.kitasatu.injection.ActivityContext;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {

    private Activity mActivity;

    public ActivityModule(Activity activity) {
        mActivity = activity;
    }

    @Provides
    Activity provideActivity() {
        return mActivity;
    }

    @Provides
    @ActivityContext
    Context provideActivityContext() {
        return mActivity;
    }

}
