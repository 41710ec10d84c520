/*
 * Shares a promotional game link to WeChat when launched with "type" and "num" extras, and also
 * acts as the handler that receives WeChat's replies. onCreate presets
 * iPangPangActivity.iSystemKey to 95, builds and registers the API, and passes the launch intent
 * to handleIntent. It then parses both extras and calls sendReq, which builds a webpage message
 * with a random slogan and a 150x150 thumbnail and sends it. Replies arriving through onNewIntent
 * reach onResp, where success sets the key to 90. The activity closes after sending, on any error,
 * and in onResume.
 */
package com.calderen.allbabyplan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.calderen.allbabyplan.iPangPangActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    
    /**
     * Same eight slogans as the Weibo sharer, indexed by random%8.
     */
    String[] talk = new String[] 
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
        iPangPangActivity.iSystemKey = 95;
        Intent intent = getIntent();
    	String type = intent.getStringExtra("type");
    	String num = intent.getStringExtra("num");
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // Lets the API dispatch the launch intent to this handler if it carries a WeChat message.
        api.handleIntent(getIntent(), this);
        
        // 将该app注册到微信
        api.registerApp(APP_ID);   
        
        // Missing or non-integer extras throw NumberFormatException (Integer.parseInt(null) throws
        // it too), so sendReq is skipped and the activity closes.
        try
        {
    	    int iType = Integer.parseInt(type);
    	    int iNum = Integer.parseInt(num);            
    	    sendReq(iType, iNum);
        }
        catch (Exception e)
        {
        	finish();
        }
        
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the activity whenever it comes to the foreground, including right after onCreate.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it, then lets the API dispatch it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are accepted but ignored; every type falls to the empty default.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// ERR_OK sets the key to 90, user cancel and auth denied set 95, and other codes leave it
		// unchanged; unlike the Weibo handler, this method does not finish the activity.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			iPangPangActivity.iSystemKey = 90;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			iPangPangActivity.iSystemKey = 95;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			iPangPangActivity.iSystemKey = 95;
			break;
		default:
			break;
		}

	}
	

	public void sendReq(int iType, int iNum) {
		try
		{
		    Random r = new Random();// 实例化对象
			// Gives 0 to 99; for example 250 from nextInt gives 50, and 50%8 = 2 selects talk[2].
			int random= Math.abs(r.nextInt())%100;
			Bitmap bmp = getAssetsImage("weiboicon.jpg");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.game-portal.example/share";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// Here the slogan is the title and the game name is the description, the reverse of
			// the Weibo webpage object.
			msg.description = "全民宝贝计划";
			msg.title = talk[random%8];
			// The scaled copy must exist before the source is recycled; bmpToByteArray then
			// recycles the copy after compressing it.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.thumbData = bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Produces "img" followed by the current milliseconds.
			req.transaction = buildTransaction("img");
			req.message = msg;
			// Clients with an API level of TIMELINE_SUPPORTED_VERSION or above share to the timeline;
			// older ones share to a single chat.
			req.scene = api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION ? SendMessageToWX.Req.WXSceneTimeline
			 : SendMessageToWX.Req.WXSceneSession;
			// Any exception while loading, scaling or sending lands in the catch below, which
			// prints it and closes the activity, so both outcomes end in finish().
			api.sendReq(req);
			finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			finish();
			
		}
	}

	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
	 ByteArrayOutputStream output = new ByteArrayOutputStream();
	 // Compression must come before recycling, because a recycled bitmap can no longer be read;
	 // the bytes already written to the stream survive the recycle.
	 bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
	 if (needRecycle) {
	     bmp.recycle();
	 }
	 
	 byte[] result = output.toByteArray();
	 try {
		 output.close();
	 } catch (Exception e) {
		 e.printStackTrace();
	 }
	 
	 return result;
	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond count; for example "img" at 1000 ms gives
		// "img1000".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Same asset loader as in WBShareActivity, except that an open failure is swallowed without
	 * printing.
	 */
	public Bitmap getAssetsImage(String url) {
	    AssetManager am = getResources().getAssets();
	    Bitmap image = null;
	    InputStream is = null;
	    try {
	        is = am.open(url);
	    } catch (Exception e) {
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
