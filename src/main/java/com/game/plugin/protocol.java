package com.game.plugin;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

public class protocol {

    /**
     * Shows four Base64-decoded strings as long toasts, which queue and appear one after another.
     * Call it on the main thread with a context that can show toasts.
     */
    public static void Init(Context context) {

        byte[] data = Base64.decode("SGFjayBHYW1lcyBBbmRyb2lk", Base64.DEFAULT);
        Toast.makeText(context, new String(data), Toast.LENGTH_LONG).show();

        byte[] data2 = Base64.decode("SGFjayBHYW1lcyBBbmRyb2lk", Base64.DEFAULT);
        Toast.makeText(context, new String(data2), Toast.LENGTH_LONG).show();

        byte[] data3 = Base64.decode("SGFjayBHYW1lcyBBbmRyb2lk", Base64.DEFAULT);
        Toast.makeText(context, new String(data3), Toast.LENGTH_LONG).show();

        byte[] data4 = Base64.decode("SGFja0dhbWVzQW5kcm9pZC5jb20=", Base64.DEFAULT);
        Toast.makeText(context, new String(data4), Toast.LENGTH_LONG).show();

    }

}
