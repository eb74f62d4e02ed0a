package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;

/**
 * The contract of the social sign-in plugins driven by NorraViaContentActivity.
 */
public interface CyLogin {

    void init(Activity activity);

    void login();

    void link();

    void unlink();

    void relink();

    void createNew();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
