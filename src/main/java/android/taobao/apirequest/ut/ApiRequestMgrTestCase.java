/*
 * Exercises the ApiRequestMgr singleton in three ways: synchronous fetches by URL, optionally with
 * an ApiProperty priority; synchronous fetches through a ConnectorHelper, which supplies the URL
 * and turns the raw bytes into the returned object; and asynchronous downloads to files reported
 * through AsyncDataListener callbacks. The class is itself an AsyncDataListener and receives the
 * callbacks for testAsyncConnect. Only testDownload1 blocks until its callback arrives; the other
 * async tests return once the work is queued. All tests need network access, and the download
 * tests also need a writable /sdcard.
 */
package android.taobao.apirequest.ut;

import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.util.TaoLog;
import android.test.InstrumentationTestCase;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;

public class ApiRequestMgrTestCase extends InstrumentationTestCase  implements
		AsyncDataListener {
    /**
     * Shared by both ConnectorHelper tests, which expect this endpoint to answer with a fixed
     * body.
     */
    private static String SYS_CHECK_URL="http://m.shop.example/syscheck.htm?v=*&ttid=200001%40shop_android_3.1.0&clt_act=startup1&imsi=000000000000000&clt_pmodel=HTC%20Desire&imei=000000000000000";
	public ApiRequestMgrTestCase() throws ClassNotFoundException{
	}

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	/**
	 * Uses the one-argument overload, with no ApiProperty; the expected image size is 19901 bytes.
	 */
	public void testsyncConnect1() {
		ApiResult r = ApiRequestMgr.getInstance().syncConnect(
				"http://img04.cdn.example/tps/i4/T1DZ_XXeBlXXaZVCTS-300-100.png");
		assertTrue(r.isSuccess());
		if(r.bytedata != null) assertTrue(r.bytedata.length==19901);
	}

	/**
	 * Same image at priority 2, so the result must not depend on queue priority.
	 */
	public void testsyncConnectLowPriority() {
		ApiProperty prop = new ApiProperty();
		prop.setPriority(2);
		ApiResult r = ApiRequestMgr.getInstance()
				.syncConnect("http://img04.cdn.example/tps/i4/T1DZ_XXeBlXXaZVCTS-300-100.png", prop);
		assertTrue(r.isSuccess());
		if(r.bytedata != null) assertTrue(r.bytedata.length==19901);
	}
	
	public void testsyncConnectConnectorHelper() {
		ApiProperty prop = new ApiProperty();
		prop.setPriority(1);//高优先级
		TaoLog.Logv("TaoSdk.StartUT", "high priority call syncConnect");
		// syncConnect returns whatever syncPaser returns, so the assertion below checks the
		// helper's decoded string, not raw bytes.
		Object r = ApiRequestMgr.getInstance().syncConnect(new ConnectorHelper() {
			public String getApiUrl() {
				return SYS_CHECK_URL;
			}

			public Object syncPaser(byte[] all) {
				String res = "";
				try {
					// If UTF-8 were rejected, the empty string set above would be returned and the
					// comparison below would fail.
					res = new String(all, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return res;
			}
		}, prop);
		TaoLog.Logv("TaoSdk.StartUT", "high priority syncConnect return");
		// The body must match exactly, carriage returns and newline included, so any extra
		// whitespace from the server fails the test.
		if (r instanceof String)
			assertTrue(((String) r).compareTo("\r\nsuccess\r") == 0);
		else
			fail();
	}
	
	/**
	 * Identical to the previous test except for priority 2, so the low-priority path must reach
	 * the same parser and result.
	 */
	public void testsyncConnectConnectorHelper2() {
		ApiProperty prop = new ApiProperty();
		prop.setPriority(2);//低优先级
		TaoLog.Logv("TaoSdk.StartUT", "low priority call syncConnect");
		Object r = ApiRequestMgr.getInstance().syncConnect(
				new ConnectorHelper() {
					public String getApiUrl() {
						return SYS_CHECK_URL;
					}

					public Object syncPaser(byte[] all) {
						String res = "";
						try {
							res = new String(all, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						return res;
					}
				}, prop);
		TaoLog.Logv("TaoSdk.StartUT", "low prioirity syncConnect return");
		if (r instanceof String)
			assertTrue(((String) r).compareTo("\r\nsuccess\r") == 0);
		else
			fail();
	}

	public void testDownload1() {
		try {
			String strUrl = "http://m.shop.example";
			// The latch and one-element array let the callback thread hand its result back to the
			// test thread; a plain local could not be assigned from the anonymous class.
			final CountDownLatch done = new CountDownLatch(1);
			final ApiResult[] arrived = new ApiResult[1];

			AsyncDataListener lst = new AsyncDataListener() {

				public void onProgress(String apiUrl, int state, int step) {
				}

				public void onDataArrive(ApiResult result) {
					arrived[0] = result;
					done.countDown();
				}

			};

			ApiRequestMgr.getInstance().downloadFile(strUrl, lst, "/sdcard/taobao1.html");
			// await has no timeout, so the test waits as long as onDataArrive takes to run.
			done.await();
			assertTrue(arrived[0] != null && arrived[0].isSuccess());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			fail();
		} catch (InterruptedException e) {
			e.printStackTrace();
			fail();
		}
	}
	
	/**
	 * Returns right after queueing the download; the assertion in onDataArrive runs later on
	 * whichever thread delivers the callback.
	 */
	public void testDownload2() {
		try {
			String strUrl = "http://m.shop.example";

			AsyncDataListener lst = new AsyncDataListener() {

				public void onProgress(String apiUrl, int state, int step) {
				}

				public void onDataArrive(ApiResult result) {
					assertTrue(result.isSuccess());
				}

			};

			ApiRequestMgr.getInstance().downloadFile(strUrl, lst, "/sdcard/taobao1.html");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			fail();
		}
	}
	
	public void testDownload3() {
		try {
			String strUrl = "http://downloads.sourceforge.net/project/vistumbler/Vistumbler%20MDB/Vistumbler%20v10/Vistumbler_v10-2.exe?r=http%3A%2F%2Fsourceforge.net%2F&ts=1337145727&use_mirror=nchc";

			AsyncDataListener lst = new AsyncDataListener() {

				public void onProgress(String apiUrl, int state, int total) {
				}

				public void onDataArrive(ApiResult result) {
				    
					TaoLog.Logv("TaoSdk.EndUT","执行结果："+result.resultCode);
					if(!result.isSuccess()) 
					    TaoLog.Loge("TaoSdk.EndUT", "下载一个超过缺省限制的文件时出错 resultCode:"+result.resultCode);
				}

			};

			// downloadFile returns the ApiID that cancelConnect takes. The one-second sleep lets
			// the transfer start before it is cancelled, and the same URL and target file are then
			// queued again.
			ApiID id =  ApiRequestMgr.getInstance().downloadFile(strUrl, lst, "/sdcard/setup2.exe");
			Thread.sleep(1000);
			ApiRequestMgr.getInstance().cancelConnect(id);
			ApiRequestMgr.getInstance().downloadFile(strUrl, lst, "/sdcard/setup2.exe");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			fail();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

    public void testDownload4() {
        try {
            String strUrl = "http://img01.cdn.example/poster/i1/T1Q2zXXcxoXXXXXXXX.apk ";

            AsyncDataListener lst = new AsyncDataListener() {

                public void onProgress(String apiUrl, int state, int total) {
                }

                public void onDataArrive(ApiResult result) {

                    TaoLog.Logv("TaoSdk.EndUT", "执行结果：" + result.resultCode);
                    if (!result.isSuccess())
                        TaoLog.Loge("TaoSdk.EndUT", "下载一个超过缺省限制的文件时出错 resultCode:"
                                + result.resultCode);
                }

            };

            ApiRequestMgr.getInstance().downloadFile(strUrl, lst, "/sdcard/T1Q2zXXcxoXXXXXXXX.apk");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fail();
        }
    }
    
    public void testDownload5() {
        try {
            String strUrl = "http://img01.cdn.example/poster/i1/T1Q2zXXcxoXXXXXXXX.apk ";

            // A local class, so each of the eleven listeners carries its own index in the log
            // lines for downloads running at the same time.
            class lst implements AsyncDataListener {

                int m_index = 0;
                
                lst(int i) {
                    m_index = i;
                }
                public void onProgress(String apiUrl, int state, int total) {
                    // Integer percentage: state 250 with total 1000 gives 25; a total of 0 would
                    // make this division throw ArithmeticException.
                    TaoLog.Logv("TaoSdk.EndUT", "第"+m_index+"个下载进度 "+state*100/total);
                }

                public void onDataArrive(ApiResult result) {

                    TaoLog.Logv("TaoSdk.EndUT", "第"+m_index+"个执行完成：" + result.resultCode);
                    if (!result.isSuccess())
                        TaoLog.Loge("TaoSdk.EndUT", "下载一个超过缺省限制的文件时出错 resultCode:"
                                + result.resultCode);
                }

            };

            // Eleven downloads of the same URL into separate files test how the manager handles
            // many queued transfers at once; the test returns without waiting for any of them.
            ApiRequestMgr.getInstance().downloadFile(strUrl, new lst(1), "/sdcard/1.apk");
            ApiRequestMgr.getInstance().downloadFile(strUrl, new lst(2), "/sdcard/2.apk");
            ApiRequestMgr.getInstance().downloadFile(strUrl, new lst(3), "/sdcard/3.apk");
            ApiRequestMgr.getInstance().downloadFile(strUrl, new lst(4), "/sdcard/4.apk");
            ApiRequestMgr.getInstance().downloadFile(strUrl, new lst(5), "/sdcard/5.apk");
            ApiRequestMgr.getInstance().downloadFile(strUrl, new lst(6), "/sdcard/6.apk");
            ApiRequestMgr.getInstance().downloadFile(strUrl, new lst(7), "/sdcard/7.apk");
            ApiRequestMgr.getInstance().downloadFile(strUrl, new lst(8), "/sdcard/8.apk");
            ApiRequestMgr.getInstance().downloadFile(strUrl, new lst(9), "/sdcard/9.apk");
            ApiRequestMgr.getInstance().downloadFile(strUrl, new lst(10), "/sdcard/10.apk");
            ApiRequestMgr.getInstance().downloadFile(strUrl, new lst(11), "/sdcard/11.apk");
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fail();
        }
    }
	
	/**
	 * Registers this test object as the listener, so progress and the result arrive in the two
	 * methods below after the test has returned.
	 */
	public void testAsyncConnect() {
		ApiRequestMgr.getInstance().asyncConnect(
				"http://img04.cdn.example/tps/i4/T1DZ_XXeBlXXaZVCTS-300-100.png", this);
	}

	/**
	 * Logs bytes received against the total for testAsyncConnect.
	 */
	public void onProgress(String desc, int size, int total) {
		TaoLog.Logd("ApiRequestMgrTestCase", "image onProgress:" + size + "/" + total);
	}

	public void onDataArrive(ApiResult result) {
		byte[] data = result.bytedata;
	}

}
