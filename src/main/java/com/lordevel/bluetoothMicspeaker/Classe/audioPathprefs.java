package com.lordevel.bluetoothMicspeaker.Classe;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's SharedPreferences once init has been called.
 */
public class audioPathprefs {

    static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
