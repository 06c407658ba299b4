/*
 * Decides whether an alarm message should be shown by pairing a bit mask of enabled alarm
 * categories with keywords found in the message title. Each constant is its own power of two, so a
 * caller ORs the wanted categories into one integer. outAlam then tests each bit with AND and,
 * when the bit is set, searches the title for that category's keywords. A few keywords pass
 * whatever the mask holds, and one more depends on a flag shared through EXData.
 */
package cn.lantaria.util;

import cn.lantaria.data.EXData;

public class AlarmType {
    /**
     * Bit flags, from bit 0 here up to bit 27 at the last constant, so any combination fits in a
     * positive int.
     */
    public final static Integer ALARM_OVERSPEED = 1;
    public final static Integer ALARM_LOWSPEED = 2;
    public final static Integer ALARM_SOS = 4;
    public final static Integer ALARM_POWEROFF = 8;
    public final static Integer ALARM_OUTREGION = 16;
    public final static Integer ALARM_INREGION = 32;
    public final static Integer ALARM_TIREDDRIVE = 64;
    public final static Integer ALARM_LINEAWAY = 128;
    public final static Integer ALARM_LINEOFF = 256;
    public final static Integer ALARM_TEMPERATURE = 512;
    public final static Integer ALARM_UNLAWOPENDOOR = 1024;
    public final static Integer ALARM_UNLAWFIRE = 2048;
    public final static Integer ALARM_STOPDEF = 4096;
    public final static Integer ALARM_TINGCHECHAOSHI = 8192;
    public final static Integer ALARM_LOUYOU_VAL = 16384;
    public final static Integer ALARM_LOWPOWER_ORDER = 32768;
    public final static Integer ALARM_TURNOFF_ORDER = 65536;
    public final static Integer ALARM_FANZHUAN_ORDER = 131072;
    public final static Integer ALARM_VHCONLINE = 262144;
    public final static Integer ALARM_VHCOFFLINE = 524288;
    
    public final static Integer ALARM_ZHENDONGBJ = 1048576;
    public final static Integer ALARM_FEIFACHAICHU = 2097152;
    public final static Integer ALARM_TUOLUO = 4194304;
    public final static Integer ALARM_DIANHUOBAOJING = 8388608;
    public final static Integer ALARM_DIANPINGCHAICHU = 16777216;
    public final static Integer ALARM_TINGCHEDIANHUO = 33554432;
    public final static Integer ALARM_YEJIANJIEBOBJ = 67108864;
    public final static Integer ALARM_YOULIANGXINHAO = 134217728;
    
    
    
    
    
