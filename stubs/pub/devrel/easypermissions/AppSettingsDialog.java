// Stand-in for EasyPermissions 1.x AppSettingsDialog: explains a denied permission and opens the app's system settings.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Object host;
    private final String title;
    private final String rationale;
    private final String positiveButton;
    private final String negativeButton;
    private final DialogInterface.OnClickListener negativeListener;
    private final int requestCode;

    private AppSettingsDialog(Builder builder) {
        host = builder.host;
        title = builder.title;
        rationale = builder.rationale;
        positiveButton = builder.positiveButton;
        negativeButton = builder.negativeButton;
        negativeListener = builder.negativeListener;
        requestCode = builder.requestCode;
    }

    public void show() {
        final Context context = EasyPermissions.contextOf(host);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (host instanceof Activity) {
                            ((Activity) host).startActivityForResult(intent, requestCode);
                        } else if (host instanceof Fragment) {
                            ((Fragment) host).startActivityForResult(intent, requestCode);
                        } else {
                            ((android.app.Fragment) host).startActivityForResult(intent, requestCode);
                        }
                    }
                })
                .setNegativeButton(negativeButton, negativeListener)
                .show();
    }

    public static class Builder {
        private final Object host;
        private String title = "Permissions Required";
        private String rationale = "This app may not work correctly without the requested permissions."
                + " Open the app settings screen to modify app permissions.";
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        private int requestCode = DEFAULT_SETTINGS_REQ_CODE;

        public Builder(Activity activity) {
            host = activity;
            positiveButton = activity.getString(android.R.string.ok);
            negativeButton = activity.getString(android.R.string.cancel);
        }

        public Builder(Fragment fragment) {
            host = fragment;
            positiveButton = fragment.getString(android.R.string.ok);
            negativeButton = fragment.getString(android.R.string.cancel);
        }

        public Builder(Activity activity, String rationale) {
            this(activity);
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeButton = text;
            negativeListener = listener;
            return this;
        }

        /** The request code the settings screen's result comes back with. */
        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
