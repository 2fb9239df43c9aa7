// Stand-in for the client of an outside request service, whose server can't be had: logs each request.
package utils.gamebox.req;

import android.content.Context;
import android.util.Log;

public class ProtocolBase {

    public static void postRequest(Context context) {
        Log.i("ProtocolBase", "request posted " + context.getPackageName());
    }

}
