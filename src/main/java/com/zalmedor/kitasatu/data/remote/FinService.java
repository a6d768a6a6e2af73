/*
 * Retrofit interface for the attendance and employee endpoints. Each method POSTs a caller-built
 * RequestBody to a path resolved against Fin.ENDPOINT_API and returns an unstarted Call, whose
 * JSON reply Gson maps to the records type. Creator.newFinService is the way to get an instance.
 */
package com.zalmedor.kitasatu.data.remote;

import com.zalmedor.kitasatu.data.model.AttendanceRecords;
import com.zalmedor.kitasatu.data.model.EmployeeRecords;
import com.zalmedor.kitasatu.data.model.TimelineRecords;
import com.zalmedor.kitasatu.util.Fin;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FinService {

    @POST("attendance/get_my_attendance")
    Call<AttendanceRecords> getMyAttendanceList(@Body RequestBody body);

    @POST("attendance/get_staff_attendance")
    Call<AttendanceRecords> getStaffAttendanceList(@Body RequestBody body);

    @POST("employee/get_employee")
    Call<EmployeeRecords> getEmployeeList(@Body RequestBody body);

    @POST("employee/get_timeline")
    Call<TimelineRecords> getEmployeeTimelineList(@Body RequestBody body);

    class Creator {

        public static FinService newFinService() {
            // A fresh Retrofit is built on every call; the Gson converter is needed for the
            // records return types.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Fin.ENDPOINT_API)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit.create(FinService.class);
        }
    }
}
