/*
 * Turns Simplified Chinese device status, alarm and accessory text into English or Traditional
 * Chinese by matching substrings in a fixed order. stateToEn returns one fixed English phrase for
 * the first listed substring the input contains. stateReplace and stateReplaceTw instead rewrite
 * every listed substring inside the string, one rule after another, so each rule sees the text
 * left by the rules before it. otherDevice picks its target script from the JVM default locale
 * through getLocaleLanguage, while setLanguge takes a country code and renames Device objects in
 * place. Every method is static and the class holds no fields, so the order of checks alone
 * decides the result when patterns overlap.
 */
package cn.lantaria.util;

import cn.lantaria.pojo.Device;

import java.util.List;
import java.util.Locale;

/**设备报警，状态等信息--中文转为英文的工具类 */
public class AttrToEnglish {
	
	/** 获取语言--返回 语言-国家，如 zh-CN */
	public static String getLocaleLanguage(){
		// Locale.getDefault reads the process-wide default locale, which the JVM sets from the
		// host at startup and Locale.setDefault can change, so the result can differ between
		// servers running the same code.
		Locale locale = Locale.getDefault();  
		// Joins language and country with a hyphen: Locale.US gives "en-US" and Locale.TAIWAN
		// gives "zh-TW", the two exact values otherDevice compares against, ignoring case.
		return String.format("%s-%s", locale.getLanguage(),locale.getCountry());
	}
	
	/** 将输入的字符转成英文 */
	public static String stateToEn(String state){
		// Writes to standard output on every call rather than through a logger, so heavy use fills
		// the console.
		System.out.println("进入到字符转换方法——————stateToEn（）");
		// Works as a first-match chain: each check returns at once, so an input holding several
		// patterns gets the phrase of whichever check comes first, e.g. "ACC点火 停车" returns "ACC
		// ON" and the "停车" rule is never reached. A null state throws NullPointerException here at
		// the first indexOf.
		if(state.indexOf("ACC点火")>-1){state.replace("ACC点火", "ACC ON");return "ACC ON";}		//ACC点火
		if(state.indexOf("ACC熄火")>-1){return "ACC Off";}							//ACC熄火
		if(state.indexOf("无状态信息")>-1){return "Null State";}						//无状态信息
		if(state.indexOf("未定位")>-1){return "Unposition";}								//未定位
		if(state.indexOf("不在线")>-1){return "Offline";}								//不在线
		if(state.indexOf("不在线 停车超时")>-1){return "Offline ，Over Time Parking";}		//不在线 停车超时
		if(state.indexOf("翻斗复位")>-1){return "Skip reset";}						//翻斗复位
		if(state.indexOf("翻斗升起")>-1){return "Skip to rise";}						//翻斗升起
		if(state.indexOf("电瓶拆除报警")>-1){return "Main Power Cut Off Warning";}			//电瓶拆除报警
		// "空车" maps to "Empty" while "空载" further down maps to lowercase "empty", so the two load
		// states stay distinguishable in the output.
		if(state.indexOf("空车")>-1){return "Empty";}									//空车
		if(state.indexOf("在区域")>-1){return "in Area";}								//在区域
		if(state.indexOf("出区域")>-1){return "Out Area";} 								//出区域
		if(state.indexOf("停车停转")>-1){return "Stop Turning";}						//停车停转
		if(state.indexOf("停车超时报警")>-1){return "Over Time Parking Warning";}			//停车超时报警
		// "停车" is a substring of several patterns, such as "停车停转" and "停车超时报警". Those are
		// checked just above, so they are decided before this general rule returns "Stopping".
		if(state.indexOf("停车")>-1){return "Stopping";} 								//停车
		if(state.indexOf("出区域")>-1){return "Out Area";}								//出区域	
		if(state.indexOf("电瓶拆除报警")>-1){return "Main Power Cut Off Warning";}			//电瓶拆除报警
		if(state.indexOf("空载")>-1){return "empty";} 									//空载
		if(state.indexOf("载客")>-1){return "Loaded";}									//载客
		
		// From here the checks cover data kinds, shapes, unloading, fuel control and sensor
		// states; each still returns the whole replacement phrase and drops any other text in the
		// input.
		if(state.indexOf("补发数据")>-1){return "Retroactive Data";}					//补发数据
		if(state.indexOf("多边形")>-1){return "Polygon";} 								//多边形
		if(state.indexOf("卸车")>-1){return "Unlonding";}								//卸车
		if(state.indexOf("防劫报警")>-1){return "SOS Warning";}							//防劫报警
		if(state.indexOf("断油电")>-1){return "cut fule";} 								//断油电
		if(state.indexOf("恢复油电")>-1){return "recover fule";} 						//恢复油电
		if(state.indexOf("天线开路报警")>-1){return "Anttnna Open Circuit";} 			//天线开路报警
		if(state.indexOf("发动机运转")>-1){return "Motor Working";}						//发动机运转
		if(state.indexOf("停转")>-1){return "Stop Turning";}							//停转
		if(state.indexOf("发动机停转")>-1){return "Motor Stop";} 						//发动机停转
		if(state.indexOf("搅拌")>-1){return "Rabbling";} 								//搅拌
		if(state.indexOf("卸料")>-1){return "Unloading";}								//卸料
		if(state.indexOf("无效")>-1){return "Invalid";}									//无效
		if(state.indexOf("区域设防")>-1){return "Area Arming";}							//区域设防
		// indexOf matches the text literally, so the parentheses in "(软)" are ordinary characters
		// here and need no escaping as they would in a regular expression.
		if(state.indexOf("高温报警(软)")>-1){return "High Temperature Warning (Soft)";}	//高温报警(软)
		if(state.indexOf("超速报警")>-1){return "Over Speed Warning";}					//超速报警
		if(state.indexOf("超速报警(软)")>-1){return "Over Speed Warning (Soft)";}		//超速报警(软)
		if(state.indexOf("低温报警(软)")>-1){return "Low Temperature Warning (Soft)";}	//低温报警(软)
		if(state.indexOf("监听状态")>-1){return "Voice Monitoring";}						//监听状态
		if(state.indexOf("疲劳驾驶")>-1){return "Over Drive";}							//疲劳驾驶
		if(state.indexOf("行驶停转")>-1){return "Driving Stop Turning";}				//行驶停转
		if(state.indexOf("出简单区域报警")>-1){return "Out of Easy Area Warning";}		//出简单区域报警
		if(state.indexOf("原地设防报警")>-1){return "Arming, SOS";}						//原地设防报警
		// "原地设防" is contained in "原地设防报警", which is checked just above, so the alarm variant is
		// decided before this rule.
		if(state.indexOf("原地设防")>-1){return "Arming";}								//原地设防
		if(state.indexOf("后门开启")>-1){return "Back Door Open";}						//后门开启
		// Matches any text containing "车门关", which includes the longer "车门关闭" that stateReplace
		// looks for, so both forms give "Door Close".
		if(state.indexOf("车门关")>-1){return "Door Close";}							//车门关
		
		// Nothing matched, so the caller gets the original Chinese string back unchanged rather
		// than null or an empty value.
		return state;
	}
	
