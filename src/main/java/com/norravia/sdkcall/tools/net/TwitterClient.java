/*
 * Asks the server to restore an account, using the uid and token stored under login_uid and
 * login_token in shared preferences. The server result is turned into a single R_CODE in the map
 * from ToUnityResult.rebornResult(), and exactly one setCallbackInfo call is made per request. A
 * lazily created singleton holds an APIService taken from HttpClient when it is constructed.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TwitterClient {

    private static TwitterClient instance;
    private APIService apiService = HttpClient.getInstance().getApiService();

    public static TwitterClient getInstance() {
        if (instance == null) {
            instance = new TwitterClient();
        }
        return instance;
    }

    /**
     * 账号恢复
     */
    public void reborn() {
        // Missing preferences default to "", so the request is still sent, with empty values. The
        // casts assume both entries were stored as Strings.
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        LogUtil.e("login_uid:" + uid + " 进行恢复账号操作.");
        final Map Result = ToUnityResult.getInstance().rebornResult();
        Call<DeviceCrateEntity> call = apiService.reborn(uid, token);
        call.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                DeviceCrateEntity deviceCrateEntity = response.body();
                // Mapping: a null body gives the network error; 0 is success; 1 is a bad uid or
                // token; 2 means the restore failed; 3 is the no-delete restore failure; any other
                // value gives -1.
                if (deviceCrateEntity == null) {
                    Result.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                } else if (deviceCrateEntity.getResult() == 0) {
                    Result.put("R_CODE", 0);
                } else if (deviceCrateEntity.getResult() == 1) {
                    Result.put("R_CODE", NorraViaCommon.ERROR_UID_TOKEN);
                } else if (deviceCrateEntity.getResult() == 2) {
                    Result.put("R_CODE", NorraViaCommon.ERROR_REBORN_FAILED);
                } else if (deviceCrateEntity.getResult() == 3) {
                    Result.put("R_CODE", NorraViaCommon.ERROR_REBORN_FAILED_NO_DELETE);
                } else {
                    Result.put("R_CODE", -1);
                }

                // Unlike the payment results, only R_CODE is set and no R_MSG is added.
                ToUnityResult.getInstance().setCallbackInfo(Result);
            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable t) {
                Result.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                ToUnityResult.getInstance().setCallbackInfo(Result);
            }
        });
    }
}
