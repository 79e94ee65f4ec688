package com.dalnetro.anygoapp.bean

//定义经纬度数据类
data class Coordinate(val lat: Double, val lng: Double)
