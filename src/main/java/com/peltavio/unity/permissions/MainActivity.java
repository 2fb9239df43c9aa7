package com.peltavio.unity.permissions;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.game.plugin.protocol;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import utils.gamebox.req.ProtocolBase;

/**
 * Unity activity that asks for external storage write access at launch and forwards permission
 * results with request code 999 to Unity as text.
 */
public class MainActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static Bundle _savedInstanceState;
    public static MainActivity activity;

    /**
     * Returns the app's OBB directory path for Unity to read expansion files from.
     */
    public String UnityGetObbPath() {
        return getObbDir().getPath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        _savedInstanceState = savedInstanceState;
        // protocol.Init shows its toasts before super.onCreate creates the Unity player.
        protocol.Init(this);
        super.onCreate(savedInstanceState);

        // Static reference used by the dialog callbacks below. It always points at the most
        // recently created instance.
        activity = this;

        // The explanation dialog appears only while the permission is not granted. Both OK and
        // cancelling the dialog with back or an outside tap lead to the system prompt.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            activity.runOnUiThread(new Runnable() {

                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.activity);
                    builder.setTitle("Permission required")
                        .setMessage(
                            "Dear users, you are about to see a screen that will ask you to allow games files access permissions on your device. " +
                                "It is highly recommended for correct game performance. Thank you!");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                            dialog.dismiss();
                        }
                    });

                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ActivityCompat.requestPermissions(MainActivity.activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Only request code 999 is forwarded to Unity. Other codes go to the base class.
        if (requestCode == 999) {

            Log.d(this.getClass().getName(), "Permission request result callback...");

            StringBuilder sbResult = new StringBuilder();
            int i = 0;

            // Entries are JSON objects joined with "|", e.g.
            // {"Permission":"a","RawStatus":0}|{"Permission":"b","RawStatus":-1}. An empty
            // permissions array sends an empty string. grantResults must be at least as long as
            // permissions.
            for (String permission : permissions) {

                if (sbResult.length() > 0) {
                    sbResult.append("|");
                }

                JSONObject joResult = new JSONObject();
                try {
                    joResult.put("Permission", permission);
                    joResult.put("RawStatus", grantResults[i]);
                    sbResult.append(joResult.toString());
                } catch (JSONException ex) {
                    Log.w(this.getClass().getName(), ex.getMessage());
                }

                i += 1;
            }

            UnityInterface.sendUnityMessage("AndroidPermissionCallback", sbResult.toString());

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        // Posted on every start, before super.onStart.
        ProtocolBase.postRequest(this);
        super.onStart();
    }

}
