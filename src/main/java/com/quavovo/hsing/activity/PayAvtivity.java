/*
 * Shows the wallet screen. Each time the activity resumes, it posts the session token to the
 * wallet endpoint. On success it writes the returned beans and rate into two text views and shows
 * the records array in a list. The list and its adapter are built on the first successful load;
 * later loads only swap in the new array, and an empty-state view stands in for an empty list. A
 * server error, malformed JSON or a non-200 status shows a toast and closes the activity. The four
 * buttons lead to withdrawal in two modes, to recharge, or to a dialog.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BillRecodAdapter;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.YZTXDialog;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//余额
public class PayAvtivity extends BasicActivity implements View.OnClickListener {

	private TextView balanceView,rateView;
	
	private RecyclerView billList;
	
	/**
	 * Created together with billList on the first successful load; while billList is null this is
	 * null too.
	 */
	private BillRecodAdapter billAdapter;
	private String beans, rate;
	private JSONArray records;
	private NoDataView2 noDataView;
	

	// 获取钱包余额和账单记录
	private void loadWallet() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", HSingApplication.getInstance().getToken());
		HttpsUtils.send(Constants.larUrl + Constants.walletApiPath, "",
				HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {

					@Override
					public void onResult(int responseCode, String response, int requestTag, Object extra) {
						RcProgressDialog.dismissProgress();
						if (responseCode == 200) {
							try {
								JSONObject resultObject = new JSONObject(response.toString());
								if (TextUtils.isEmpty(JSONUtil.getResponseError(resultObject))) {
									// getString throws JSONException when a key is absent, which
									// lands in the catch below and closes the activity.
									beans = JSONUtil.getResponseData(resultObject).getString("beans");
									rate = JSONUtil.getResponseData(resultObject).getString("rate");
									records = JSONUtil.getResponseData(resultObject).getJSONArray("records");
									// View changes are posted to the main thread, because Android
									// lets only that thread touch views.
									runOnUiThread(new Runnable() {
										public void run() {
											balanceView.setText(beans);
											rateView.setText(rate);
											// billList stays null until the first response, so
											// this branch runs once; later resumes reuse the same
											// adapter and only hand it the new records before
											// notifying it.
											if (billList == null) {
												billList = (RecyclerView) findViewById(R.id.bill_listview);
												LinearLayoutManager layoutManager =new LinearLayoutManager(PayAvtivity.this);
												billList.setLayoutManager(layoutManager);
												billAdapter = new BillRecodAdapter(records);
												billList.setAdapter(billAdapter);
											} else {
												billAdapter.setRecords(records);
												billAdapter.notifyDataSetChanged();
											}
											// With zero records the placeholder icon and text are
											// shown; with one or more the placeholder is hidden.
											if(records.length()<1){
												noDataView.showIconAndText(R.drawable.no_zhangdan, R.string.no_data);
											}else{
												noDataView.hide();
											}
										}
									});

								} else {
									RCToast.show(
											PayAvtivity.this,
											JSONUtil.getResponseError(resultObject));
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								finish();
							}
						} else {
							RCToast.show(PayAvtivity.this,
									HSingApplication.getResString(R.string.no_net));
							finish();
						}
					}
				}, 0, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tixian_btn:// 提现0
			Intent intent = new Intent(this, WithDrawApplyActivity.class);
			// Both withdrawal buttons open the same screen and differ only in this "model" extra:
			// "0" here and "1" for duihuan_btn.
			intent.putExtra("model", "0");
			ActivityUtil.startIntent(PayAvtivity.this, intent);
			break;
		case R.id.pay_btn:// 充值
			ActivityUtil.startIntent(PayAvtivity.this, new Intent(PayAvtivity.this, PayStoreActivity.class));
			break;
		case R.id.duihuan_btn:// 提现1
			Intent intent1 = new Intent(this, WithDrawApplyActivity.class);
			intent1.putExtra("model", "1");
			ActivityUtil.startIntent(PayAvtivity.this, intent1);
			break;
		case R.id.gz_btn:
			YZTXDialog dialog=new YZTXDialog(this);
			dialog.show();
			break;

		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.wallet_name, navigationClickListener);
		findViewById(R.id.gz_btn).setOnClickListener(this);
		findViewById(R.id.pay_btn).setOnClickListener(this);
		findViewById(R.id.tixian_btn).setOnClickListener(this);
		findViewById(R.id.duihuan_btn).setOnClickListener(this);
		balanceView = (TextView) findViewById(R.id.balance_number);
		noDataView = (NoDataView2)findViewById(R.id.no_data);
		rateView = (TextView) findViewById(R.id.title3);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means that coming back from the recharge or
		// withdrawal screens fetches a fresh balance and record list.
		loadWallet();
	}

}
