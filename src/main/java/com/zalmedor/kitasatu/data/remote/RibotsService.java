package com.zalmedor.kitasatu.data.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.MyGsonTypeAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public interface RibotsService {

    class Creator {

        public static RibotsService newRibotsService() {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(MyGsonTypeAdapterFactory.create())
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Fin.ENDPOINT_API)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            return retrofit.create(RibotsService.class);
        }
    }
}
