/*
 * Stand-in for the AMap search SDK's PoiItemDetail (details of one POI). The stand-in POI search
 * never fetches details, so none is made.
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {

	PoiItemDetail() {
	}
}
