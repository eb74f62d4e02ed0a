// Stand-in for Play Games' GamesClient: keeps the view given for the games popups (no popups
// are shown here).
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    private View viewForPopups;

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        viewForPopups = view;
    }
}
