/*
 * One rating. Its counts and score are strings, not numbers.
 */
package com.taobao.business.detail.dataobject;

/**
 * 一项动态评分
 */
public class EvaluateItem {
	public String title;
	public String evaluatorCount;
	public String highGap;
	public String score;
}