    /**
     * Returns true at the first enabled category whose keyword occurs anywhere in the title (a
     * substring match via indexOf), checking in the order written. A null title is rejected, while
     * a null mask applies no filter and accepts everything. Example: mask 5 (1|4) accepts a title
     * holding the overspeed or SOS keyword but not the low-speed one.
     */
    public static boolean outAlam(String title, Integer alamtype){
    	if(title == null){return false;}
    	if(alamtype == null){return true;}
    	// "> 0" is a valid bit test because every flag is a single positive bit below the sign
    	// bit.
    	if( (alamtype&ALARM_OVERSPEED) > 0 && title.indexOf("超速报警") > -1){return true;}
    	if( (alamtype&ALARM_LOWSPEED) > 0 && title.indexOf("低速报警") > -1){return true;}
    	if( (alamtype&ALARM_SOS) > 0 && title.indexOf("防劫报警") > -1){return true;}
    	// The second keyword is a prefix of the phrase checked under ALARM_DIANPINGCHAICHU, so a
    	// title carrying that phrase passes if either of the two bits is set.
    	if( (alamtype&ALARM_POWEROFF) > 0 && (title.indexOf("断电报警") > -1 || title.indexOf("电瓶拆除") > -1)){return true;}
    	if( (alamtype&ALARM_OUTREGION) > 0 && (title.indexOf("出区域报警") > -1 || title.indexOf("驶出行政区域") > -1)){return true;}
    	if( (alamtype&ALARM_INREGION) > 0 && (title.indexOf("进区域报警") > -1 || title.indexOf("入区域报警") > -1 || title.indexOf("进入行政区域") > -1)){return true;}
    	if( (alamtype&ALARM_TIREDDRIVE) > 0 && title.indexOf("疲劳驾驶") > -1){return true;}
    	if( (alamtype&ALARM_TINGCHECHAOSHI) > 0 && title.indexOf("停车超时报警") > -1){return true;}
    	if( (alamtype&ALARM_LINEAWAY) > 0 && title.indexOf("偏离路线报警") > -1){return true;}
    	if( (alamtype&ALARM_LINEOFF) > 0 && title.indexOf("天线开路报警") > -1){return true;}
    	if( (alamtype&ALARM_TEMPERATURE) > 0 && title.indexOf("温度报警") > -1){return true;}
    	if( (alamtype&ALARM_UNLAWOPENDOOR) > 0 && title.indexOf("非法开门") > -1){return true;}
    	if( (alamtype&ALARM_UNLAWFIRE) > 0 && title.indexOf("非法点火报警") > -1){return true;}
    	if( (alamtype&ALARM_STOPDEF) > 0 && title.indexOf("原地设防报警") > -1){return true;}
    	
    	if( (alamtype&ALARM_LOUYOU_VAL) > 0 && title.indexOf("漏油报警") > -1){return true;}
    	if( (alamtype&ALARM_LOWPOWER_ORDER) > 0 && title.indexOf("低电压报警") > -1){return true;}
    	if( (alamtype&ALARM_TURNOFF_ORDER) > 0 && title.indexOf("关机报警") > -1){return true;}
    	if( (alamtype&ALARM_FANZHUAN_ORDER) > 0 && title.indexOf("反转报警") > -1){return true;}
    	if( (alamtype&ALARM_VHCONLINE) > 0 && title.indexOf("车辆上线报警") > -1){return true;}
    	if( (alamtype&ALARM_VHCOFFLINE) > 0 && title.indexOf("车辆掉线报警") > -1){return true;}
    	
    	if( (alamtype&ALARM_ZHENDONGBJ) > 0 && title.indexOf("震动报警") > -1){return true;}
    	if( (alamtype&ALARM_FEIFACHAICHU) > 0 && title.indexOf("非法拆除报警") > -1){return true;}
    	if( (alamtype&ALARM_TUOLUO) > 0 && title.indexOf("脱落报警") > -1){return true;}
    	// This keyword is also a substring of the illegal-ignition and parked-ignition phrases, so
    	// titles with those phrases pass when this bit alone is set.
    	if( (alamtype&ALARM_DIANHUOBAOJING) > 0 && title.indexOf("点火报警") > -1){return true;}
    	
    	if( (alamtype&ALARM_DIANPINGCHAICHU) > 0 && title.indexOf("电瓶拆除报警") > -1){return true;}
    	if( (alamtype&ALARM_TINGCHEDIANHUO) > 0 && title.indexOf("停车点火报警") > -1){return true;}
    	if( (alamtype&ALARM_YEJIANJIEBOBJ) > 0 && title.indexOf("夜间接驳报警") > -1){return true;}
    	if( (alamtype&ALARM_YOULIANGXINHAO) > 0 && title.indexOf("油量信号开路报警") > -1){return true;}
    	
    	
    	// These keywords are accepted for any non-null mask, even 0.
    	if(title.indexOf("开机") > -1 || title.indexOf("低电") > -1  || title.indexOf("伪基站") > -1 || title.indexOf("ICCID") > -1 
    			 || title.indexOf("安全辅助驾驶报警") > -1 || title.indexOf("紧急") > -1){
			return true;
		}

    	// EXData.guanganbjIndex is read on every call, so changing it takes effect at once.
    	if(EXData.guanganbjIndex == 1 && title.indexOf("光感") > -1){
			return true;
		}
    	return false;
    }
    
    /**
     * The sample title contains none of the keywords, so this prints false.
     */
    public static void main(String[] args) {
    	System.out.println(outAlam("不在线",2097023));
	}
    
}
