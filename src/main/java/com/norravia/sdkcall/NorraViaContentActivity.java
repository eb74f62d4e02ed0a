/*
 * Launched with intent extras that pick an action and a platform, this activity runs the matching
 * third-party login, link, unlink or purchase flow on creation. In onCreate, purchase details are
 * handed to the pay singletons, while login-type actions go to the Facebook, Twitter, Google or
 * Google Play Games plugin. onActivityResult then passes each returned result to the login
 * plugins.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GoogleLoginPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GooglePlayLoginPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

public class NorraViaContentActivity extends Activity {

    /**
     * Set to the newest created activity in onCreate and never cleared here, so other code can
     * reach the running activity through it.
     */
    public static NorraViaContentActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;


        Bundle bundle = getIntent().getExtras();

        // Google Pay is set up on every launch, before the action is read, whatever action the
        // intent carries.
        GooglePayUtils.INSTANCE.initGooglePay(NorraViaCommon.ACTION_LOGIN);

        // action: 10001 login, 10002 link, 10003 unlink, 10005 purchase
        int action_key = bundle.getInt("ACTION_KEY", 0);
        // platform: 2 Twitter, 3 Facebook, 5 Google, 8 Google Play Games, 100051 Google Pay
        int login_platform = bundle.getInt("LOGIN_PLATFORM", 0);
        if (action_key == NorraViaCommon.ACTION_PAY) {
            String productid = bundle.getString("PRODUCTID");//product id
            String extraData = bundle.getString("EXTRADATA");//extension parameters
            String serverno = bundle.getString("SERVERNO");//server number
            // These values are stored on the singletons before the platform is checked, so they
            // are set even when no Google Pay purchase starts.
            PayPlugin.getInstance().setExtraData(extraData);
            PayPlugin.getInstance().setServerTag(serverno);
            PayUtils.getInstance().setProductId(productid);
            LogUtil.e(productid + " - - " + extraData + " - - " + serverno);
            // Only the Google Pay platform launches a purchase here; a pay action with any other
            // platform stores the values and does nothing more.
            if (login_platform == NorraViaCommon.ACTION_GOOGLE_PAY) {
                PayPlugin.getInstance().googlePay(productid, serverno, extraData);
            }

        } else {
            if (login_platform == NorraViaCommon.LOGINPLATFORM_FACEBOOK) {
                // Facebook and Twitter receive the raw action key and choose login, link or unlink
                // themselves, unlike the Google plugins below.
                FacebookPlugin.getInstance().startFacebook(action_key);
            }
            if (login_platform == NorraViaCommon.LOGINPLATFORM_TWITTER) {
                TwitterPlugin.getInstance().initTwitter(instance);
                // initTwitter runs every time, but a new Twitter flow starts only if one is not
                // already in progress.
                if (!TwitterPlugin.getInstance().isLoging()) {
                    TwitterPlugin.getInstance().startTwitter(action_key);
                }
            }
            if (login_platform == NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL) {
                // The plugin is bound to this activity before any action, and an action key other
                // than login, link or unlink leaves it idle.
                GoogleLoginPlugin.getInstance().init(this);
                if (action_key == NorraViaCommon.ACTION_LOGIN) {
                    GoogleLoginPlugin.getInstance().login();
                }
                if (action_key == NorraViaCommon.ACTION_LINK) {
                    GoogleLoginPlugin.getInstance().link();
                }
                if (action_key == NorraViaCommon.ACTION_UNLINK) {
                    GoogleLoginPlugin.getInstance().unlink();
                }
            }
            if (login_platform == NorraViaCommon.LOGINPLATFORM_GOOGLE_GAME_PLAY) {
                GooglePlayLoginPlugin.getInstance().init(this);
                LogUtil.e("call LOGINPLATFORM_GOOGLE_GAME_PLAY");
                if (action_key == NorraViaCommon.ACTION_LOGIN) {
                    GooglePlayLoginPlugin.getInstance().login();
                }
                if (action_key == NorraViaCommon.ACTION_LINK) {
                    GooglePlayLoginPlugin.getInstance().link();
                }
                if (action_key == NorraViaCommon.ACTION_UNLINK) {
                    GooglePlayLoginPlugin.getInstance().unlink();
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all four login plugins, whichever one started the flow; Google Pay
        // is not passed these results.
        FacebookPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLoginPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        GooglePlayLoginPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
