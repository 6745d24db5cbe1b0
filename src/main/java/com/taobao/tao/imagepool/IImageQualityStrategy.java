package com.taobao.tao.imagepool;

/**
 * 图片质量策略：a(mode) 设置质量模式，b(url) 给出实际下载的地址，
 * a(url, files) 在已有的同图文件中选出可用的，c(url) 给出不含尺寸的图片地址
 */
public interface IImageQualityStrategy {

	void a(int mode);

	String b(String url);

	String a(String url, String[] files);

	String c(String url);

}
