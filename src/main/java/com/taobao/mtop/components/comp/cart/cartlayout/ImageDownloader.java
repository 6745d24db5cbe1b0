/*
 * Downloads a list of image URLs in index order on whichever thread runs it and reports each one
 * to a handler. After a download, the data is decoded once as RGB_565 and the bitmap is recycled
 * at once. The success message then carries the raw bytes, while a failure message carries the
 * URL. Both messages put the index in arg1 and the token in arg2.
 */
package com.taobao.mtop.components.comp.cart.cartlayout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.taobao.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader implements Runnable
{
	private int token;
	private int count=0;
	private String[] picUrl;
	private boolean state=false;
	private Handler handler;
	private int m_sucMsg=-1;
	private int m_failMsg=-1;
	
	public ImageDownloader(int token,int count,String[] picUrl, boolean state, Handler handler,int[] msgType)
	{
		this.token=token;
		this.count=count;
		this.picUrl=picUrl;
		this.state=state;
		this.handler=handler;
		
		// A non-null msgType must have at least two entries, success code first and failure code
		// second. Without it both codes stay at -1.
		if(msgType!=null){
			m_sucMsg=msgType[0];
			m_failMsg=msgType[1];
		}
	}
	
	public void run()
	{
		byte[] picData=null;
		HttpURLConnection conn = null;
		InputStream is = null;
		String url=null;
		boolean getUrlFailed=false; //记录getpicdurl的状态 
		int i=0;
		// state and token are not changed inside run, so the loop either never starts (state true
		// or token not positive) or walks the indices from 0 upward.
		while(!state && i<count && token>0)
		{
			if(i<count){
				url=picUrl[i];
			}
			else{
				url=null;
			}
			
			if(url!=null && url.length()>0){   //url有效时候取数据
				try {				
					URL conn_url = new URL(url);
					TaoLog.b("cart", conn_url.toString());
					conn = (HttpURLConnection) conn_url.openConnection();
					conn.setDoInput(true);
					// Connect or read stalls longer than 3 seconds throw and are reported through
					// the failure message.
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					conn.connect();
					is = conn.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[2048];
					// This local count shadows the field. Inside this loop it holds bytes read per
					// call, not the number of URLs.
					int count = 0;
					while ((count = is.read(buffer, 0, buffer.length)) != -1) {
						baos.write(buffer, 0, count);
					}
					picData = baos.toByteArray();
					if (null != picData && picData.length>0 ) {
						BitmapFactory.Options opt = new BitmapFactory.Options();					
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						// Success is posted whether or not decoding produced a bitmap, since b is
						// only used to recycle it.
						Bitmap b = BitmapFactory.decodeByteArray(picData, 0,picData.length,opt);
						if(b!=null)
							b.recycle();
						Message msg = Message.obtain();
						msg.what = m_sucMsg;
						msg.obj = picData;
						msg.arg1=i;
						msg.arg2=token;
						if(handler!=null)
							handler.sendMessage(msg);						
					} else {
						TaoLog.c("ImageDownloader-picdata", "picdata is null.getting data failed");
						getUrlFailed=true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					TaoLog.c("ImageDownloader-picdata", "e.printStackTrace();");
					getUrlFailed=true;
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
						conn = null;
					}
				}
			}//url有效时候取数据结束
			else {
				//url无效
				TaoLog.c("ImageDownloader-picurl", "url is null");
				getUrlFailed=true;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
					getUrlFailed=true;
				}
			}
			
			if(getUrlFailed){
				Message msg = Message.obtain();
				msg.what = m_failMsg;
				// url may be null here when the entry itself was missing.
				msg.obj = url;
				msg.arg1 = i;
				msg.arg2 = token;
				if(handler!=null)
					handler.sendMessage(msg);						
				getUrlFailed=false;
			}
				
			i++;
			if(count==i && getUrlFailed){  	//说明拿图片操作出错了
				i=0;
				getUrlFailed = false;
			}
			

		}
	}
}
