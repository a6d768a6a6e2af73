/*
 * Holds the RibotsService handed in through the @Inject constructor; @Singleton lets a component
 * scoped to it reuse one instance.
 */
package com.zalmedor.kitasatu.data;

import com.zalmedor.kitasatu.data.remote.RibotsService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DataManager {

    private final RibotsService mRibotsService;

    @Inject
    public DataManager(RibotsService ribotsService) {
        mRibotsService = ribotsService;
    }
}
