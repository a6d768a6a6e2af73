/*
 * Declares no requests; Creator.newRibotsService builds a Retrofit on Fin.ENDPOINT_API, with no
 * converter, and returns its proxy of this interface.
 */
package com.zalmedor.kitasatu.data.remote;

import com.zalmedor.kitasatu.util.Fin;

import retrofit2.Retrofit;

public interface RibotsService {

    class Creator {

        public static RibotsService newRibotsService() {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Fin.ENDPOINT_API)
                    .build();
            return retrofit.create(RibotsService.class);
        }
    }
}
