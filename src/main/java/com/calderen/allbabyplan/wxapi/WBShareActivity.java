/*
 * Shares a promotional game link to Weibo through the Weibo share SDK and records the outcome in
 * the static iPangPangActivity.iSystemKey. onCreate sets that key to 95, registers the app, parses
 * the "type" and "num" extras and checks the API level reported by the installed Weibo client. By
 * that level it sends either a single-message or a multi-message request, built from getImageObj
 * and getWebpageObj. Weibo's reply comes in through onNewIntent, which hands it to onResponse;
 * there a success code moves the key to 92 before the activity closes. Both builders load the same
 * asset image through getAssetsImage.
 */
package com.calderen.allbabyplan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.calderen.allbabyplan.iPangPangActivity;

import java.io.InputStream;
import java.util.Random;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {

	
	/**
	 * Parsed from the "type" extra in onCreate and passed to both message builders.
	 */
	private int nType;
	/**
	 * Parsed from the "num" extra; it stays 0 whenever either parse throws, because the type is
	 * parsed first.
	 */
	private int nNum;
	private String APP_ID = "YOUR_WEIBO_APP_KEY";  //微博分享
	// 微博微博分享接口实例
	private IWeiboShareAPI  mWeiboShareAPI = null;
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;
	public static final String KEY_SHARE_TYPE = "key_share_type";
	/**
	 * Eight promotional slogans, indexed by random%8 so any index from 0 to 7 is valid; the first
	 * slogan fills four of the eight slots, so it is picked most often.
	 */
	static String[] talk = new String[] 
			{ "2015最爆款游戏，登陆即有机会获得IPhone6，各种大奖等你来拿！", 
		     "千元奖品天天送!公平竞技,只要水平高运气好,每天免费赚！", 
		     "宝贝计划有手游版啦!赶紧下载全民宝贝计划,即有机会获奖！",
		     "千元奖品天天送!公平竞技,只要水平高运气好,每天免费赚！",
		     "2015最爆款游戏，登陆即有机会获得IPhone6，各种大奖等你来拿！",
		     "2015最爆款游戏，登陆即有机会获得IPhone6，各种大奖等你来拿！",
		     "宝贝计划有手游版啦!赶紧下载全民宝贝计划,即有机会获奖！",
		     "2015最爆款游戏，登陆即有机会获得IPhone6，各种大奖等你来拿！"
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preset before sharing, so the key reads 95 unless onResponse later reports success.
		iPangPangActivity.iSystemKey = 95;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, APP_ID);
		mWeiboShareAPI.registerApp();	// 将应用注册到微博客户端
		Intent intent = this.getIntent();
		String strType = intent.getStringExtra("type");
		String strNum = intent.getStringExtra("num");
		// Both extras must be integer strings; a null or non-numeric value throws and finish() is
		// requested.
		try
		{
		   nType = Integer.parseInt(strType);
		   nNum = Integer.parseInt(strNum);
		}
		catch (Exception e)
		{
			finish();
		}
		// When the client check fails, nothing is sent and the activity closes.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) 
		{
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			// A level of -1 closes without sending; levels below 10351 get a single-message
			// request, and all others get the multi-message one that carries the image and the
			// webpage together.
			if (supportApi == -1) 
			{
				this.finish();
			}
			else if (supportApi < 10351)
			{
				sendSingleMessage();	// 2、发送微博消息
			}
			else 
			{
				sendMultiMessage();		// 2、发送微博消息

			}
		}
		else
		{
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);	// 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
	}


	/**
	 * Maps the Weibo result code onto the shared key: 0 sets 92, 1 and 2 set 95, and any other
	 * code leaves the key unchanged; the activity closes in every case.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {   // 接收微博客户端返回的分享结果
		switch (baseResp.errCode) {
		case 0:
			iPangPangActivity.iSystemKey = 92;
			break;
		case 1:
			iPangPangActivity.iSystemKey = 95;
			break;
		case 2:
			iPangPangActivity.iSystemKey = 95;
			break;
		}		
		finish();
	}
	
	
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMultiMessage() {
		
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		weiboMessage.imageObject = getImageObj(this.nType, this.nNum);
		weiboMessage.mediaObject = getWebpageObj(this.nType, this.nNum);
		
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		 
		 
		request.multiMessage = weiboMessage;
		
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}
		
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendSingleMessage() {
		
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getImageObj(this.nType, this.nNum);
		weiboMessage.mediaObject = getWebpageObj(this.nType, this.nNum);

		
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
		// Unlike the multi-message path, this one closes the activity straight after sending
		// instead of waiting for onResponse.
		finish();
	}
		

	/**
	 * 创建网页消息对象。
	 *
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(int nType, int nNum)
	{
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "全民宝贝计划";
		Random r = new Random();// 实例化对象
		// Math.abs(...)%100 gives 0 to 99 and %8 then picks a slogan; for example nextInt 1234567
		// gives 67, and 67%8 = 3 selects talk[3].
		int random= Math.abs(r.nextInt())%100;
		mediaObject.description = talk[random%8];
		
		Bitmap bmp = null;
		// If loading the asset throws, the stack trace is printed, finish() is requested and bmp
		// stays null when it is passed to setThumbImage.
		try
		{
		    bmp = getAssetsImage("weiboicon.jpg");
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		mediaObject.setThumbImage(bmp);
		mediaObject.actionUrl = "http://www.game-portal.example/share";
		// Reuses the same index, so defaultText matches the description.
		mediaObject.defaultText = talk[random%8];
		return mediaObject;
	}
	
	/**
	 * 创建图片消息对象。
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj(int nType, int nNum)
	{
		ImageObject imageObject = new ImageObject();
		// Same asset as the webpage thumbnail, attached here as the full image.
		Bitmap bmp = getAssetsImage("weiboicon.jpg");
		imageObject.setImageObject(bmp);
	    return imageObject;
	}
	
	/**
	 * Opens an asset by path and decodes it; an open failure is only printed, which leaves the
	 * stream null for decodeStream, and close errors are ignored.
	 */
	public Bitmap getAssetsImage(String url) {
	    AssetManager am = getResources().getAssets();
	    Bitmap image = null;
	    InputStream is = null;
	    try {
	        is = am.open(url);
	    } catch (Exception e) {

	        System.out.println("Creat Bitmap error  =  " + url);

	    }
	    image = BitmapFactory.decodeStream(is);
	    try {
	        if (is != null)
	            is.close();
	    } catch (Exception e) {
	    }
	    return image;
	}
}
