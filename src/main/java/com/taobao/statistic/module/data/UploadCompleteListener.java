/*
 * Declares the single callback a finished upload run uses to notify its owner.
 */
package com.taobao.statistic.module.data;

interface UploadCompleteListener {
	void onUploadComplete();
}
