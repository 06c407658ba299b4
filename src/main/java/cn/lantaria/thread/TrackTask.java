/*
 * Walks a vehicle list on a worker thread and adds a tracking marker to the map for each vehicle
 * in order. The shared index i lets callers read or move the position. setDoRun(false) makes the
 * loop block on this object before its next vehicle until setDoRun(true) wakes it, and
 * setDoStop(true) ends the walk at the next check.
 */
package cn.lantaria.thread;

import android.content.Context;

import cn.lantaria.map.MarkerShowOnmap;
import cn.lantaria.pojo.Vehicle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import java.util.List;

/**
 * 车辆暂停自动追踪功能
 * 
 */
public class TrackTask implements Runnable {

	private Context context = null;
	private List<Vehicle> allVhc = null;
	/**
	 * Index of the next vehicle; run advances it past each entry, null ones included.
	 */
	private int i = 0;
	/** 当前View */
	private MapView mapView = null;
	/** 当前地图视野 */
	private AMap aMap = null;
	/** 是否移除Overlay */
	private boolean doRemoveOverlay = false;

	/** 是否暂停自动追踪 */
	private boolean doRun = true;
	/** 是否停止 */
	private boolean doStop = false;

	public TrackTask(Context context, AMap aMap, MapView mapView,
			List<Vehicle> allVhc) {
		super();
		this.context = context;
		this.aMap = aMap;
		this.allVhc = allVhc;
		this.mapView = mapView;
	}

	public boolean isDoRemoveOverlay() {
		return doRemoveOverlay;
	}

	public void setDoRemoveOverlay(boolean doRemoveOverlay) {
		this.doRemoveOverlay = doRemoveOverlay;
	}

	public void setDoStop(boolean doStop) {
		this.doStop = doStop;
	}

	public boolean isDoRun() {
		return doRun;
	}

	public synchronized void setDoRun(boolean doRun) {
		this.doRun = doRun;
		// wakes the paused loop in run
		notifyAll();
	}

	@Override
	public void run() {
		System.out.println("开始追踪车辆" + allVhc.size());
		if (allVhc != null && allVhc.size() != 0) {
			// 记录第一辆自动追踪的车辆ID
			int firstVhcId = allVhc.get(0).getId().intValue();
			while (i < allVhc.size()) {
				if (doStop) {
					return;
				}
				// After waking, or after an interrupt is printed, the loop goes straight on to the
				// current vehicle.
				if (!doRun) {
					synchronized (this) {
						try {
							this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				Vehicle vehicle = allVhc.get(i);
				if (vehicle == null) {
					i++;
					continue;
				}
				MarkerShowOnmap.addTrackVhcMarker(aMap, vehicle, false,
						3, null);
				i++;
			}
		}
	}

	public int getI() {
		return i;
	}

	/**
	 * A value at or past the list size makes a running loop end.
	 */
	public void setI(int i) {
		this.i = i;
	}

}
