// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker picture (the map draws nothing here).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
