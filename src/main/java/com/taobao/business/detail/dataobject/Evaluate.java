/*
 * Groups three EvaluateItem ratings of a seller in public fields.
 */
package com.taobao.business.detail.dataobject;

/**
 * 卖家的动态评分
 */
public class Evaluate {
	public EvaluateItem attitude;
	public EvaluateItem speed;
	public EvaluateItem match;
}
