// Stand-in for the Baidu map SDK's com.baidu.mapapi.CoordType (not served).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
