/*
 * Opens a ShareSDK one-key share dialog for the link saved under "spreadLink", with a fixed image
 * and site name. The text and title depend on the platform: QZone gets the text without the link,
 * and WechatMoments gets the link in the title. A null plat leaves the choice of platform to the
 * dialog.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obbelix.p2pyichang.utils.SharedUtils;

/**
 * 自定义一键分享
 */
public class CustomShareSdk {
	/**
	 * slient is passed to setSilent; plat picks the target platform, or the dialog's own chooser
	 * when it is null.
	 */
	public static void shareCustom(boolean slient, String plat, Context mContext){
		String url = SharedUtils.getString("spreadLink");
		String shareImg = "http://www.lending.example/public/wb3.jpg";
		
		 ShareSDK.initSDK(mContext);
		 OnekeyShare oks = new OnekeyShare();
		 oks.setSilent(slient);
		oks.setDialogMode();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		if (plat == QZone.NAME) {
			//QQ空间只显示text
			oks.setText("我正在用示例平台.example APP投资理财，快和我一起来吧！");
		} else {
			oks.setText("我正在用示例平台.example APP投资理财，快和我一起来吧！"
					+ url);
		}

		if (plat == WechatMoments.NAME) {
			// 微信朋友圈只显示title
			oks.setTitle("我正在用示例平台.example APP投资理财，快和我一起来吧！"
					+ url);
		} else {
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle("示例平台.example");
		}

		oks.setImageUrl(shareImg);
		oks.setUrl(
				url);
		oks.setSite("示例平台");
		oks.setSiteUrl(url);
		oks.setSite("示例平台");

		// Without setPlatform the dialog offers every platform it has configured.
		if (plat != null) {
			oks.setPlatform(plat);
		}

		oks.show(mContext);
	}

}
