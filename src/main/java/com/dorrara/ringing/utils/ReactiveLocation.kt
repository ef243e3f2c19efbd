package com.dorrara.ringing.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.dorrara.ringing.app.MyApplication
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The device location as an Rx stream, through Android's LocationManager.
 */
class ReactiveLocation private constructor() {

    companion object {
        /**
         * One shared instance for the whole app.
         */
        private val instance by lazy { ReactiveLocation() }

        fun get(): ReactiveLocation = instance
    }

    /** Asks for the location permissions; emits true only when all are granted. */
    fun askForPermission(activity: FragmentActivity): Observable<Boolean> {
        // The request emits one combined result for both permissions.
        return RxPermissions(activity).request(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * Emits the last known fix of the enabled providers (if any), then each new fix, on the main
     * thread, until disposed (see stopLocation). Nothing is emitted during subscribe, so the caller
     * holds its Disposable before the first fix. Without permission it ends with an error.
     */
    @SuppressLint("MissingPermission")
    fun startLocation(): Observable<Location> {
        return Observable.create { emitter ->
            val manager = MyApplication.application
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    emitter.onNext(location)
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }
            // Set before any registration, so disposing always removes the listener.
            emitter.setCancellable { manager.removeUpdates(listener) }
            // Deferred to the main looper, so nothing is emitted inside subscribe. A dispose that
            // comes first skips all the work.
            Handler(Looper.getMainLooper()).post {
                if (emitter.isDisposed) return@post
                try {
                    val providers = manager.getProviders(true)
                        .filter { it == LocationManager.GPS_PROVIDER || it == LocationManager.NETWORK_PROVIDER }
                    // At most one cached fix is emitted: the newest by time across the providers.
                    providers.mapNotNull { manager.getLastKnownLocation(it) }
                        .maxByOrNull { it.time }
                        ?.let { emitter.onNext(it) }
                    for (provider in providers) {
                        // The onNext above may lead the subscriber to dispose, and no provider is
                        // registered after that.
                        if (emitter.isDisposed) break
                        // Updates are asked for every 1000 ms with no minimum distance.
                        manager.requestLocationUpdates(provider, 1000L, 0f, listener, Looper.getMainLooper())
                    }
                } catch (e: SecurityException) {
                    // tryOnError does nothing if the stream is already disposed.
                    emitter.tryOnError(e)
                }
            }
        }
    }

    fun stopLocation(disposable: Disposable?) {
        // Null or already-disposed handles are ignored.
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
