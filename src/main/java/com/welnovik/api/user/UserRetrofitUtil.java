package com.welnovik.api.user;

import android.content.Context;

import com.welnovik.api.callback.NetCallback;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.util.ConstantKey;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The app's calls to its server, over one RestAdapter on ConstantKey.SERVER_URL.
 */
public class UserRetrofitUtil {

    interface UserApi {
        @FormUrlEncoded
        @POST("/user/login")
        void login(@Field("phone") String phone, @Field("password") String password,
                   Callback<NetWorkResultBean<Object>> callback);

        @FormUrlEncoded
        @POST("/user/saveErrorMessage")
        void saveErrorMessage(@Field("content") String content, @Field("versionCode") String versionCode,
                              @Field("userid") String userId, Callback<NetWorkResultBean<Object>> callback);
    }

    private static UserApi api;

    private static synchronized UserApi getApi() {
        if (api == null) {
            api = new RestAdapter.Builder().setEndpoint(ConstantKey.SERVER_URL).build().create(UserApi.class);
        }
        return api;
    }

    public static void login(Context context, String phone, String password, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().login(phone, password, callback);
    }

    public static void saveErrorMessage(Context context, String content, String versionCode, String userId, NetCallback<NetWorkResultBean<Object>> callback) {
        getApi().saveErrorMessage(content, versionCode, userId, callback);
    }
}
