/*
 * Binds a bank card in two server calls. The user picks a bank through BankListActivity and a
 * province and city from a picker built from an asset XML file, then enters a card number and a
 * reserved phone number and requests an SMS code. bindCardSendSms validates these inputs and
 * copies them into fields that bindCardSina sends again with the code, so the SMS step has to pass
 * validation first. The ticket returned by the SMS call is kept in SharedUtils and sent back at
 * bind time.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.BankLocalUtils;
import com.obbelix.p2pyichang.bean.UserInfoDetailsBean;
import com.obbelix.p2pyichang.controller.TimerController;
import com.obbelix.p2pyichang.manager.WindowsManager;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CityPickerCommon.XmlParserHandler;
import com.obbelix.p2pyichang.utils.CityPickerCommon.bean.ProvinceBean;
import com.obbelix.p2pyichang.utils.CityPickerCommon.model.CityModel;
import com.obbelix.p2pyichang.utils.CityPickerCommon.model.ProvinceModel;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CNMEditText;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardActivity extends BaseActivity {
	private TextView tvName;
	private CNMEditText etBank;
	private CNMEditText etPhone;
	private TextView tvApplication;
	private TextView tvGetIdentifyingCode;
	private TextView tvChooseBank;
	private View title;
	
	private UserInfoDetailsBean dicBean;
	/**
	 * bankCode, bankNum and phone are set only by bindCardSendSms. mCurrP and mCurrC are set by
	 * the city picker.
	 */
	private String bankCode,bankNum,mCurrP,mCurrC,phone;
	
	/**
	 * Holds the bank chosen in BankListActivity, read back from the BankLocalUtils singleton in
	 * onActivityResult. It stays null until a bank is picked.
	 */
	private BankLocalUtils.BankLocalBean currBank; 
	@Override
	protected void onCreate() {
		setContentView(R.layout.activity_add_bank);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Length of the SMS resend countdown given to TimerController; each tick is shown as seconds.
	 */
	private static final int SMS_TIME=60;

	@Override
	protected void initView() {
		setTitleName("添加银行卡");

		mTvChooseCity = Fid(R.id.tvChooseCity);;
		tvName = Fid(R.id.tvName);
		tvApplication= Fid(R.id.tvApplication);
		tvChooseBank=Fid(R.id.tvChooseBank);
		etBank = Fid(R.id.etBank);// 银行卡号
		etPhone = Fid(R.id.etPhone);// 预留手机号
		etCode = Fid(R.id.etCode);// 验证码
		tvGetIdentifyingCode = Fid(R.id.tvGetIdentifyingCode); // 获取验证码

		// 用户姓名
		String realityName = SharedUtils.getString("realityName");
		// finish() does not return, so the rest of initView still runs when the name is empty.
		if (TextUtils.isEmpty(realityName)) {
			ToastUtils.showShortToast("请先开户！");
			finish();
		}else{
			// Masks the first character of the name, so a name "ABC" is shown as "*BC".
			tvName.setText(realityName.replaceFirst(realityName.charAt(0)+"", "*"));
		}
		// Needs mTvChooseCity to be found already, because it ends by attaching the picker to that
		// view.
		parseDataXML();
		//选择银行
		tvChooseBank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 200 is never checked. onActivityResult reads the choice from
				// BankLocalUtils instead.
				startActivityForResult(new Intent(AddCardActivity.this,BankListActivity.class), 200);
			}
		});
		etPhone.phoneNumAddSpace(etPhone);
		etBank.bankCardNumAddSpace(etBank);
		title=Fid(R.id.title);
		//监听软键盘弹起
		WindowsManager.addOnSoftKeyBoardVisibleListener(this, new WindowsManager.OnSoftKeyBoardVisibleListener() {
			
			@Override
			public void onSoftKeyBoardVisible(boolean isVisible, int displayHight, int finalhight) {
				// Hides the title only while the keyboard is open and the code field has focus.
				// Any other keyboard change shows the title again.
				if (isVisible&&etCode.hasFocus()) {
					title.setVisibility(View.GONE);
				} else {
					title.setVisibility(View.VISIBLE);
				}
			}
		});
		tvGetIdentifyingCode.setOnClickListener(new View.OnClickListener() {

			// 验证码
			@Override
			public void onClick(View v) {
				// A new SMS is sent only after the shared countdown has ended.
				if (TimerController.getInstance().TimerEnd()) {
					bindCardSendSms();
				}else{
					ToastUtils.showShortToast("请不要过于频繁发送短信!");
				}
			}
		});
	}

	@Override
	protected void initData() {

		tvApplication.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}

	private void commit() { // 提交申请绑定
			bindCardSina();
	}
	
	/**
	 * Checks, in this order, that a bank is chosen, that a province and city are chosen, that the
	 * card number has 16 or 19 digits once spaces are removed, and that the phone number has 11.
	 * The first check that fails shows a toast and returns before any request or countdown starts.
	 * For example, "6222 0000 0000 0000" becomes 16 digits and passes.
	 */
	public void bindCardSendSms(){
		String bankCard = tvChooseBank.getText().toString().trim();
		bankNum=etBank.getEditableText().toString().replace(" ", "");
		if (TextUtils.isEmpty(bankCard)||currBank==null) {
			ToastUtils.showShortToast("请选择开户银行！");
			return;
		}
		bankCode=currBank.getCode();
		if (TextUtils.isEmpty(mCurrP)||TextUtils.isEmpty(mCurrC)) {
			ToastUtils.showShortToast("请选择开户行省市！");
			return;
		}
		if (TextUtils.isEmpty(bankNum)||(bankNum.length()!=16&&bankNum.length()!=19)) {
			ToastUtils.showShortToast("请输入正确的银行卡号！");
			return;
		
		}
		phone=etPhone.getEditableText().toString().replace(" ", "");
		if (TextUtils.isEmpty(phone)||phone.length()!=11) {
			ToastUtils.showShortToast("请输入正确的预留手机号！");
			return;
		}
		new HttpRequestUtils(HttpRequestUtils.bindSinaCardSendSms)
		.putKeyValue("id", SharedUtils.getString("user_id"))//用户ID
		.putKeyValue("mobile", SharedUtils.getString("telPhone"))//手机号码
		.putKeyValue("phone_no", phone)//预留手机号(发送验证码)
		.putKeyValue("bank_code", bankCode)//所属银行(发送验证码)
		.putKeyValue("bank_account_no", bankNum)//银行卡号(发送验证码)
		.putKeyValue("province", mCurrP)//开户行(发送验证码)
		.putKeyValue("city", mCurrC)//开户行(发送验证码)
		.execute(new HttpRequestUtils.CallBackImpl() {
			
			@Override
			public void onResponse(String strData) {
				if(strData == null){
					ToastUtils.showShortToast("暂无数据！");
				}else{
					Log.i("rex", "strData："+ strData);
					try {
						JSONObject obj = new JSONObject(strData);
						// A positive error value means success. Zero or less shows the server's
						// msg instead.
						int error = obj.getInt("error");
						if (error>0) {
							String ticket = obj.getString("ticket");
							SharedUtils.setString("ticket", ticket);
							ToastUtils.showShortToast("发送成功！请注意查收短信！");
							// Locks the card, bank, city and phone inputs so they keep showing the
							// values the code was requested for.
							setFlaseEdit();
						}else {
							ToastUtils.showShortToast(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}		
			}
			
			@Override
			public void onFailure(Request request, IOException exception) {
				Log.i("rex", "onFailure："+ request+ exception.toString());
			}
		});
			
			// The countdown starts as soon as the request is issued, whatever the server replies.
			TimerController.getInstance().countDownTimeListener(SMS_TIME, new TimerController.TimerControllerImpl() {
				@Override
				public void countDownTimeStartOrEnd() {
					tvGetIdentifyingCode.setText("获取验证码");
				}
				
				@Override
				public void countDownTime(long time) {
					tvGetIdentifyingCode.setText(time + "秒");
				}
			});
			TimerController.getInstance().execute();
	};
	
	private EditText etCode;
	
	/**
	 * Requires a code of at least four characters after trimming. It then resends the fields
	 * captured by bindCardSendSms together with the stored ticket, and those fields are still null
	 * if no SMS was requested on this screen.
	 */
	public void bindCardSina(){
		String realityCode = etCode.getText().toString().trim();
		if (realityCode.length()<4) {
			ToastUtils.showShortToast("请输入正确的验证码");
			return;
		}
		new HttpRequestUtils(HttpRequestUtils.bindSinaCard)
		.putKeyValue("id", SharedUtils.getString("user_id"))//用户ID
		.putKeyValue("mobile", SharedUtils.getString("telPhone"))//手机号码
		.putKeyValue("phone_no", phone)//预留手机号(发送验证码)
		.putKeyValue("bank_code", bankCode)//所属银行(发送验证码)
		.putKeyValue("bank_account_no", bankNum)//银行卡号(发送验证码)
		.putKeyValue("province", mCurrP)//开户行(发送验证码)
		.putKeyValue("city", mCurrC)//开户行(发送验证码)
		.putKeyValue("ticket", SharedUtils.getString("ticket"))
		.putKeyValue("valid_code", realityCode)//验证码
		.execute(new HttpRequestUtils.CallBackImpl() {
			
			@Override
			public void onResponse(String strData) {
				if(strData == null){
					ToastUtils.showShortToast("暂无数据！");
				}else{
					Log.i("rex", "bindCardSina："+ strData);
					try {
						JSONObject obj = new JSONObject(strData);
						int error = obj.getInt("error");
						if (error>0) {
							ToastUtils.showShortToast("绑卡成功！");
							finish();
						}else {
							ToastUtils.showShortToast(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}		
			}
			
			@Override
			public void onFailure(Request request, IOException exception) {
				Log.i("rex", "onFailure："+ request+ exception.toString());
			}
		});
	};
	
	private void setFlaseEdit(){
		etBank.setEnabled(false);
		tvChooseBank.setEnabled(false);
		mTvChooseCity.setEnabled(false);
		etPhone.setEnabled(false);
	}
	private void setTrueEdit(){
		etBank.setEnabled(true);
		tvChooseBank.setEnabled(true);
		mTvChooseCity.setEnabled(true);
		etPhone.setEnabled(true);
	}
	
	/**
	 * Runs for every request and result code. BankListActivity never sets result data, so the bank
	 * is read from BankLocalUtils.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (tvChooseBank!=null) {
			currBank = BankLocalUtils.getInstance().getCurrBank();
			if (currBank!=null) {
				tvChooseBank.setText(currBank.getName());
			}
		}
	}
	
	private TextView mTvChooseCity;//选择开户行，省市
	private View nview;
	private ViewGroup decorView;
	/**
	 * Builds a two-level picker over options1Items and options2Items. Both must already be filled
	 * and aligned by index, with options2Items.get(i) holding the cities of province i.
	 */
	private void initPicker(final TextView tv) {
		pvOptions = new OptionsPickerView(this);
		// 二级联动效果
		pvOptions.setPicker(options1Items, options2Items, true);
		pvOptions.setTitle("选择城市");
		pvOptions.setCyclic(false, false, false);

		pvOptions.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object o) {
				// Removes the RelativeLayout that the click handler wrapped around nview.
				if (WindowsManager.getHasNavigationBar()) {
					decorView.removeView((View) nview.getParent());
				}
			}
		});
		// 设置默认选中的项目
		pvOptions.setSelectOptions(1, 1);
		// 监听确定选择按钮
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// For example, choosing province index 2 and city index 0 sets mCurrP to
						// the third province and mCurrC to that province's first city, and shows
						// them separated by a space.
						mCurrP=options1Items.get(options1).getPickerViewText();
						mCurrC=options2Items.get(options1).get(option2);
						tv.setText(mCurrP+" "+mCurrC);
					}
				});
		tv.setOnClickListener(new View.OnClickListener() {
			private RelativeLayout rl;
			
			@Override
			public void onClick(View v) {
				pvOptions.show();
				// When a navigation bar is present, each click puts a bottom-aligned navigation
				// bar view inside a full-size RelativeLayout on the content view.
				if (WindowsManager.getHasNavigationBar()) {
					decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
					rl = new RelativeLayout(AddCardActivity.this);
					nview = View.inflate(AddCardActivity.this, R.layout.item_navigation_bar, null);
					View vv=nview.findViewById(R.id.include_navigation_item);
					vv.setLayoutParams(nlp);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					nview.setLayoutParams(lp);
					rl.addView(nview);
					decorView.addView(rl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}

			}
		});
	}

	private ArrayList<ProvinceBean> options1Items = new ArrayList<ProvinceBean>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private OptionsPickerView pvOptions;
	/**
	 * Parses province_data.xml from assets with SAX and adds one ProvinceBean and one list of city
	 * names per province, at the same index. It then attaches the picker. On any exception the
	 * error is logged and shown as a toast, and the city field gets no click listener.
	 */
	private void parseDataXML() {
		AssetManager asset = getAssets();
		try {
			InputStream input = asset.open("province_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			List<ProvinceModel> provinceList = handler.getDataList();
			for (int i=0;i<provinceList.size();i++){
				ProvinceModel province = provinceList.get(i);
				options1Items.add(new ProvinceBean(i, province.getName(), "",
						""));
				ArrayList<String> item =new ArrayList<>();
				List<CityModel> cityList = province.getCityList();
				for (int j=0;j<cityList.size();j++){
					item.add(cityList.get(j).getName());
				}
				options2Items.add(item);
			}
			initPicker(mTvChooseCity);

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("rex", "Exception-->" + e.toString() );
			Toast.makeText(this, "城市信息初始化错误~", Toast.LENGTH_SHORT).show();
		}
	}
}