	/** 对状态信息的字符进行转换
	 * 返回指定的英文 */
	public static String stateReplace(String state){
		// Each rule tests with indexOf and then calls String.replace, which swaps every occurrence
		// literally and returns a new string; the result must be assigned back to state because
		// strings are immutable. The test only skips work, since replace leaves a string without
		// the pattern as it is. A null state throws NullPointerException at this first check.
		if(state.indexOf("ACC点火")>-1){
			state = state.replace("ACC点火", "ACC ON");
		}
		if(state.indexOf("ACC熄火")>-1){
			state = state.replace("ACC熄火", "ACC Off");
		}
		if(state.indexOf("无状态信息")>-1){
			state = state.replace("无状态信息", "Null State");
		}
		if(state.indexOf("未定位")>-1){
			state = state.replace("未定位", "Unposition");
		}
		// The compound "不在线 停车超时" is replaced before the bare "不在线", so the whole phrase becomes
		// one English text; once it is gone, the next rule turns only the leftover "不在线" into
		// "Offline".
		if(state.indexOf("不在线 停车超时")>-1){
			state = state.replace("不在线 停车超时", "Offline ，Over Time Parking");
		}
		if(state.indexOf("不在线")>-1){
			state = state.replace("不在线", "Offline");
		}
		if(state.indexOf("翻斗复位")>-1){
			state = state.replace("翻斗复位", "Skip reset");
		}
		if(state.indexOf("翻斗升起")>-1){
			state = state.replace("翻斗升起", "Skip to rise");
		}
		if(state.indexOf("电瓶拆除报警")>-1){
			state = state.replace("电瓶拆除报警", "Main Power Cut Off Warning");
		}
		if(state.indexOf("省电模式上报")>-1){
			state = state.replace("省电模式上报", "Power saving mode ");
		}
		if(state.indexOf("进入静止状态")>-1){
			state = state.replace("进入静止状态", "going to stoping status");
		}
		if(state.indexOf("传送字幕成功")>-1){
			state = state.replace("传送字幕成功", "Word send succeed");
		}
		if(state.indexOf("紧急报警")>-1){
			state = state.replace("紧急报警", "SOS Worning");
		}
		if(state.indexOf("终端主电源掉电")>-1){
			state = state.replace("终端主电源掉电", "Main power lost");
		}
		if(state.indexOf("天线短路")>-1){
			state = state.replace("天线短路", "Antenna short");
		}
		// "无特定位置" contains "定位", so translating it here, long before the generic "定位" rule near
		// the end, keeps the phrase whole instead of leaving "无特" and "置" around "positioning ".
		if(state.indexOf("无特定位置")>-1){
			state = state.replace("无特定位置", "No special location");
		}
		if(state.indexOf("车机命令发送失败")>-1){
			state = state.replace("车机命令发送失败", "Command sending fail");
		}
		if(state.indexOf("拍照命令成功")>-1){
			state = state.replace("拍照命令成功", "Photo command success");
		}
		if(state.indexOf("行驶反转")>-1){
			state = state.replace("行驶反转", "Driving reverse");
		}
		if(state.indexOf("摄像头故障")>-1){
			state = state.replace("摄像头故障", "Camera is failure");
		}
		if(state.indexOf("命令确认")>-1){
			state = state.replace("命令确认", "command confirm");
		}
		// The generic "车机" comes after "车机命令发送失败", so that full message is translated first and
		// only the other occurrences of "车机" become "Device".
		if(state.indexOf("车机")>-1){
			state = state.replace("车机", "Device");
		}
		if(state.indexOf("满载")>-1){
			state = state.replace("满载", "Full loaded");
		}
		if(state.indexOf("空车")>-1){
			state = state.replace("空车", "Empty");
		}
		if(state.indexOf("在区域")>-1){
			state = state.replace("在区域", "in Area");
		}
		if(state.indexOf("出区域")>-1){
			state = state.replace("出区域", "Out Area");
		}
		if(state.indexOf("空载")>-1){
			state = state.replace("空载", "empty");
		}
		if(state.indexOf("载客")>-1){
			state = state.replace("载客", "Loaded");
		}
		
		if(state.indexOf("补发数据")>-1){
			state = state.replace("补发数据", "Retroactive Data");
		}
		if(state.indexOf("多边形")>-1){
			state = state.replace("多边形", "Polygon");
		}
		if(state.indexOf("卸车")>-1){
			state = state.replace("卸车", "Unlonding");
		}
		if(state.indexOf("防劫报警")>-1){
			state = state.replace("防劫报警", "SOS Warning");
		}
		if(state.indexOf("断油电")>-1){
			state = state.replace("断油电", "cut fule");
		}
		if(state.indexOf("恢复油电")>-1){
			state = state.replace("恢复油电", "recover fule");
		}
		if(state.indexOf("天线开路报警")>-1){
			state = state.replace("天线开路报警", "Anttnna Open Circuit");
		}
		// "停车停转" and, two rules later, "发动机停转" are replaced before the bare "停转", so those phrases
		// keep their own wording instead of turning into "停车Stop Turning" or "发动机Stop Turning".
		if(state.indexOf("停车停转")>-1){
			state = state.replace("停车停转", "Stop Turning");
		}
		if(state.indexOf("发动机运转")>-1){
			state = state.replace("发动机运转", "Motor Working");
		}
		if(state.indexOf("发动机停转")>-1){
			state = state.replace("发动机停转", "Motor Stop");
		}
		if(state.indexOf("停转")>-1){
			state = state.replace("停转", "Stop Turning");
		}
		if(state.indexOf("搅拌")>-1){
			state = state.replace("搅拌", "Rabbling");
		}
		if(state.indexOf("卸料")>-1){
			state = state.replace("卸料", "Unloading");
		}
		if(state.indexOf("无效")>-1){
			state = state.replace("无效", "Invalid");
		}
		if(state.indexOf("区域设防")>-1){
			state = state.replace("区域设防", "Area Arming");
		}
		// String.replace with CharSequence arguments is literal, so "(软)" matches the parentheses
		// as written, the same as indexOf does.
		if(state.indexOf("高温报警(软)")>-1){
			state = state.replace("高温报警(软)", "High Temperature Warning (Soft)");
		}
		if(state.indexOf("超速报警")>-1){
			state = state.replace("超速报警", "Over Speed Warning");
		}
		if(state.indexOf("超时报警")>-1){
			state = state.replace("超时报警", "Overtime Warning");
		}
		if(state.indexOf("超速报警(软)")>-1){
			state = state.replace("超速报警(软)", "Over Speed Warning (Soft)");
		}
		if(state.indexOf("低温报警(软)")>-1){
			state = state.replace("低温报警(软)", "Low Temperature Warning (Soft)");
		}
		if(state.indexOf("监听状态")>-1){
			state = state.replace("监听状态", "Voice Monitoring");
		}
		if(state.indexOf("停车超时报警")>-1){
			state = state.replace("停车超时报警", "Over Time Parking Warning");
		}
		if(state.indexOf("疲劳驾驶")>-1){
			state = state.replace("疲劳驾驶", "Over Drive");
		}
		if(state.indexOf("行驶停转")>-1){
			state = state.replace("行驶停转", "Driving Stop Turning");
		}
		if(state.indexOf("旋转方向")>-1){
			state = state.replace("旋转方向", "Direction of rotation");
		}
		if(state.indexOf("出简单区域报警")>-1){
			state = state.replace("出简单区域报警", "Out of Easy Area Warning");
		}
		// "原地设防报警" is handled before "原地设防", so the alarm form becomes "Arming, SOS" rather than
		// "Arming" followed by an untranslated "报警".
		if(state.indexOf("原地设防报警")>-1){
			state = state.replace("原地设防报警", "Arming, SOS");
		}
		if(state.indexOf("原地设防")>-1){
			state = state.replace("原地设防", "Arming");
		}
		if(state.indexOf("后门开启")>-1){
			state = state.replace("后门开启", "Back Door Open");
		}
		// Only the full "车门关闭" is replaced here, unlike stateToEn, which accepts any text
		// containing "车门关".
		if(state.indexOf("车门关闭")>-1){
			state = state.replace("车门关闭", "Door Close");
		}
		if(state.indexOf("车辆加油")>-1){
			state = state.replace("车辆加油", "Refuel");
		}
		if(state.indexOf("车辆漏油")>-1){
			state = state.replace("车辆漏油", "Leak");
		}
		// From here many rules replace single words or characters to clean up whatever the phrase
		// rules left. For example "偏离报警" passes every earlier phrase rule, becomes "偏离Warning" at
		// the "报警" rule and then "DeflectWarning" at the "偏离" rule; no space is inserted between
		// the parts.
		if(state.indexOf("软")>-1){
			state = state.replace("软", "Soft");
		}
		if(state.indexOf("报警")>-1){
			state = state.replace("报警", "Warning");
		}
		// The trailing space in "Stopping " is part of the text that the "Stopping Overtime" rule
		// further down looks for once "超时" has also been replaced.
		if(state.indexOf("停车")>-1){
			state = state.replace("停车", "Stopping ");
		}
		if(state.indexOf("超时")>-1){
			state = state.replace("超时", "Overtime ");
		}
		if(state.indexOf("偏离")>-1){
			state = state.replace("偏离", "Deflect");
		}
		if(state.indexOf("温度")>-1){
			state = state.replace("温度", "Temp");
		}
		if(state.indexOf("电池")>-1){
			state = state.replace("电池", "Battery");
		}
		// "车辆加油" and "车辆漏油" are replaced before this generic "车辆", so they become "Refuel" and
		// "Leak" rather than "Vehicle" followed by Chinese.
		if(state.indexOf("车辆")>-1){
			state = state.replace("车辆", "Vehicle");
		}
		if(state.indexOf("反转")>-1){
			state = state.replace("反转", "Reversion");
		}
		if(state.indexOf("正转")>-1){
			state = state.replace("正转", "Forward");
		}
		if(state.indexOf("不转")>-1){
			state = state.replace("不转", "Stop Turning");
		}
		if(state.indexOf("电量")>-1){
			state = state.replace("电量", "Electric quantity");
		}
		if(state.indexOf("信号强")>-1){
			state = state.replace("信号强", "Signal strength");
		}
		if(state.indexOf("非法开门")>-1){
			state = state.replace("非法开门", "Illegal to open the door");
		}
		// Single-character rules apply anywhere in the text, so numbers stay in place around them:
		// "约5升" becomes "about5升" here and "about5L" at the next rule.
		if(state.indexOf("约")>-1){
			state = state.replace("约", "about");
		}
		if(state.indexOf("升")>-1){
			state = state.replace("升", "L");
		}
		if(state.indexOf("主设备")>-1){
			state = state.replace("主设备", "primary device");
		}
		// "主电开" becomes "ACC on" while "主电关" near the end becomes "Main power off ", so the two
		// power states read differently in the output.
		if(state.indexOf("主电开")>-1){
			state = state.replace("主电开", "ACC on");
		}
		if(state.indexOf("前门开")>-1){
			state = state.replace("前门开", "Front door open");
		}
		if(state.indexOf("停车")>-1){
			state = state.replace("停车", "Parking");
		}
		if(state.indexOf("震动报警")>-1){
			state = state.replace("震动报警", "Vibration Alarm");
		}
		if(state.indexOf("实时基站数据")>-1){
			state = state.replace("实时基站数据", "Real-time LBS");
		}
		if(state.indexOf("电量")>-1){
			state = state.replace("电量", "Power Capacity");
		}
		if(state.indexOf("无效定位")>-1){
			state = state.replace("无效定位", "Invalid Position");
		}
		// The pattern includes a space between "GPS" and "数据", so only input with exactly that
		// spacing matches; the replacement ends with a comma to separate it from the next item.
		if(state.indexOf("实时GPS 数据")>-1){
			state = state.replace("实时GPS 数据", "Real-time GPS Data,");
		}
		if(state.indexOf("电压")>-1){
			state = state.replace("电压", "Voltage");
		}
		// Adds a comma after every "V)", whether it came from the input or an earlier rule, so a
		// reading like "电压(12.5V)" ends up as "Voltage(12.5V)," and is separated from what
		// follows.
		if(state.indexOf("V)")>-1){
			state = state.replace("V)", "V),");
		}
		if(state.indexOf("内置")>-1){
			state = state.replace("内置", "Battery");
		}
		if(state.indexOf("正在充电")>-1){
			state = state.replace("正在充电", "Inbuilt Battery Recharging,");
		}
		if(state.indexOf("外接电源低压")>-1){
			state = state.replace("外接电源低压", "External Power Low Voltage,");
		}
		// "低压" is replaced after the specific "外接电源低压" rule above, so only the remaining
		// occurrences become "Inbuilt Battery Low Voltage,".
		if(state.indexOf("低压")>-1){
			state = state.replace("低压", "Inbuilt Battery Low Voltage,");
		}
		if(state.indexOf("外接电源连接正常")>-1){
			state = state.replace("外接电源连接正常", "External Power Connected,");
		}
		// Many replacements in this group end with a comma so flags written back to back read as a
		// list: "SOS已触发ACC开" becomes "SOS Triggered,ACC开" here and "SOS Triggered,ACC On," at the
		// next rule.
		if(state.indexOf("SOS已触发")>-1){
			state = state.replace("SOS已触发", "SOS Triggered,");
		}
		if(state.indexOf("ACC开")>-1){
			state = state.replace("ACC开", "ACC On,");
		}
		if(state.indexOf("输入1激活")>-1){
			state = state.replace("输入1激活", "Input 1 Active,");
		}
		if(state.indexOf("输入2激活")>-1){
			state = state.replace("输入2激活", "Input 2 Active,");
		}
		if(state.indexOf("车门已解锁")>-1){
			state = state.replace("车门已解锁", "Door Unlocked,");
		}
		if(state.indexOf("车门已上锁")>-1){
			state = state.replace("车门已上锁", "Door Locked,");
		}
		if(state.indexOf("断油状态")>-1){
			state = state.replace("断油状态", "Fuel Cut,");
		}
		if(state.indexOf("断电状态")>-1){
			state = state.replace("断电状态", "Power Cut,");
		}
		// These two patterns contain "Warning", which exists only after the earlier "报警" rule has
		// run on "入围栏报警" or "出围栏报警"; they must stay after that rule to match at all.
		if(state.indexOf("入围栏Warning")>-1){
			state = state.replace("入围栏Warning", "Enter Geo-fence Alarm,");
		}
		if(state.indexOf("出围栏Warning")>-1){
			state = state.replace("出围栏Warning", "Exit Geo-fence Alarm,");
		}
		if(state.indexOf("工作模式")>-1){
			state = state.replace("工作模式", "Work Mode");
		}
		if(state.indexOf("左急转弯")>-1){
			state = state.replace("左急转弯", "Harsh Turn Left,");
		}
		if(state.indexOf("右急转弯")>-1){
			state = state.replace("右急转弯", "Harsh Turn Right,");
		}
		if(state.indexOf("急启动")>-1){
			state = state.replace("急启动", "Harsh Accelerate,");
		}
		if(state.indexOf("急刹车")>-1){
			state = state.replace("急刹车", "Harsh Brake,");
		}
		// Relies on the two earlier generic rules: "停车超时" becomes "Stopping 超时" at the "停车" rule,
		// then "Stopping Overtime " at the "超时" rule, and this rule turns that into "Parking
		// Overtime ".
		if(state.indexOf("Stopping Overtime")>-1){
			state = state.replace("Stopping Overtime", "Parking Overtime");
		}
		// Time units are replaced one character at a time: "(1日2时3分)" becomes "(1days2时3分)", then
		// "(1days2hours3分)", then "(1days2hours3minutes),". Because "超时" was replaced earlier, its
		// "时" is no longer there to become "hours".
		if(state.indexOf("日")>-1){
			state = state.replace("日", "days");
		}
		if(state.indexOf("时")>-1){
			state = state.replace("时", "hours");
		}
		if(state.indexOf("分)")>-1){
			state = state.replace("分)", "minutes),");
		}
		if(state.indexOf("天")>-1){
			state = state.replace("天", "day ");
		}
		if(state.indexOf("掉线")>-1){
			state = state.replace("掉线", "drops ");
		}
		// "定位" comes after "未定位" and "无特定位置", so those phrases are already translated and only the
		// remaining occurrences become "positioning ".
		if(state.indexOf("定位")>-1){
			state = state.replace("定位", "positioning ");
		}
		if(state.indexOf("公里")>-1){
			state = state.replace("公里", "km");
		}
		// Runs after "低温报警(软)" and "低压" were handled, so only leftover "低" characters become
		// "low".
		if(state.indexOf("低")>-1){
			state = state.replace("低", "low");
		}
		if(state.indexOf("米")>-1){
			state = state.replace("米", "m");
		}
		if(state.indexOf("精度")>-1){
			state = state.replace("精度", "precision");
		}
		if(state.indexOf("上线")>-1){
			state = state.replace("上线", "online");
		}
		if(state.indexOf("非法拆除")>-1){
			state = state.replace("非法拆除", "Illegal demolition ");
		}
		if(state.indexOf("主电关")>-1){
			state = state.replace("主电关", "Main power off ");
		}
		if(state.indexOf("卫星")>-1){
			state = state.replace("卫星", "satellite");
		}
		// "电瓶拆除报警" was translated near the top, so this generic rule only reaches other
		// occurrences of "电瓶".
		if(state.indexOf("电瓶")>-1){
			state = state.replace("电瓶", "The battery ");
		}
		if(state.indexOf("路线")>-1){
			state = state.replace("路线", "route");
		}
		if(state.indexOf("线路")>-1){
			state = state.replace("线路", "line");
		}
		
		// The result can mix English with any Chinese characters no rule covers, since unmatched
		// text passes through untouched.
		return state;
	}
	
	
	
