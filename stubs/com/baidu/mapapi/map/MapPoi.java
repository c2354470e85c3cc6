// Stand-in for MapPoi of the Baidu map SDK (no registry serves it). The stand-in map shows no
// points of interest, so this is only the type of OnMapClickListener.onMapPoiClick's parameter.
package com.baidu.mapapi.map;

public class MapPoi {
}
