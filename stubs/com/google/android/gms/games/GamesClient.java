/** Stand-in for Play Games v1's GamesClient: the stand-in shows no pop-ups, so the view for them is not kept (not the real SDK). */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {

    GamesClient() {
    }

    public void setViewForPopups(View view) {
    }
}
