/*
 * Shows a Baidu map, starts device location and keeps the "my location" layer updated. The first
 * fix after each locate() centres the map, writes coordinates, city and province into the shared
 * AppConfig fields, and asks for GPS if no city came back. The next map-change start after that
 * fix launches one background query for nearby fighters at the AppConfig position. Each result
 * becomes a map marker, and its bitmap is kept in mMaps so onDestroy can recycle it. locate()
 * resets the one-shot flags and needs mBaiduMap to be set first.
 */
package com.cyranex.game.cn.ui.fragment;

import android.app.AlertDialog;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.api.TaskApi2;
import com.cyranex.game.cn.entity.Userposition;

import java.util.ArrayList;

public class FindFighterFragment extends Fragment {

    /**
     * Geographic bounds of the visible map, recomputed at the start of every map status change
     * from the top-right and bottom-left screen corners.
     */
    public LatLng minLatlng;
    public LatLng maxLatlng;
    MapView mMapView; // 地图
    BaiduMap mBaiduMap;
    TextView title;
    Button locateBtn;
    /**
     * True from locate() until the first fix is handled; while true, the map-change listener does
     * not start the query.
     */
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * True from locate() until the fighter query has been launched, so each locate() triggers at
     * most one query.
     */
    boolean isFirstLoaded = true;
    /**
     * Never reset by locate(), so the last position is recorded only once per fragment instance.
     */
    boolean isFirstLaunch = true;
    /**
     * 0 after locate(), 1 after the first query result, 2 after any later result.
     */
    int markerLoadFlag;
    /**
     * Static, so the value outlives this fragment and is shared by all instances; it is 0.0 until
     * the first map change records a position.
     */
    public static double Last_latitude;
    public static double Last_longitude;

    private Marker mMarkerA;
    BitmapDescriptor mCurrentMarker;
    /**
     * Keys run 1, 2, 3 and so on in creation order, because initOverlay appends each bitmap with
     * key size+1.
     */
    SparseArray<BitmapDescriptor> mMaps = new SparseArray<BitmapDescriptor>();
    ArrayList<Userposition> mList;
    Button callButton;
    LocationClient mLocClient;
    public MyLocationListener myListener = new MyLocationListener(); // 定位监听
    public MapStatusListener changeListenner = new MapStatusListener(); // 监听地图滑动状态