	/** 对状态信息的字符进行转换
	 * 返回指定的繁体 */
	public static String stateReplaceTw(String state){
		// Follows the same scheme as stateReplace, phrases first and single words last, but writes
		// Traditional Chinese characters. Characters the two scripts share, such as in "熄火" or
		// "未定位", are mapped to the same text and left as they were.
		if(state.indexOf("ACC点火")>-1){
			state = state.replace("ACC点火", "ACC點火");
		}
		if(state.indexOf("ACC熄火")>-1){
			state = state.replace("ACC熄火", "ACC熄火");
		}
		if(state.indexOf("无状态信息")>-1){
			state = state.replace("无状态信息", "無狀態信息");
		}
		if(state.indexOf("未定位")>-1){
			state = state.replace("未定位", "未定位");
		}
		if(state.indexOf("不在线 停车超时")>-1){
			state = state.replace("不在线 停车超时", "不在線 停車超時");
		}
		if(state.indexOf("不在线")>-1){
			state = state.replace("不在线", "不在線");
		}
		if(state.indexOf("翻斗复位")>-1){
			state = state.replace("翻斗复位", "翻鬥複位");
		}
		if(state.indexOf("翻斗升起")>-1){
			state = state.replace("翻斗升起", "翻鬥升起");
		}
		if(state.indexOf("电瓶拆除报警")>-1){
			state = state.replace("电瓶拆除报警", "電瓶拆除報警");
		}
		if(state.indexOf("省电模式上报")>-1){
			state = state.replace("省电模式上报", "省電模式上報");
		}
		if(state.indexOf("进入静止状态")>-1){
			state = state.replace("进入静止状态", "進入靜止狀態");
		}
		if(state.indexOf("传送字幕成功")>-1){
			state = state.replace("传送字幕成功", "傳送字幕成功");
		}
		if(state.indexOf("紧急报警")>-1){
			state = state.replace("紧急报警", "緊急報警");
		}
		if(state.indexOf("终端主电源掉电")>-1){
			state = state.replace("终端主电源掉电", "終端主電源掉電");
		}
		if(state.indexOf("天线短路")>-1){
			state = state.replace("天线短路", "天線短路");
		}
		if(state.indexOf("无特定位置")>-1){
			state = state.replace("无特定位置", "無特定位置");
		}
		if(state.indexOf("车机命令发送失败")>-1){
			state = state.replace("车机命令发送失败", "車機命令發送失敗");
		}
		if(state.indexOf("拍照命令成功")>-1){
			state = state.replace("拍照命令成功", "拍照命令成功");
		}
		if(state.indexOf("行驶反转")>-1){
			state = state.replace("行驶反转", "行駛反轉");
		}
		if(state.indexOf("摄像头故障")>-1){
			state = state.replace("摄像头故障", "攝像頭故障");
		}
		if(state.indexOf("命令确认")>-1){
			state = state.replace("命令确认", "命令確認");
		}
		if(state.indexOf("车机")>-1){
			state = state.replace("车机", "車機");
		}
		if(state.indexOf("满载")>-1){
			state = state.replace("满载", "滿載");
		}
		if(state.indexOf("空车")>-1){
			state = state.replace("空车", "空車");
		}
		if(state.indexOf("在区域")>-1){
			state = state.replace("在区域", "在區域");
		}
		if(state.indexOf("出区域")>-1){
			state = state.replace("出区域", "出區域");
		}
		if(state.indexOf("空载")>-1){
			state = state.replace("空载", "空載");
		}
		if(state.indexOf("载客")>-1){
			state = state.replace("载客", "載客");
		}
		if(state.indexOf("补发数据")>-1){
			state = state.replace("补发数据", "補發數據");
		}
		if(state.indexOf("多边形")>-1){
			state = state.replace("多边形", "多邊形");
		}
		if(state.indexOf("卸车")>-1){
			state = state.replace("卸车", "卸車");
		}
		if(state.indexOf("防劫报警")>-1){
			state = state.replace("防劫报警", "防劫報警");
		}
		if(state.indexOf("断油电")>-1){
			state = state.replace("断油电", "斷油電");
		}
		if(state.indexOf("恢复油电")>-1){
			state = state.replace("恢复油电", "恢複油電");
		}
		if(state.indexOf("天线开路报警")>-1){
			state = state.replace("天线开路报警", "天線開路報警");
		}
		if(state.indexOf("停车停转")>-1){
			state = state.replace("停车停转", "停車停轉");
		}
		if(state.indexOf("发动机运转")>-1){
			state = state.replace("发动机运转", "發動機運轉");
		}
		if(state.indexOf("发动机停转")>-1){
			state = state.replace("发动机停转", "發動機停轉");
		}
		if(state.indexOf("停转")>-1){
			state = state.replace("停转", "停轉");
		}
		if(state.indexOf("搅拌")>-1){
			state = state.replace("搅拌", "攪拌");
		}
		if(state.indexOf("卸料")>-1){
			state = state.replace("卸料", "卸料");
		}
		if(state.indexOf("无效")>-1){
			state = state.replace("无效", "無效");
		}
		if(state.indexOf("区域设防")>-1){
			state = state.replace("区域设防", "區域設防");
		}
		if(state.indexOf("高温报警(软)")>-1){
			state = state.replace("高温报警(软)", "高溫報警(軟)");
		}
		// "超速报警(软)" is tested before "超速报警"; its mapping returns the same text, so the next rule
		// turns it into "超速報警(软)" and the later "软" rule gives "超速報警(軟)".
		if(state.indexOf("超速报警(软)")>-1){
			state = state.replace("超速报警(软)", "超速报警(软)");
		}
		if(state.indexOf("超速报警")>-1){
			state = state.replace("超速报警", "超速報警");
		}
		if(state.indexOf("超时报警")>-1){
			state = state.replace("超时报警", "超時報警");
		}
		if(state.indexOf("低温报警(软)")>-1){
			state = state.replace("低温报警(软)", "低温报警(软)");
		}
		if(state.indexOf("监听状态")>-1){
			state = state.replace("监听状态", "監聽狀態");
		}
		if(state.indexOf("停车超时报警")>-1){
			state = state.replace("停车超时报警", "停車超時報警");
		}
		if(state.indexOf("疲劳驾驶")>-1){
			state = state.replace("疲劳驾驶", "疲勞駕駛");
		}
		if(state.indexOf("行驶停转")>-1){
			state = state.replace("行驶停转", "行駛停轉");
		}
		if(state.indexOf("旋转方向")>-1){
			state = state.replace("旋转方向", "旋轉方向");
		}
		if(state.indexOf("出简单区域报警")>-1){
			state = state.replace("出简单区域报警", "出簡單區域報警");
		}
		if(state.indexOf("原地设防报警")>-1){
			state = state.replace("原地设防报警", "原地設防報警");
		}
		if(state.indexOf("原地设防")>-1){
			state = state.replace("原地设防", "原地設防");
		}
		if(state.indexOf("后门开启")>-1){
			state = state.replace("后门开启", "後門開啓");
		}
		if(state.indexOf("车门关闭")>-1){
			state = state.replace("车门关闭", "車門關閉");
		}
		if(state.indexOf("车辆加油")>-1){
			state = state.replace("车辆加油", "車輛加油");
		}
		if(state.indexOf("车辆漏油")>-1){
			state = state.replace("车辆漏油", "車輛漏油");
		}
		// Generic characters and words come after all phrase rules, so any "软", "报警" or "停车" left
		// over from phrases not listed above still gets its Traditional form.
		if(state.indexOf("软")>-1){
			state = state.replace("软", "軟");
		}
		if(state.indexOf("报警")>-1){
			state = state.replace("报警", "報警");
		}
		if(state.indexOf("停车")>-1){
			state = state.replace("停车", "停車");
		}
		if(state.indexOf("超时")>-1){
			state = state.replace("超时", "超時");
		}
		if(state.indexOf("偏离")>-1){
			state = state.replace("偏离", "偏離");
		}
		if(state.indexOf("温度")>-1){
			state = state.replace("温度", "溫度");
		}
		if(state.indexOf("电池")>-1){
			state = state.replace("电池", "電池");
		}
		if(state.indexOf("车辆")>-1){
			state = state.replace("车辆", "車輛");
		}
		if(state.indexOf("反转")>-1){
			state = state.replace("反转", "反轉");
		}
		if(state.indexOf("正转")>-1){
			state = state.replace("正转", "正轉");
		}
		if(state.indexOf("不转")>-1){
			state = state.replace("不转", "不轉");
		}
		if(state.indexOf("电量")>-1){
			state = state.replace("电量", "電量");
		}
		if(state.indexOf("信号强")>-1){
			state = state.replace("信号强", "信號強");
		}
		if(state.indexOf("非法开门")>-1){
			state = state.replace("非法开门", "非法開門");
		}
		if(state.indexOf("约")>-1){
			state = state.replace("约", "約");
		}
		if(state.indexOf("升")>-1){
			state = state.replace("升", "升");
		}
		if(state.indexOf("掉线")>-1){
			state = state.replace("掉线", "掉線");
		}
		if(state.indexOf("上线")>-1){
			state = state.replace("上线", "上線");
		}
		// The replacement carries a trailing space, which ends up in the returned text.
		if(state.indexOf("主电关")>-1){
			state = state.replace("主电关", "主電關 ");
		}
		if(state.indexOf("卫星")>-1){
			state = state.replace("卫星", "衛星");
		}
		if(state.indexOf("电瓶")>-1){
			state = state.replace("电瓶", "電瓶");
		}
		if(state.indexOf("路线")>-1){
			state = state.replace("路线", "路線");
		}
		if(state.indexOf("线路")>-1){
			state = state.replace("线路", "線路");
		}
		
		// Unmatched Simplified characters stay as they were in the returned string.
		return state;
	}
	
