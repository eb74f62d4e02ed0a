/*
 * Builds a request in a fluent style with permission, rationale and callback; request() then finds
 * which of those permissions the current activity still lacks. If any are missing, it either hands
 * the choice to the rationale listener or goes straight to ask. ask registers the request under a
 * fresh id in the static PENDING map and starts PermissionActivity with that id. The activity
 * looks the request up, shows the system dialog once, and when the answer comes it removes the id
 * and passes the grant results back to onResult.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission request on the current activity (NorraVia.instance). Permissions already
 * granted are reported at once; otherwise PermissionActivity asks the user and reports the answer.
 * The callback runs on the calling thread when no question is asked, else on the main thread.
 */
public class PermissionUtils {

    private static final int REQUEST_CODE = 10501;
    private static final String EXTRA_REQUEST_ID = "NORRAVIA_PERMISSION_REQUEST";
    /**
     * Links a request to its PermissionActivity across the startActivity boundary. Access is
     * synchronized on the map itself because it is static and shared. An entry lives from ask
     * until the answer arrives.
     */
    private static final Map<Integer, PermissionUtils> PENDING = new HashMap<>();
    private static int nextId = 0;

    private String[] permissions;
    /**
     * Filled by request() before ask runs. PermissionActivity asks for exactly these, and onResult
     * checks the grant count against their number.
     */
    private String[] denied;
    private OnRationaleListener rationaleListener;
    private SimpleCallback callback;

    private PermissionUtils(String... permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        final Activity activity = NorraVia.instance;
        List<String> missing = new ArrayList<>();
        // Below API 23 nothing is checked, so the list stays empty and the callback gets onGranted
        // straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // An empty permissions array also lands here and counts as granted.
        if (missing.isEmpty()) {
            if (callback != null) callback.onGranted();
            return;
        }
        denied = missing.toArray(new String[0]);
        // The listener decides whether to ask again after the user has declined before.
        if (rationaleListener != null) {
            // The listener is only called for the first denied permission that needs a rationale.
            // The return that follows keeps ask from also running, so the listener's answer is the
            // only way forward.
            for (String permission : denied) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    rationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                        @Override
                        public void again(boolean again) {
                            if (again) {
                                ask(activity);
                            } else if (callback != null) {
                                callback.onDenied();
                            }
                        }
                    });
                    return;
                }
            }
        }
        ask(activity);
    }

    private void ask(Activity activity) {
        int id;
        synchronized (PENDING) {
            // Each ask takes a new id, so two requests in flight never share an entry.
            id = nextId++;
            PENDING.put(id, this);
        }
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_REQUEST_ID, id);
        activity.startActivity(intent);
    }

    private void onResult(int[] grantResults) {
        // Counts as granted only if there is one result per denied permission and every result is
        // granted. For example, a cancelled dialog returns an empty array: 0 does not equal 2
        // denied permissions, so the result is onDenied.
        boolean granted = grantResults.length == denied.length;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (callback == null) return;
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * The SDK's transparent activity that shows the system permission dialog and hands the
     * answer to the pending request.
     */
    public static class PermissionActivity extends Activity {

        private PermissionUtils request;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            synchronized (PENDING) {
                // When the extra is missing, -1 is used; with no entry under that id, the activity
                // just finishes.
                request = PENDING.get(getIntent().getIntExtra(EXTRA_REQUEST_ID, -1));
            }
            if (request == null) {
                finish();
                return;
            }
            // A re-created screen gets the answer of the question already shown.
            if (savedInstanceState == null) {
                // Saved state means the activity was re-created after the dialog was already
                // shown. Asking again here would open a second dialog.
                requestPermissions(request.denied, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || request == null) return;
            synchronized (PENDING) {
                // The entry is removed only now, so a re-created activity can still find its
                // request up to this point.
                PENDING.remove(getIntent().getIntExtra(EXTRA_REQUEST_ID, -1));
            }
            finish();
            request.onResult(grantResults);
            // Cleared so that a second delivery of the result is ignored by the check above.
            request = null;
        }
    }

    public interface OnRationaleListener {

        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }
}
