/*
 * Holds one GPS or device-status record in public fields, with latitude and longitude kept as
 * ints.
 */
package com.calrania.yongbingsanguo;

//消息类型
public class GprsData {
 /**
  * Plain data holder with public fields and no checks. InfoType takes 0 or 1 as noted.
  */
 public int InfoType;  //0-设备状态信息 ,1-GPS数据信息
 public String   GpsTime; //GPS时间
 public int Latitude;  //纬度
 public int   Longitude; //经度
 public double  High;     //海拔高度
 public double  Direct;   //航向
 public double  Speed;    //速度
}
