// Stand-in for Play Games' PlayersClient: the SDK only keeps one.
package com.google.android.gms.games;

public class PlayersClient {
    PlayersClient() {
    }
}