	/** 按系统语言转换设备附件名称 */
	public static String otherDevice(String device){
		
		// getLocaleLanguage is read once per branch and compared without regard to case; a default
		// locale that is neither "en-US" nor "zh-TW" returns device unchanged, even when it is
		// null. In either branch a null device throws NullPointerException at the first contains
		// call.
		if("en-US".equalsIgnoreCase(AttrToEnglish.getLocaleLanguage())){
			
			// Unlike stateReplace, a match replaces the whole device string with a fixed label,
			// and the else-if chain stops at the first pattern found: "超速报警器" becomes "Speeding
			// Alarm" and any other words in it are dropped.
			if(device.contains("防劫报")){
				device = "SOS Alarm";
			}else if(device.contains("超速报")){
				device = "Speeding Alarm";
			}else if(device.contains("出区域报")){
				device = "Out of Area Alarm";
			}else if(device.contains("入区域报")){
				device = "In Area Alarm";
			}else if(device.contains("偏离路线报")){
				device = "Out of Track Alarm";
			}else if(device.contains("电瓶拆除报")){
				device = "Power Cut Off";
			}else if(device.contains("温度报")){
				device = "Temperature Alarm";
			}else if(device.contains("非法开门报")){
				device = "illegal Door Open  Alarm";
			}else if(device.contains("停车超时报")){
				device = "Over Time Parking Alarm";
			}else if(device.contains("掉线报")){
				device = "Offline Alarm";
			}else if(device.contains("疲劳驾驶报")){
				device = "Over Driving Alarm";
			}else if(device.contains("天线开路报")){
				device = "Antenna Open Circuit Alarm";
			}else if(device.contains("反转报")){
				device = "Reversal Alarm";
			}else if(device.contains("翻斗升起报")){
				device = "Tipping Up Alarm";
			}else if(device.contains("漏油")){
				device = "Fuel Leaking Alarm";
			}else if(device.contains("上线")){
				device = "Online Alarm";
			}else if(device.contains("震动")){
				device = "Vibrating Alarm";
			}else if(device.contains("油量信号开路")){
				device = "Fuel Signal Open Circuit Alam";
			}else if(device.contains("温度传")){
				device = "Temperature Sensor";
			}else if(device.contains("报警拍")){
				device = "Alarm Take Photo";
			}else if(device.contains("正反转传")){
				device = "Reversal Sensor";
			}else if(device.contains("门磁开关")){
				device = "Door Sensor";
			}else if(device.contains("摄像头")){
				device = "Camera";
			}else if(device.contains("断油电")){
				device = "Cut Relay";
			}else if(device.contains("LCD屏")){
				device = "LCD Display";
			}else if(device.contains("LED屏")){
				device = "LED Display";
			}else if(device.contains("点火线")){
				device = "ACC Line";
			}else if(device.contains("车门信号线")){
				device = "Door Signal Line";
			}else if(device.contains("车灯信号线")){
				device = "Light Signal Line";
			}else if(device.contains("发动机信号线")){
				device = "Engine Signal Line";
			}else if(device.contains("双油箱")){
				device = "Two Fuel Tank";
			}else if(device.contains("单线油耗传")){
				device = "Single Line Fuel Sensor";
			}else if(device.contains("带总里程")){
				device = "Total Milege";
			}else if(device.contains("百分油耗传")){
				device = "Percentage Fuel Sensor";
			}else if(device.contains("双线油耗传")){
				device = "Two Line Fuel Sensor";
			}else if(device.contains("载重传")){
				device = "Heavy Sersor";
			}else if(device.contains("熄火不更新位")){
				device = "ACC off Not Update Location";
			}else if(device.contains("智能")){
				device = "Smart IC Card";
			}else if(device.contains("OBD数据")){
				device = "Data of OBD";
			}else if(device.contains("货运数据")){
				device = "Data of freight";
			}else if(device.contains("脉冲里程")){
				device = "The pulse range";
			}else if(device.contains("共享到车行天下")){
				device = "Share to the dealership";
			}else if(device.contains("低电压报警")){
				device = "REPLACE BATTERY";
			}else if(device.contains("停车点火报警")){
				device = "Engine ignition alarm";
			}else if(device.contains("非法行驶报警")){
				device = "Illegal driving alarm";
			}
		}else if("zh-TW".equalsIgnoreCase(AttrToEnglish.getLocaleLanguage())){
			if(device.contains("防劫报")){
				device = "防劫報警";
			}else if(device.contains("超速报")){
				device = "超速報警";
			}else if(device.contains("出区域报")){
				device = "齣區域報警";
			}else if(device.contains("入区域报")){
				device = "入區域報警";
			}else if(device.contains("偏离路线报")){
				device = "偏離路線報警";
			}else if(device.contains("电瓶拆除报")){
				device = "電瓶拆除報警";
			}else if(device.contains("温度报")){
				device = "溫度報警 ";
			}else if(device.contains("非法开门报")){
				device = "非法開門報警";
			}else if(device.contains("停车超时报")){
				device = "停車超時報警";
			}else if(device.contains("掉线报")){
				device = "掉線報警";
			}else if(device.contains("疲劳驾驶报")){
				device = "疲勞駕駛報警";
			}else if(device.contains("天线开路报")){
				device = "天線開路報警";
			}else if(device.contains("反转报")){
				device = "反轉報警";
			}else if(device.contains("翻斗升起报")){
				device = "繙鬥昇起報警";
			}else if(device.contains("漏油")){
				device = "漏油報警";
			}else if(device.contains("上线")){
				device = "上線報警";
			}else if(device.contains("震动")){
				device = "震動報警";
			}else if(device.contains("油量信号开路")){
				device = "油量信號開路報警";
			}else if(device.contains("温度传")){
				device = "溫度傳感器";
			}else if(device.contains("报警拍")){
				device = "報警拍炤";
			}else if(device.contains("正反转传")){
				device = "正反轉傳感器";
			}else if(device.contains("门磁开关")){
				device = "門磁開關";
			}else if(device.contains("摄像头")){
				device = "攝像頭";
			}else if(device.contains("断油电")){
				device = "斷油電";
			}else if(device.contains("LCD屏")){
				device = "LCD屏";
			}else if(device.contains("LED屏")){
				device = "LED屏";
			}else if(device.contains("点火线")){
				device = "點火線";
			}else if(device.contains("车门信号线")){
				device = "車門信號線";
			}else if(device.contains("车灯信号线")){
				device = "車燈信號線";
			}else if(device.contains("发动机信号线")){
				device = "髮動機信號線";
			}else if(device.contains("双油箱")){
				device = "雙油箱";
			}else if(device.contains("单线油耗传")){
				device = "單線油耗傳感器";
			}else if(device.contains("带总里程")){
				device = "帶總裡程";
			}else if(device.contains("百分油耗传")){
				device = "百分油耗傳感器";
			}else if(device.contains("双线油耗传")){
				device = "雙線油耗傳感器";
			}else if(device.contains("载重传")){
				device = "載重傳感器";
			}else if(device.contains("熄火不更新位")){
				device = "熄火不更新位置";
			}else if(device.contains("智能")){
				device = "智能IC卡";
			}else if(device.contains("OBD数据")){
				device = "OBD數據";
			}else if(device.contains("货运数据")){
				device = "貨運數據";
			}else if(device.contains("脉冲里程")){
				device = "脈沖裏程";
			}else if(device.contains("共享到车行天下")){
				device = "共享到車行天下";
			}else if(device.contains("低电压报警")){
				device = "低電壓報警";
			}else if(device.contains("停车点火报警")){
				device = "停車點火報警";
			}else if(device.contains("非法行驶报警")){
				device = "非法行駛報警";
			}
		}
		
		// Returns the label chosen above, or the input as given when no pattern matched.
		return device;
	}
	
	
	 /** 按国家代码转换设备列表中的名称 */
	 public static void setLanguge(List<Device> deviceList, String countryName) {
	        // A null or empty list returns at once, before anything is printed.
	        if (deviceList == null || deviceList.size() == 0) {
	            return;
	        }
	        // Printed to standard output on every non-empty call; a null countryName prints as
	        // "countryNamenull".
	        System.out.println("countryName" + countryName);
	        // Renames each Device through setName on the objects in the list itself; no copy is
	        // made, so every holder of these objects sees the new names.
	        for (Device device : deviceList) {
	            // The choice comes from the countryName argument, not from the JVM locale as in
	            // otherDevice; equalsIgnoreCase is false for null, so a null code takes neither
	            // branch.
	            if ("US".equalsIgnoreCase(countryName)) {
	                // In this branch null entries and entries without a name are skipped, so the
	                // chain below can call getName without a further check.
	                if (device != null && device.getName() != null) {
	                    System.out.println("name:" + device.getName());
	                    if (device.getName().contains("防劫报")) {
	                        device.setName("SOS Alarm");
	                    } else if (device.getName().contains("超速报")) {
	                        device.setName("Speeding Alarm");
	                    } else if (device.getName().contains("出区域报")) {
	                        device.setName("Out of Area Alarm");
	                    } else if (device.getName().contains("入区域报")) {
	                        device.setName("In Area Alarm");
	                    } else if (device.getName().contains("偏离路线报")) {
	                        device.setName("Out of Track Alarm");
	                    } else if (device.getName().contains("电瓶拆除报")) {
	                        device.setName("Power Cut Off");
	                    } else if (device.getName().contains("温度报")) {
	                        device.setName("Temperature Alarm");
	                    } else if (device.getName().contains("非法开门报")) {
	                        device.setName("illegal Door Open  Alarm");
	                    } else if (device.getName().contains("停车超时报")) {
	                        device.setName("Over Time Parking Alarm");
	                    } else if (device.getName().contains("掉线报")) {
	                        device.setName("Offline Alarm");
	                    } else if (device.getName().contains("疲劳驾驶报")) {
	                        device.setName("Over Driving Alarm");
	                    } else if (device.getName().contains("天线开路报")) {
	                        device.setName("Antenna Open Circuit Alarm");
	                    } else if (device.getName().contains("反转报")) {
	                        device.setName("Reversal Alarm");
	                    } else if (device.getName().contains("翻斗升起报")) {
	                        device.setName("Tipping Up Alarm");
	                    } else if (device.getName().contains("漏油")) {
	                        device.setName("Fuel Leaking Alarm");
	                    } else if (device.getName().contains("上线")) {
	                        device.setName("Online Alarm");
	                    } else if (device.getName().contains("震动")) {
	                        device.setName("Vibrating Alarm");
	                    } else if (device.getName().contains("油量信号开路")) {
	                        device.setName("Fuel Signal Open Circuit Alam");
	                    } else if (device.getName().contains("温度传")) {
	                        device.setName("Temperature Sensor");
	                    } else if (device.getName().contains("报警拍")) {
	                        device.setName("Alarm Take Photo");
	                    } else if (device.getName().contains("正反转传")) {
	                        device.setName("Reversal Sensor");
	                    } else if (device.getName().contains("门磁开关")) {
	                        device.setName("Door Sensor");
	                    } else if (device.getName().contains("摄像头")) {
	                        device.setName("Camera");
	                    } else if (device.getName().contains("断油电")) {
	                        device.setName("Cut Relay");
	                    } else if (device.getName().contains("LCD屏")) {
	                        device.setName("LCD Display");
	                    } else if (device.getName().contains("LED屏")) {
	                        device.setName("LED Display");
	                    } else if (device.getName().contains("点火线")) {
	                        device.setName("ACC Line");
	                    } else if (device.getName().contains("车门信号线")) {
	                        device.setName("Door Signal Line");
	                    } else if (device.getName().contains("车灯信号线")) {
	                        device.setName("Light Signal Line");
	                    } else if (device.getName().contains("发动机信号线")) {
	                        device.setName("Engine Signal Line");
	                    } else if (device.getName().contains("双油箱")) {
	                        device.setName("Two Fuel Tank");
	                    } else if (device.getName().contains("单线油耗传")) {
	                        device.setName("Single Line Fuel Sensor");
	                    } else if (device.getName().contains("带总里程")) {
	                        device.setName("Total Milege");
	                    } else if (device.getName().contains("百分油耗传")) {
	                        device.setName("Percentage Fuel Sensor");
	                    } else if (device.getName().contains("双线油耗传")) {
	                        device.setName("Two Line Fuel Sensor");
	                    } else if (device.getName().contains("载重传")) {
	                        device.setName("Heavy Sersor");
	                    } else if (device.getName().contains("熄火不更新位")) {
	                        device.setName("ACC off Not Update Location");
	                    } else if (device.getName().contains("智能")) {
	                        device.setName("Smart IC Card");
	                    } else if (device.getName().contains("OBD数据")) {
	                        device.setName("Data of OBD");
	                    } else if (device.getName().contains("货运数据")) {
	                        device.setName("Data of freight");
	                    } else if (device.getName().contains("脉冲里程")) {
	                        device.setName("The pulse range");
	                    }else if (device.getName().contains("共享到车行天下")) {
	                        device.setName("Share to the dealership");
	                    } else if (device.getName().contains("低电压报警")) {
	                        device.setName("REPLACE BATTERY");
	                    }else if (device.getName().contains("停车点火报警")) {
	                        device.setName("Engine ignition alarm");
	                    }else if (device.getName().contains("非法行驶报警")) {
	                        device.setName("Illegal driving alarm");
	                    }else if (device.getName().contains("天")) {
	                        device.setName("day");
	                    }else if (device.getName().contains("卫星")) {
	                        device.setName("satellite");
	                    }else{
	                    	device.setName(device.getName());
	                    }
	                }
	            } else if ("TW".equalsIgnoreCase(countryName)) {
	                System.out.println("name:" + device.getName());
	                if (device != null && device.getName() != null) {
	                    // Same chain as the zh-TW branch of otherDevice, with one extra "卫星" rule
	                    // at the end and no "天" rule.
	                    if (device.getName().contains("防劫报")) {
	                        device.setName("防劫報警");
	                    } else if (device.getName().contains("超速报")) {
	                        device.setName("超速報警");
	                    } else if (device.getName().contains("出区域报")) {
	                        device.setName("齣區域報警");
	                    } else if (device.getName().contains("入区域报")) {
	                        device.setName("入區域報警");
	                    } else if (device.getName().contains("偏离路线报")) {
	                        device.setName("偏離路線報警");
	                    } else if (device.getName().contains("电瓶拆除报")) {
	                        device.setName("電瓶拆除報警");
	                    } else if (device.getName().contains("温度报")) {
	                        device.setName("溫度報警 ");
	                    } else if (device.getName().contains("非法开门报")) {
	                        device.setName("非法開門報警");
	                    } else if (device.getName().contains("停车超时报")) {
	                        device.setName("停車超時報警");
	                    } else if (device.getName().contains("掉线报")) {
	                        device.setName("掉線報警");
	                    } else if (device.getName().contains("疲劳驾驶报")) {
	                        device.setName("疲勞駕駛報警");
	                    } else if (device.getName().contains("天线开路报")) {
	                        device.setName("天線開路報警");
	                    } else if (device.getName().contains("反转报")) {
	                        device.setName("反轉報警");
	                    } else if (device.getName().contains("翻斗升起报")) {
	                        device.setName("繙鬥昇起報警");
	                    } else if (device.getName().contains("漏油")) {
	                        device.setName("漏油報警");
	                    } else if (device.getName().contains("上线")) {
	                        device.setName("上線報警");
	                    } else if (device.getName().contains("震动")) {
	                        device.setName("震動報警");
	                    } else if (device.getName().contains("油量信号开路")) {
	                        device.setName("油量信號開路報警");
	                    } else if (device.getName().contains("温度传")) {
	                        device.setName("溫度傳感器");
	                    } else if (device.getName().contains("报警拍")) {
	                        device.setName("報警拍炤");
	                    } else if (device.getName().contains("正反转传")) {
	                        device.setName("正反轉傳感器");
	                    } else if (device.getName().contains("门磁开关")) {
	                        device.setName("門磁開關");
	                    } else if (device.getName().contains("摄像头")) {
	                        device.setName("攝像頭");
	                    } else if (device.getName().contains("断油电")) {
	                        device.setName("斷油電");
	                    } else if (device.getName().contains("LCD屏")) {
	                        device.setName("LCD屏");
	                    } else if (device.getName().contains("LED屏")) {
	                        device.setName("LED屏");
	                    } else if (device.getName().contains("点火线")) {
	                        device.setName("點火線");
	                    } else if (device.getName().contains("车门信号线")) {
	                        device.setName("車門信號線");
	                    } else if (device.getName().contains("车灯信号线")) {
	                        device.setName("車燈信號線");
	                    } else if (device.getName().contains("发动机信号线")) {
	                        device.setName("髮動機信號線");
	                    } else if (device.getName().contains("双油箱")) {
	                        device.setName("雙油箱");
	                    } else if (device.getName().contains("单线油耗传")) {
	                        device.setName("單線油耗傳感器");
	                    } else if (device.getName().contains("带总里程")) {
	                        device.setName("帶總裡程");
	                    } else if (device.getName().contains("百分油耗传")) {
	                        device.setName("百分油耗傳感器");
	                    } else if (device.getName().contains("双线油耗传")) {
	                        device.setName("雙線油耗傳感器");
	                    } else if (device.getName().contains("载重传")) {
	                        device.setName("載重傳感器");
	                    } else if (device.getName().contains("熄火不更新位")) {
	                        device.setName("熄火不更新位置");
	                    } else if (device.getName().contains("智能")) {
	                        device.setName("智能IC卡");
	                    } else if (device.getName().contains("OBD数据")) {
	                        device.setName("OBD數據");
	                    } else if (device.getName().contains("货运数据")) {
	                        device.setName("貨運數據");
	                    } else if (device.getName().contains("脉冲里程")) {
	                        device.setName("脈沖裏程");
	                    } else if (device.getName().contains("共享到车行天下")) {
	                        device.setName("共享到車行天下");
	                    } else if (device.getName().contains("低电压报警")) {
	                        device.setName("低電壓報警");
	                    } else if (device.getName().contains("停车点火报警")) {
	                        device.setName("停車點火報警");
	                    } else if (device.getName().contains("非法行驶报警")) {
	                        device.setName("非法行駛報警");
	                    }else if (device.getName().contains("卫星")) {
	                        device.setName("衛星");
	                    }else{
	                    	device.setName(device.getName());
	                    }
	                }
	            } else {
	            	// Any other country code leaves the name as it was.
	            	device.setName(device.getName());
	            }
	        }
	    }
}
