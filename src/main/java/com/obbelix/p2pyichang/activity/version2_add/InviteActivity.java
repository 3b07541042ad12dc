/*
 * Shows the invite screen: a QR code for the link stored under "spreadLink", invite totals loaded
 * from the server, and rows that share or open related screens. onCreate wires every row to
 * onClick and defers QR drawing to a one-shot global layout listener, because the code is sized
 * from the ImageView's measured width and height, which exist only after layout. create2dimen
 * chains generateBitmap, which turns the ZXing bit matrix into an RGB_565 bitmap, with addLogo,
 * which centres a shrunken logo on a copy of it. initData posts the stored user id and writes the
 * returned user count and amount into the two text views.
 */
package com.obbelix.p2pyichang.activity.version2_add;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.main_page.ListActActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CustomShareSdk;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivQrCode;
    private TextView tvNumInvite,tvAmount;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_invite);
        ivQrCode= (ImageView) Fid(R.id.ivQrCode);
        LinearLayout llWeiBo = (LinearLayout) Fid(R.id.llWeiBo);
        LinearLayout llWeiXin = (LinearLayout) Fid(R.id.llWeiXin);
        LinearLayout llQQ = (LinearLayout) Fid(R.id.llQQ);
        LinearLayout llWeiXinPyq = (LinearLayout) Fid(R.id.llWeiXinPyq);
        LinearLayout llXjjl = (LinearLayout) Fid(R.id.llXjjl);
        LinearLayout llCgtzrs = (LinearLayout) Fid(R.id.llCgtzrs);
        LinearLayout llHdxq = (LinearLayout) Fid(R.id.llHdxq);
        llWeiBo.setOnClickListener(this);
        llWeiXin.setOnClickListener(this);
        llQQ.setOnClickListener(this);
        llWeiXinPyq.setOnClickListener(this);
        llXjjl.setOnClickListener(this);
        llCgtzrs.setOnClickListener(this);
        llHdxq.setOnClickListener(this);

        tvNumInvite = (TextView) Fid(R.id.tvNumInvite);
        tvAmount = (TextView) Fid(R.id.tvAmount);

        //生成二维码
        ViewTreeObserver vto = ivQrCode.getViewTreeObserver();
        // The listener removes itself before doing any work, so the body runs once; otherwise
        // every later layout pass would encode the QR code again and reset the image.
        vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // api version 16 remove this, use new method below
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    ivQrCode.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    ivQrCode.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // now that views have been layed out and have dimensions, create your bitmap
                String url = SharedUtils.getString("spreadLink");
                // An empty or missing link shows a toast and returns before any encoding, so the
                // ImageView keeps whatever the layout gave it.
                if(TextUtils.isEmpty(url)){
                    ToastUtils.showShortToast("二维码数据错误！");
                    return;
                }
                create2dimen(url,ivQrCode);
            }
        });
    }

    @Override
    protected void initView() {
        setTitleName("邀请有礼");
    }

    @Override
    protected void initData() {
        // The stored "user_id" is sent as userId; a null body and onFailure both end in the same
        // network-error toast.
        new HttpRequestUtils(HttpRequestUtils.yqyl_jm).putKeyValue("userId", SharedUtils.getString("user_id")).execute(new HttpRequestUtils.CallBackImpl() {
            @Override
            public void onResponse(String strData) {
                Log.i("rex", "yqyl_jm---->strData--->" + strData);
                if(strData==null){
                    ToastUtils.showShortToast("网络异常");
                }else{
                    try {
                        JSONObject obj=new JSONObject(strData);
                        int code=obj.getInt("code");
                        // A negative code is treated as an error and its msg is shown. Zero or
                        // above means the totals are read; a missing field raises JSONException,
                        // which is only printed, so the views keep their layout text.
                        if(code<0){
                            ToastUtils.showShortToast(obj.getString("msg"));
                        }else{
                            String totalUsers=obj.getString("totalUsers");//总人数
                            String totalAmount=obj.getString("totalAmount");//总金额
                            // The totals are shown exactly as sent, with a unit appended, e.g.
                            // totalAmount "120.50" becomes "120.50元".
                            tvAmount.setText(totalAmount+"元");
                            tvNumInvite.setText(totalUsers+"人");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException exception) {
                ToastUtils.showShortToast("网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Social rows pass the platform's ShareSDK NAME to CustomShareSdk.shareCustom, always with
        // the same false flag. The two reward rows open XjjlActivity with index 0 or 1, which that
        // screen uses to pick its starting tab.
        switch (v.getId()){
            case R.id.llWeiBo:
                CustomShareSdk.shareCustom(false, SinaWeibo.NAME,this);
                break;
            case R.id.llWeiXin:
                CustomShareSdk.shareCustom(false, Wechat.NAME,this);
                break;
            case R.id.llQQ:
                CustomShareSdk.shareCustom(false, QQ.NAME,this);
                break;
            case R.id.llWeiXinPyq:
                CustomShareSdk.shareCustom(false, WechatMoments.NAME,this);
                break;
            case R.id.llXjjl:
                Intent intent = new Intent(this,XjjlActivity.class);
                intent.putExtra("index",0);
                startActivity(intent);
                break;
            case R.id.llCgtzrs:
                Intent intent2 = new Intent(this,XjjlActivity.class);
                intent2.putExtra("index",1);
                startActivity(intent2);
                break;
            case R.id.llHdxq:
                startActivity(new Intent(this,ListActActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The code is sized to the view's measured width and height, so this must run after layout;
     * before measuring, both sizes are 0.
     */
    protected void create2dimen(String url, ImageView imageView) {
        Bitmap CodeBitmap = null;
        CodeBitmap = generateBitmap(url, imageView.getMeasuredWidth(),
                imageView.getMeasuredHeight());// 根据URL获得二维码图片
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.r_img_default);
        Bitmap allBitmap = addLogo(CodeBitmap, logoBitmap);
        imageView.setImageBitmap(allBitmap);
    }
    /**
     * Encodes with a UTF-8 character set hint so non-ASCII characters in the link are kept, then
     * copies the matrix row by row into a width*height pixel array.
     */
    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        Bitmap bitmap = null;
        try {
            BitMatrix matrix = qrCodeWriter.encode(content,
                    BarcodeFormat.QR_CODE, width, height, hst);
            int[] pixels = new int[width * height];
            int array_x, array_y;
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // y*width+x is a row-major index whose stride is width, matching the
                        // stride given to createBitmap; e.g. with width 300 the module at x=5, y=2
                        // goes to index 605. Set modules get 0, which shows as black because
                        // RGB_565 has no alpha.
                        array_x = y * width + x;
                        pixels[array_x] = 0x00000000;

                    } else {
                        array_y = y * width + x;
                        pixels[array_y] = 0xffffffff;
                    }
                }
            // On WriterException the catch only prints the trace, and the method returns null.
            bitmap = Bitmap.createBitmap(pixels, 0, width,
                    width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Draws the QR code onto a new ARGB_8888 bitmap of the same size and paints the logo over its
     * middle; the two input bitmaps are only read.
     */
    private Bitmap addLogo(Bitmap idBitmap, Bitmap logobit) {
        int qrBmpWidth = idBitmap.getWidth();
        int qrBmpHeight = idBitmap.getHeight();
        int logoWidth = logobit.getWidth();
        int logoHeight = logobit.getHeight();
        // 整个背景框体
        Bitmap btp = Bitmap.createBitmap(qrBmpWidth, qrBmpHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(btp);
        canvas.drawBitmap(idBitmap, 0, 0, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        float scale = 1.0f;
        // Doubles the divisor until both logo sides fit within a fifth of the QR code, using
        // integer division for the limit. Example: a 500x500 code and a 300x300 logo give a limit
        // of 100; 300 and 150 exceed it, 75 does not, so scale ends at 4 and becomes 0.25.
        while ((logoWidth / scale > qrBmpWidth / 5)
                || (logoHeight / scale > qrBmpHeight / 5))
            scale *= 2;
        scale = 1.0f / scale;
        // Scaling about the centre while drawing the logo at its unscaled centred position keeps
        // it centred after shrinking: in the example it is drawn over 100..400 and lands on
        // 212.5..287.5.
        canvas.scale(scale, scale, qrBmpWidth / 2, qrBmpHeight / 2);
        int Left = (qrBmpWidth - logoWidth) / 2;
        int Top = (qrBmpHeight - logoHeight) / 2;
        canvas.drawBitmap(logobit, Left, Top, null);
        canvas.restore();

        return btp;
    }
}
