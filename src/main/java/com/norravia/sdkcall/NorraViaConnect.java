package com.norravia.sdkcall;

import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.Platform;

/**
 * Callback contracts for the SDK calls. Each NorraViaInstance method hands its callback to NorraVia
 * before it starts the request, so results arrive later through these interfaces.
 */
public class NorraViaConnect {


    //Initialize callback !!!
    public interface InitResultCallback {

        /**
         * Initialize callback !!!
         */
        void onSuccess(boolean isVirtual);

        /**
         * @param error initialization error code and error message
         * @function failure result callback
         */

        void onFail(ErrorEntity error);

    }


    //Login callback !!!
    public interface LoginResultCallback {

        /**
         * @param entity login success related data api return entity class (mainly userId/token/isNew/account )
         * @function success result callback
         */
        void onSuccess(AiriLoginEntity entity);

        /**
         * @param error login error code and error message
         * @function failure result call back
         */
        void onFail(ErrorEntity error);

    }

    //Verification code request callback
    public interface CodeReqResultCallback {

        /**
         * @function success result call back
         */
        void onSuccess();

        /**
         * @param error Verify code error code and error message
         * @function failure result call back
         */
        void onFail(ErrorEntity error);

    }

    //Migration code request callback
    public interface TranscodeResultCallback {
        /**
         * Success carries the migration code and the uid. Errors are reported through onFail.
         */
        void onSuccess(String code, String uid);

        /**
         * @param error Migration code error code and error message
         * @function failure result call back
         */
        void onFail(ErrorEntity error);

    }

    //Logout callback !!!
    public interface LogoutCallback {

        /**
         * @function success result call back
         */
        void onSuccess();


        /**
         * @param error Logout error code and error message
         * @function failure result call back
         */
        void onFail(ErrorEntity error);
    }


    //AirisLink callback !!!
    public interface LinkResultCallback {

        /**
         * @param platform linked login platform
         */
        void onSuccess(Platform platform, String socialName);

        /**
         * @param error Link error code and error message
         * @function failure result call back
         */
        void onFail(ErrorEntity error);
    }


    //AirisUnlink callback
    public interface UnLinkResultCallback {

        /**
         * @param platform unlinked login platform
         */
        void onSuccess(Platform platform, String socialName);

        /**
         * @param error Unlink error code and error message
         * @function failure result call back
         */
        void onFail(ErrorEntity error);
    }


    //ReLink callback
    public interface ReLinkResultCallback {

        /**
         * @param platform relinked login platform
         */
        void onSuccess(Platform platform, String socialName, String accessToken);

        /**
         * @param error Link error code and error message
         * @function failure result call back
         */
        void onFail(ErrorEntity error);
    }

    //AirisBirthSet callback
    public interface BirthSetResultCallback {

        /**
         * @function success result call back
         */
        void onSuccess();

        /**
         * @param error Birthday setting code and error message
         * @function failure result call back
         */
        void onFail(ErrorEntity error);
    }


    //Purchase callback
    public interface PurchaseResultCallback {

        /**
         * Purchase result; error describes a failure
         */
        void onResult(String orderId, String extraData, ErrorEntity error);

    }

    //AirisShare callback
    public interface ShareResultCallback {

        /**
         * SDKSystemShare registers this callback with NorraVia before it starts the system share,
         * so a share result can reach it.
         */
        void onSuccess();

        /**
         * The error holds the code and message describing why the share failed.
         */
        void onFail(ErrorEntity error);

    }
}
