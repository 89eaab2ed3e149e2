package com.plugin.Channel;

/**
 * Channel ids as plain int constants. BlendIAP.ch holds one of these and is compared against them
 * directly, so values must stay distinct.
 */
public class ChannelEnum {
	// 渠道
	public final static int xiaomi = 1;// 小米
	public final static int meizu = 2;// 魅族
	public final static int oppo = 3;// OPPO
	public final static int wandoujia = 4;// 豌豆荚
	public final static int lenovo = 5;// 联想
	public final static int anzhi = 6;// 安智
	public final static int baidu = 7;// 百度
	public final static int kuwo = 8;// 酷我
	public final static int qihu = 9;// 360市场
	public final static int jinli = 10;// 金立市场
	public final static int meitu=11;//美图
	public final static int kugou = 12;//酷狗
	public final static int xiaolajiao=13;//小辣椒
}
