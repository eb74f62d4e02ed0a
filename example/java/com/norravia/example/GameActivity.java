package com.norravia.example;

import android.app.Activity;

/**
 * The example game's only screen: the host activity that the SDK is started from.
 */
public class GameActivity extends Activity {
}
