/*
 * Shows a member's position on an AMap map. The member arrives as a serialized extra through
 * launch. initData requests the stored last position once, and the toolbar refresh item requests a
 * live fix from a second endpoint. Both paths go through refreshData, which sends the same request
 * body. When a response carries data, it centres the map, zooms to 16, redraws a single marker and
 * fills the name and address labels. Each activity lifecycle callback is forwarded to the embedded
 * MapView.
 */
package com.dorrara.ringing.ui.home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.lanvibex.kotlin.baselibs.utils.CommonUtil
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.ui.home.bean.LocationBean
import com.dorrara.ringing.utils.MapOptionUtils
import io.reactivex.Observable
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_location_map.*
import unnamed.ss

class LocationMapActivity : BaseUiActivity() {

  companion object {
    fun launch(context: Context, info: HomeMemberList) {
      context.startActivity(Intent(context, LocationMapActivity::class.java).putExtra("info", info))
    }
  }

  private var aMap: AMap? = null
  private val GET_LOCATION: Int = 1//获取最后位置
  private val REFRESH_LOCATION: Int = 2//实时定位

  /**
   * Read on first access; the cast expects the HomeMemberList put in by launch and fails if the
   * activity is started without it.
   */
  private val info: HomeMemberList by lazy {
    intent.getSerializableExtra("info") as HomeMemberList
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mMapView.onCreate(savedInstanceState)
  }

  /**
   * Called only after a response with data, so the map handle is fetched on first use and then
   * reused by later refreshes.
   */
  private fun initMap() {
    if (null == aMap) {
      aMap = mMapView.map
    }
  }

  override fun attachChildLayoutRes(): Int {
    return R.layout.activity_location_map
  }

  override fun getToolbarTitle(): String {
    return "轨迹定位"
  }

  override fun initListener() {
    super.initListener()
    tv_nickname.setOnClickListener {
      CommonUtil.callPhone(this@LocationMapActivity, info?.devicePhone.orEmpty())
    }
  }

  override fun initView() {
  }

  override fun initData() {
    refreshData(GET_LOCATION)
  }

  fun refreshData(type: Int) {
    // All three keys are always sent; a missing imei or patientId is sent as an empty string
    // rather than left out.
    val map = HashMap<String, Any?>().apply {
      put("userId", GlobalParam.getUserId())
      put("imei", info?.imei.orEmpty())
      put("patientId", info?.patientId.orEmpty())
    }
    // In the error lambda, the retry action reruns refreshData with the same type, so a failed
    // live refresh retries the live request, not the stored one.
    locationObservable(type, map).ss(this@LocationMapActivity, onSuccess = {
      try {
        // A response without data shows the empty state instead of the error state.
        if (null != it.data) {
          progressLayout.showContent()
          initMap()
          it.data!!.run {
            val lat = latitude.toDouble()
            val lng = longitude.toDouble()
            val latlng = LatLng(lat, lng)
            aMap!!.animateCamera(CameraUpdateFactory.changeLatLng(latlng))
            aMap!!.moveCamera(CameraUpdateFactory.zoomTo(16f))
            // Clearing before adding leaves exactly one marker after repeated refreshes.
            aMap!!.clear()
            aMap!!.addMarker(MapOptionUtils.getInstance().initOptions(this@LocationMapActivity, this))
            tv_nickname.text = "${info?.realName.orEmpty()}当前位置"
            tv_address.text = address
          }
        } else {
          progressLayout.showEmpty("暂无位置信息")
        }
      } catch (e: Exception) {
        // Reached when converting the coordinates or building the marker throws; the user only
        // gets a toast.
        CustomToast(this@LocationMapActivity, "获取位置信息失败").show()
        e.printStackTrace()
      }
    }, onError = {
      CustomToast(this@LocationMapActivity, it.ifEmpty { "获取位置信息失败" }).show()
      progressLayout.showError("获取位置信息失败") { refreshData(type) }
    })
  }

  private fun locationObservable(type: Int, params: HashMap<String, Any?>): Observable<BaseBean<LocationBean>> {
    // Only GET_LOCATION reads getCurrentPosition; REFRESH_LOCATION, or any other value, calls
    // refreshPosition with the same body.
    return if (type == GET_LOCATION) {
      ApiManager.apiService.getCurrentPosition(AppConfig.createRequestBody(params))
    } else {
      ApiManager.apiService.refreshPosition(AppConfig.createRequestBody(params))
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.refresh_map_menu, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    when (item!!.itemId) {
      R.id.action_refresh -> {
        //点击刷新
        refreshData(REFRESH_LOCATION)
      }
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * These overrides forward each lifecycle step to mMapView so the map view follows the activity's
   * create, resume, pause, save and destroy.
   */
  override fun onDestroy() {
    super.onDestroy()
    mMapView.onDestroy()
  }

  override fun onResume() {
    super.onResume()
    mMapView.onResume()
  }

  override fun onPause() {
    super.onPause()
    mMapView.onPause()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    mMapView.onSaveInstanceState(outState)
  }
}
