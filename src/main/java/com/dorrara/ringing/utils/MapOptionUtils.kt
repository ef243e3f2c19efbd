/*
 * Builds AMap marker options for a location: the marker sits at the bean's latitude and longitude,
 * uses the location icon bitmap, can be dragged and lies flat on the map. getInstance returns one
 * shared instance that holds no state.
 */
package com.dorrara.ringing.utils

import android.content.Context
import android.graphics.BitmapFactory

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.dorrara.ringing.R
import com.dorrara.ringing.ui.home.bean.LocationBean

class MapOptionUtils {

    companion object {

        private var instance: MapOptionUtils? = null

        fun getInstance(): MapOptionUtils {
            if (null == instance) {
                synchronized(MapOptionUtils::class.java) {
                    instance =
                        MapOptionUtils()
                }
            }
            return instance!!
        }
    }

    fun initOptions(context: Context, bean: LocationBean): MarkerOptions {
        val options = MarkerOptions()

        // LatLng takes latitude first, and the icon bitmap is decoded again from resources on
        // every call.
        options.position(LatLng(bean.latitude.toDouble(), bean.longitude.toDouble())).draggable(true)
            .icon(
                BitmapDescriptorFactory
                    .fromBitmap(
                        BitmapFactory.decodeResource(
                            context.resources,
                            R.mipmap.icon_location
                        )
                    )
            )
            //设置平贴地图，在地图中双指下滑查看效果
            .setFlat(true)
        return options
    }
}
