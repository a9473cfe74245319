// Stand-in for the Baidu search SDK's GeoCodeResult (never delivered here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
