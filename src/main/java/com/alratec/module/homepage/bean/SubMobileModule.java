package com.alratec.module.homepage.bean;

public class SubMobileModule {
	/**
	 * orderSort is a string, so sorting on it compares text rather than numbers.
	 */
	public String moduleGuid; // 请求功能模块顺序时返回
	public String moduleName; // 模块名称
	public String modulelImage; // 模块图片
	public String subscriptImage; // 添加到首页时模块标记角标
	public String orderSort; // 功能模块顺序
	public String wapUrl; // wap
	public String appUrl; // app跳转到wap使用
}
