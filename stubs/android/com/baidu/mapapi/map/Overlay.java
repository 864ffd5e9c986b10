// Stand-in for the map vendor's SDK overlay base type.
package com.baidu.mapapi.map;

/**
 * 地图覆盖物的共同父类
 */
public class Overlay {
}