    /**
     * 定位到本地位置
     */
    final void locate() {
        // Resetting these flags lets the next fix re-centre the map and lets the next map change
        // query again.
        mMaps.clear();
        isFirstLoc = true;
        markerLoadFlag = 0;
        isFirstLoaded = true;
        mLocClient = new LocationClient(getActivity());
        mBaiduMap.setMyLocationEnabled(true); // 开启地图的定位图层
        mBaiduMap.setOnMapStatusChangeListener(changeListenner); // 监听地图状态改变
        // Zoom is set before centring, so the camera shows the last recorded position at level 17
        // until a fix arrives.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(Last_latitude, Last_longitude)));
        // 定位初始化
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1); // 设置定位的间隔。
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.activity_find_fighter, container, false);

        title = (TextView) view.findViewById(R.id.locate);
        locateBtn = (Button) view.findViewById(R.id.button_locate);
        locateBtn.setOnClickListener(new LocateClickListener(this)); // 定位按钮
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Must run after mBaiduMap is assigned, because locate() configures the map immediately.
        this.locate(); // 定位
        callButton = (Button) view.findViewById(R.id.button_call);
        callButton.setOnClickListener(new CallClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        // Recycles every marker bitmap created by initOverlay before the references are cleared.
        if (mMaps != null && mMaps.size() > 0) {
            for (int i = 0; i < mMaps.size(); i++) {
                if (mMaps.valueAt(i) != null) {
                    mMaps.valueAt(i).recycle();
                }
            }
            mMaps.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The map view is given the fragment's pause and resume calls, as the Baidu map SDK
        // requires.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 提示用户打开gps
     */
    public void initDialog() {
        // Shown from the first fix when no city was resolved; the positive button's handling lives
        // in GpsDialogListener.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setTitle("我的位置");
        dialog.setMessage("请打开手机gps");
        dialog.setPositiveButton("确定", new GpsDialogListener(this));
        dialog.show();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Accuracy and position come from the fix; direction is a fixed 100 rather than a
            // value from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);// 设置定位数据
            mBaiduMap.setMyLocationEnabled(true);
            // Only the first fix after locate() moves the camera and updates AppConfig; later
            // fixes only refresh the location layer.
            if (isFirstLoc) {// 如果是第一次定位，则移动到定位点
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                float maxZoomLevel = mBaiduMap.getMaxZoomLevel();
                // Zooms two levels below the map's maximum; for example, a reported maximum of 21
                // animates to 19.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, maxZoomLevel - 2); // 设置地图缩放。地图最大的缩放级别。
                mBaiduMap.animateMapStatus(u); // 地图状态更新到刚才设置的缩放级别。
                AppConfig.longitude = location.getLongitude();
                AppConfig.latitude = location.getLatitude();
                AppConfig.city = location.getCity();
                AppConfig.province = location.getProvince();
                // A null or empty city means no city was resolved, so the user is prompted to turn
                // on GPS.
                if (AppConfig.city == null || "".equals(AppConfig.city)) {
                    initDialog();// 没有定位城市，提示用户打开gps定位
                }
                if (title != null) {
                    title.setText(AppConfig.city);
                }
            }
        }

    }

    /**
     * Fetches fighters off the UI thread, using the position AppConfig received from the first fix
     * rather than the location passed to the constructor, then adds markers on the UI thread.
     */
    class LocationListTask extends AsyncTask<String, String, Object> {
        @Override
        protected Object doInBackground(String... params) {
            return TaskApi2.queryFighters(getActivity(), AppConfig.latitude,
                    AppConfig.longitude, AppConfig.city, AppConfig.province);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is cast unchecked to a list of Userposition and passed directly to
            // initOverlay.
            mList = (ArrayList<Userposition>) result;
            initOverlay(mList);
            if (markerLoadFlag == 0) {
                markerLoadFlag = 1;
            } else {
                markerLoadFlag = 2;
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        BDLocation location;

        public LocationListTask(BDLocation location) {
            this.location = location;
        }
    }

    /**
     * 监听对滑动地图的探测
     *
     */
    public class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChange(MapStatus status) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
            if (isFirstLaunch) {
                Last_latitude = status.target.latitude;
                Last_longitude = status.target.longitude;
                isFirstLaunch = false;
            }
            // targetScreen is the map centre in pixels, so doubling it gives the full width and
            // height; for example, a centre of (540, 900) yields a top-right of (1080, 0) and a
            // bottom-left of (0, 1800).
            Point maxPoint = new Point(status.targetScreen.x * 2, 0); // 地图右上角的点坐标
            Point minPoint = new Point(0, status.targetScreen.y * 2); // 地图左下角的点坐标
            maxLatlng = mBaiduMap.getProjection().fromScreenLocation(maxPoint);// 将Point对象转换为经纬度坐标
            minLatlng = mBaiduMap.getProjection().fromScreenLocation(minPoint); // 上面是求出地图的经纬度范围
            if (isFirstLoaded && !isFirstLoc) { // once this locate's first fix has set AppConfig
                // The task is launched here, on a map change, instead of in onReceiveLocation; the
                // isFirstLoc check ensures AppConfig already holds the fix.
                new LocationListTask(null).execute();
                isFirstLoaded = false;
            }
        }

    }

    /**
     * Adds one draggable marker per position, with Fpositionx used as latitude and Fpositiony as
     * longitude, both narrowed to float first. mMarkerA ends up holding only the last marker
     * added.
     */
    public void initOverlay(ArrayList<Userposition> list) {
    	for (Userposition position : list) {
    		 LatLng point = new LatLng(position.getFpositionx().floatValue(), position.getFpositiony().floatValue());

             BitmapDescriptor bitmap =  BitmapDescriptorFactory.fromResource(R.drawable.ic_place);
             // The bitmap is stored before the null check below, so a bitmap from an aborted pass
             // is still recycled in onDestroy.
             mMaps.append(mMaps.size()+1,bitmap);

             MarkerOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(9).draggable(true);
             if(mBaiduMap == null || option == null) {
                 // A null map stops the whole loop, and no later positions get markers.
                 break;
             }
             mMarkerA = (Marker) mBaiduMap.addOverlay(option);
             ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
             giflist.add(bitmap);
    	}
    }

}
