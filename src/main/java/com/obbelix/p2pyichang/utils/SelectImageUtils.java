/*
 * Starts Android gallery, camera and crop activities through a host Activity, each under its own
 * request code (200 to 204). Each start method stores the target path and callback in fields, and
 * the host must forward its onActivityResult to this object's onActivityResult. There, bitmap
 * results are saved as JPEG to the stored path before the callback fires. A gallery pick that
 * needs cropping (203) starts a crop activity that reports back under 204, so the host must
 * forward results twice.
 */
package com.obbelix.p2pyichang.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectImageUtils {

	/**
	 * The callback and path are shared between the start methods and onActivityResult, and each
	 * start call overwrites them, so only one request can be pending at a time.
	 */
	private CameraSuccess success;
	/**
	 * Set only by localAndshearImage and read when the 203 result arrives.
	 */
	private int shearX, shearY;
	private String picturePath;
	private Activity activity;

	public interface CameraSuccess {
		public void success(String path);
	}

	public SelectImageUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 裁剪相机拍摄或相册中的图片
	 *
	 * @param sourcePath
	 *            资源文件路径
	 * @param targetPath
	 *            裁剪后路径
	 * @param options_x
	 *            裁剪宽度
	 * @param options_y
	 *            裁剪高度
	 * @param success
	 *            接口回调
	 */
	public void shearImage(String sourcePath, String targetPath, int options_x, int options_y,
			final CameraSuccess success) {
		this.picturePath = targetPath;
		this.success = success;
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(sourcePath)), "image/*");
		intent.putExtra("crop", "true");
		// The aspect is fixed at 1:1 here, whereas the 203 path uses the requested size as its
		// aspect.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", options_x);
		intent.putExtra("outputY", options_y);
		// return-data makes the crop activity put the bitmap in the "data" extra, which
		// onActivityResult reads for code 200 and writes to picturePath.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 200);
	}

	/**
	 * 选择相册中的图片，不裁剪
	 */
	public void localImage(final CameraSuccess success) {
		// Code 201 does not use a target path; picturePath is filled later from the media store
		// query.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		this.success = success;
		activity.startActivityForResult(intent, 201);
	}

	/**
	 * 拍摄图片，不裁剪
	 */
	public void cameraImage(String targetPath, final CameraSuccess success) {
		this.picturePath = targetPath;
		this.success = success;
		// No output URI is given, so the camera returns its bitmap in the "data" extra, which is
		// then saved to targetPath.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(intent, 202);
	}

	/**
	 * 选取图片并裁剪
	 */
	public void localAndshearImage(String targetPath, float options_x, float options_y, final CameraSuccess success) {
		this.picturePath = targetPath;
		// The floats are truncated, so 300.9 becomes 300.
		shearX = (int) options_x;
		shearY = (int) options_y;
		this.success = success;
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 203);
	}

	/**
	 * onActivityResult
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = this.activity;
		// Cancelled results or a null intent are ignored, and the callback is not called.
		if (resultCode == Activity.RESULT_OK && null != data) {
			if (requestCode == 200) {// 相机拍摄或相册中的图片裁剪之后
				Bitmap photo = data.getParcelableExtra("data");
				if (saveBitmap(photo))
				success.success(picturePath);
			} else if (requestCode == 201) {// 获得相册中的图片，不裁剪
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Queries the file path column for the picked URI and takes the first row.
				Cursor cursor = this.activity.getContentResolver().query(selectedImage, filePathColumn, null, null,
						null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
				cursor.close();
				success.success(picturePath);
			} else if (requestCode == 202) {// 相机拍摄，不裁剪
				// Only a toast is shown here; the save is still attempted.
				if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
					ToastUtils.showShortToast("SD卡不可用");
				}
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				if (saveBitmap(bitmap))
				success.success(picturePath);
			} else if (requestCode == 203) {// 选取相册图片，裁剪后返回
				Uri selectedImage = data.getData();
				Intent intent = new Intent();
				intent.setAction("com.android.camera.action.CROP");
				intent.setDataAndType(selectedImage, "image/*");
				intent.putExtra("crop", "true");
				// The aspect equals the output size, so 300 by 200 gives a 3:2 crop that is output
				// at 300 by 200 pixels.
				intent.putExtra("aspectX", shearX);
				intent.putExtra("aspectY", shearY);
				intent.putExtra("outputX", shearX);
				intent.putExtra("outputY", shearY);
				intent.putExtra("return-data", true);
				this.activity.startActivityForResult(intent, 204);
			} else if (requestCode == 204) {// 同200
				Bitmap photo = data.getParcelableExtra("data");
				if (saveBitmap(photo))
				success.success(picturePath);
			}
		}
	}

	/**
	 * The parent directory is taken as everything before the last '/', so "/sdcard/app/head.jpg"
	 * creates "/sdcard/app". The mkdirs result is ignored.
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		// 创建目标文件所在的目录
		File file = new File(picturePath.substring(0, picturePath.lastIndexOf("/")));
		file.mkdirs();
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(picturePath);
			// JPEG at quality 100. A missing file is logged, and the caller's callback does not fire.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on both the success and the failure paths.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
