/*
 * Shows the user's profile screen with a formatted user name, an avatar loaded from the server
 * path stored under "headImg", and buttons for editing details and binding an email. Tapping the
 * avatar slides up a drawer that offers the camera or an image picker. Either result is reduced to
 * a "_YS.JPEG" thumbnail named after cameraPath, shown locally and uploaded, and the server path
 * that comes back replaces "headImg". initView and initData use views bound in onCreate, and
 * onActivityResult needs cameraPath to have been set by a drawer click.
 */
package com.obbelix.p2pyichang.activity.my_info;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.BindEmailActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.manager.FileManager;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.ImageFactory;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView niCheng;
    private ImageView iconIv;
    private TextView details;
    private String icon;
    private TextView emailBind;


    /**
     * 更换头像
     */
    private RelativeLayout drawer;
    private LinearLayout drawerModel;
    private View cancelDrawer;
    private TextView zhaopian;
    private TextView tupianku;
    /**
     * Guards startDrawer and stopDrawer so repeated taps do not replay an animation; it flips as
     * soon as an animation starts, not when it ends.
     */
    private boolean drawerShow=false;
    /**
     * Set on every camera or gallery tap from the current millisecond time. onActivityResult drops
     * its last five characters (".JPEG") and appends "_YS.JPEG", so ".../img_123.JPEG" gives
     * ".../img_123_YS.JPEG".
     */
    private String cameraPath;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_user_info);
        niCheng= (TextView) findViewById(R.id.user_info_nicheng);
        iconIv= (ImageView) findViewById(R.id.user_info_icon);
        details= (TextView) findViewById(R.id.user_info_details);
        icon = getIntent().getStringExtra("icon");
        emailBind= (TextView) findViewById(R.id.safe_bind_email);
        //抽屉状的更换头像
        drawer= (RelativeLayout) findViewById(R.id.user_info_drawer);
        drawerModel= (LinearLayout) findViewById(R.id.user_info_drawer_model);
        cancelDrawer=findViewById(R.id.user_info_drawer_cancel);
        zhaopian= (TextView) findViewById(R.id.user_info_zhaopian);
        tupianku= (TextView) findViewById(R.id.user_info_tupianku);

    }

    @Override
    protected void initView() {
        // The stored user name is passed through CommonFormat.getPhoneEncryption before display
        // rather than shown raw.
        niCheng.setText(CommonFormat.getPhoneEncryption(SharedUtils.getString("userName")));
        details.setOnClickListener(this);
        setTitleName("个人资料");
        iconIv.setOnClickListener(this);
        cancelDrawer.setOnClickListener(this);
        zhaopian.setOnClickListener(this);
        tupianku.setOnClickListener(this);
        emailBind.setOnClickListener(this);
        // Switches the details button to edit wording once base info is recorded as added; it
        // defaults to false when the key is absent.
        boolean isAddBaseInfo = SharedUtils.getBoolean("isAddBaseInfo",false);
        if(isAddBaseInfo){
            details.setText("修改信息");
        }
        // A non-empty stored email means one is already bound, so the button reads as change
        // email; onActivityResult sets the same label after a successful bind.
        String email = SharedUtils.getString("email");
        if (!TextUtils.isEmpty(email)) {
            emailBind.setText("修改邮箱");
        }
    }
    public void startDrawer(){
        if (!drawerShow){
            drawerShow=true;
            // Slides the panel from one full own height below its position (Y fraction 1) up to 0
            // over 300 ms. Both containers are made visible first so the animation has something
            // to draw.
            TranslateAnimation trans=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0);
            trans.setDuration(300);
            drawer.setVisibility(View.VISIBLE);
            drawerModel.setVisibility(View.VISIBLE);
            drawerModel.startAnimation(trans);
        }
    }
    public void stopDrawer(){
        if (drawerShow){
            drawerShow=false;
            // Reverse slide from 0 down to one own height. The views are hidden only in
            // onAnimationEnd so the slide stays visible, while drawerShow is cleared at once so a
            // new startDrawer may begin during it.
            TranslateAnimation trans=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1);
            trans.setDuration(300);
            trans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    drawer.setVisibility(View.GONE);
                    drawerModel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            drawerModel.startAnimation(trans);
        }
    }
    /**
     * Static launcher. With no icon passed it builds the URL from the server base address plus the
     * relative path saved under "headImg".
     */
    public static void startActivity(Activity activity,String icon){//String icon为服务器上头的头像地址
        Intent intent=new Intent(activity,MyUserInfoActivity.class);
        if (icon!=null){//有头像传递头像
            intent.putExtra("icon",icon);
        }else{//没有则传递服务器上保存的头像地址
            intent.putExtra("icon","http://www.sample-host.example"+ SharedUtils.getString("headImg"));
        }
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        //设置服务器上的头像

        ImageLoader.getInstance().displayImage("http://www.sample-host.example"+ SharedUtils.getString("headImg"),iconIv);

    }

    @Override
    public void onClick(View v) {
        // Request codes 200 (email), 202 (camera) and 203 (gallery) are the ones onActivityResult
        // matches on.
        switch (v.getId()){
            case R.id.safe_bind_email:
                startActivityForResult(new Intent(this, BindEmailActivity.class), 200);
                break;
            //点击头像改变头像
            case R.id.user_info_icon:
                startDrawer();
                break;
            case R.id.user_info_details:
                Intent intent=new Intent(this,MyUserInfoDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.user_info_zhaopian:
                // The parent directory is created before the camera is launched, because the
                // camera writes straight to the EXTRA_OUTPUT file; mkdirs returning false for an
                // existing directory is ignored.
                cameraPath=Environment.getExternalStorageDirectory()+"/ImageLoader/img_"+new Date().getTime()+".JPEG";
                new File(Environment.getExternalStorageDirectory()+"/ImageLoader").mkdirs();
                Intent intent1=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(cameraPath)));
                startActivityForResult(intent1,202);
                stopDrawer();
                break;
            case R.id.user_info_tupianku:

                // The gallery path never writes this file; cameraPath is set here only so
                // onActivityResult can name the thumbnail.
                cameraPath=Environment.getExternalStorageDirectory()+"/ImageLoader/img_"+new Date().getTime()+".JPEG";
                new File(Environment.getExternalStorageDirectory()+"/ImageLoader").mkdirs();
                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                getAlbum.setType("image/*");
                // "crop" and "return-data" are extras that only picker apps which read them act
                // on; the result is read from data.getData() below.
                getAlbum.putExtra("crop", true);
                getAlbum.putExtra("return-data", true);
                startActivityForResult(getAlbum,203);
                stopDrawer();
                break;
            case R.id.user_info_drawer_cancel:
                stopDrawer();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BindEmailActivity is expected to return result code 200 on success, not RESULT_OK.
        if (requestCode == 200 && resultCode == 200) {
            emailBind.setText("修改邮箱");
        }
        //相机拍完第一步
        if(requestCode==202&&resultCode==RESULT_OK){
            // Asks the media scanner to index the new photo so it shows in the device gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(new File(cameraPath))));
            try {
                String YSPath=cameraPath.substring(0,cameraPath.length()-5)+"_YS.JPEG";
                // Writes a reduced copy to YSPath with 200 by 200 limits. If the source file is
                // not found, the exception is printed and no upload happens.
                new ImageFactory().ratioAndGenThumb(cameraPath, YSPath, 200, 200, false);
                upImg(YSPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        //图片库 选完第一步
        if(requestCode==203){
            try {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    ToastUtils.showShortToast("SD卡不可用");
                }
                Uri uri = data.getData();
                // Derives the thumbnail name from the cameraPath set when the picker was opened.
                String YSPath=cameraPath.substring(0,cameraPath.length()-5)+"_YS.JPEG";
                // uri.getPath() is tried first as a plain file path; if thumbnail generation
                // throws, the URI is resolved through FileManager.getPath and tried again.
                try {
                    new ImageFactory().ratioAndGenThumb(uri.getPath(), YSPath, 200, 200, false);
                } catch (Exception e) {
                    new ImageFactory().ratioAndGenThumb(FileManager.getPath(this,uri), YSPath, 200, 200, false);
                }
                // Any exception from either attempt skips the upload and is only printed by the
                // outer catch.
                upImg(YSPath);

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    private void upImg(String YSPath){
        // The local thumbnail is shown right away, before the server answers.
        ImageLoader.getInstance().displayImage("file://"+YSPath,iconIv);
        // Sends the stored user id, phone number and the thumbnail file to the upUserPhoto
        // endpoint.
        new HttpRequestUtils(HttpRequestUtils.upUserPhoto)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .putKeyValue("photo", new File(YSPath))
                .execute(new HttpRequestUtils.CallBackImpl() {
                             @Override
                             public void onResponse(String strData) {
                                 try {
                                     JSONObject obj=new JSONObject(strData);
                                     // A positive "code" means success; otherwise the server's
                                     // "msg" is shown as a toast.
                                     if(obj.getInt("code")>0){
                                         //string就是头像在服务器上面的地址
                                         String filename="/images"+obj.getString("filename").split("/images")[1];
                                         Log.i("rex","filename---"+filename);

                                         SharedUtils.setString("headImg", filename);
                                         Log.i("rex","upImg--->"+strData);
                                         ToastUtils.showShortToast("头像上传成功");
                                     }else{
                                         ToastUtils.showShortToast(obj.getString("msg"));
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }

                             @Override
                             public void onFailure(Request request, IOException exception) {

                             }
                         }
                );

    }
}
