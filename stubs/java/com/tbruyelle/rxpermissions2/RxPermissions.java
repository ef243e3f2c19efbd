/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2): a small replacement of the
 * members this app calls (RxPermissions(activity).request(...)), written from its callers.
 *
 * request(permissions) gives an Observable that emits one Boolean and completes: true when every
 * permission is granted. Permissions already granted (ContextCompat.checkSelfPermission; under
 * Robolectric, those granted through ShadowApplication.grantPermissions) give true at once, on
 * subscription. Otherwise the missing ones are asked through a headless fragment
 * (Fragment.requestPermissions, which goes through ActivityCompat.requestPermissions), and the
 * answer delivered to its onRequestPermissionsResult is emitted: true only if all were granted.
 * Nothing is asked before the Observable is subscribed.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                // An empty permission list emits true here; the library throws
                // IllegalArgumentException instead.
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                requestFragment().ask(missing.toArray(new String[0]), emitter);
            }
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that asks for permissions and receives the answer. */
    public static class RequestFragment extends Fragment {

        private final List<ObservableEmitter<Boolean>> pending = new ArrayList<>();

        public RequestFragment() {
        }

        void ask(String[] permissions, ObservableEmitter<Boolean> emitter) {
            pending.add(emitter);
            requestPermissions(permissions, pending.size());
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode < 1 || requestCode > pending.size() || pending.get(requestCode - 1) == null) {
                return;
            }
            ObservableEmitter<Boolean> emitter = pending.set(requestCode - 1, null);
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            emitter.onNext(all);
            emitter.onComplete();
        }
    }
}
