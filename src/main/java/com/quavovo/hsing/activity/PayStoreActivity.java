/*
 * Runs the recharge store. On every resume it fetches the coin balance and product list, shows the
 * products in a three-column grid, and keeps the chosen product's id in productId. The user picks
 * WeChat Pay or Alipay, which sets payPlatform. Confirming posts the product id, platform and
 * token to the order endpoint and passes the returned payment data to PayUtils for the chosen
 * platform. A broadcast receiver, registered only while the activity is resumed, reloads the
 * products when the Alipay refund action arrives. Load failures close the activity, while order
 * failures only show a toast.
 */
package com.quavovo.hsing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.PayStoreAdapter;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PayUtils;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.AverageGapItemDecoration;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayStoreActivity extends BasicActivity implements View.OnClickListener {
	/**
	 * payType and payPlatform change together through selectPayType. The defaults 0 and
	 * "wxpay" both mean WeChat Pay.
	 */
	private int payType = 0;// 0weixin,1zfb
	private ImageView wxCheck, zfbCheck;

	private String payPlatform = "wxpay";
	private TextView goldView;
	/**
	 * productId starts null, is set to the first product on each successful load, and is then
	 * moved by grid taps; placeOrder sends whatever it holds.
	 */
	private String productId, coinNum;
	private JSONArray products;
	PayStoreAdapter storeAdapter;
	RecyclerView storeList;
	private ActionMenuView actionMenu;
	private PayUtils payUtils = new PayUtils();
	private MyReceiver receiver;
	private IntentFilter filter;
	
	// 下单并调起微信或支付宝支付
	private void placeOrder() {
		RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment),
				true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("product_id", productId);
		params.put("platform", payPlatform);
		params.put("token", HSingApplication.getInstance().getToken());
		// Order creation posts to a full URL constant, not larUrl plus a path as the wallet
		// request does.
		HttpsUtils.send(Constants.orderUrl, "", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {

			@Override
			public void onResult(int responseCode, String response, int requestTag, Object extra) {
				RcProgressDialog.dismissProgress();
				if (responseCode == 200) {
					try {
						JSONObject resultObject = new JSONObject(response
								.toString());
						if (TextUtils.isEmpty(JSONUtil
								.getResponseError(resultObject))) {
							// The server's "data" differs by platform: for WeChat it is JSON text
							// whose seven fields are unpacked below, while for Alipay the whole
							// string is passed on unchanged.
							if(payPlatform.equals("wxpay")){
								// "data" is read as a string and parsed a second time, so it must
								// itself hold JSON object text; a missing field throws, and the
								// catch below only logs it.
								JSONObject wxPayData = new JSONObject(JSONUtil.getResponseData(resultObject).getString("data"));
								payUtils.payWithWeChat(PayStoreActivity.this,
										wxPayData.getString("appid"),
										wxPayData.getString("noncestr"),
										wxPayData.getString("package"),
										wxPayData.getString("partnerid"),
										wxPayData.getString("prepayid"),
										wxPayData.getString("timestamp"),
										wxPayData.getString("sign"));
							}else{
								payUtils.payWithAlipay(JSONUtil
										.getResponseData(resultObject).getString("data"),PayStoreActivity.this);
							}
						} else {
							RCToast.show(PayStoreActivity.this,
									JSONUtil.getResponseError(resultObject));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					RCToast.show(PayStoreActivity.this,
							HSingApplication.getResString(R.string.no_net));
				}
			}
		}, 0, null);
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again before the balance and product list are reloaded.
			if (Constants.alipayRefundAction.equals(intent.getAction())) {
				loadProducts();
			}
		}

	}
	// 获取金币数和充值商品列表
	private void loadProducts() {
		RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment),
				true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", HSingApplication.getInstance().getToken());
		HttpsUtils.send(Constants.larUrl + Constants.walletPayPath, "", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {

			@Override
			public void onResult(int responseCode, String response, int requestTag, Object extra) {
				RcProgressDialog.dismissProgress();
				if (responseCode == 200) {
					try {
						JSONObject resultObject = new JSONObject(response.toString());
						if (TextUtils.isEmpty(JSONUtil.getResponseError(resultObject))) {
							coinNum = JSONUtil.getResponseData(resultObject).getString("coinNum");
							products = JSONUtil.getResponseData(resultObject).getJSONArray("products");
							// The first product becomes the default selection; an empty products
							// array makes getJSONObject(0) throw, which closes the activity
							// through the catch below.
							productId = products.getJSONObject(0).getString("id");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									goldView.setText(coinNum);
									// The grid, adapter, decoration and click listener are set up
									// only on the first load. Later loads, on each resume or
									// refund broadcast, reset the highlight to position 0 to match
									// productId and swap in the new list.
									if (storeList == null) {
										GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
										storeList = findViewById(R.id.store_item);
										storeList.setItemAnimator(null);
										storeAdapter = new PayStoreAdapter(products);
										storeList.setAdapter(storeAdapter);
										storeList.setLayoutManager(layoutManager);
										// Decorations stack with each addItemDecoration call, so
										// building the grid once keeps a single 10-unit gap set.
										storeList.addItemDecoration(new AverageGapItemDecoration(10.0F, 10.0F, 10.0F));
										storeAdapter.setOnItemClickListener(new PayStoreAdapter.OnItemClickListener() {
											
											@Override
											public void onItemClick(int position) throws JSONException {
												// A tap only records the product id; nothing is
												// ordered until confirm_recharge is pressed.
												productId = products.getJSONObject(position).getString("id");
											}
										});
									} else {
										storeAdapter.setSelectedPosition(0);
										storeAdapter.setItems(products);
										storeAdapter.notifyDataSetChanged();
									}
								}

							});

						} else {
							RCToast.show(PayStoreActivity.this,JSONUtil.getResponseError(resultObject));
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						finish();
					}
				} else {
					RCToast.show(PayStoreActivity.this,HSingApplication.getResString(R.string.no_net));
					finish();
				}
			}
		}, 0, null);
	}

	// 切换支付方式：0微信，其他支付宝
	private void selectPayType(int type) {
		// Any type other than 0 selects Alipay; each branch swaps the selected and unselected
		// drawables so that exactly one check mark shows.
		if (type == 0) {
			payPlatform = "wxpay";
			zfbCheck.setImageDrawable(this.getResources().getDrawable(R.drawable.zhifu_noseleted));
			wxCheck.setImageDrawable(this.getResources().getDrawable(R.drawable.zhifu_seleted));
		} else {
			payPlatform = "alipay";
			zfbCheck.setImageDrawable(this.getResources().getDrawable(R.drawable.zhifu_seleted));
			wxCheck.setImageDrawable(this.getResources().getDrawable(R.drawable.zhifu_noseleted));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin:
			payType = 0;
			selectPayType(payType);
			break;
		case R.id.zfb:
			payType = 1;
			selectPayType(payType);
			break;
			
		case R.id.confirm_recharge:
			// Orders whatever productId and payPlatform currently hold.
			placeOrder();
			break;
		case R.id.clicke_payjl:// 充值记录
			ActivityUtil.startIntent(PayStoreActivity.this,new Intent(PayStoreActivity.this, RechargeRecordActivity.class));
			break;
		case R.id.xy_btn:
			Intent agreementIntent = new Intent(PayStoreActivity.this,BaseWebViewActivity.class);
			agreementIntent.putExtra("actionbar_title",HSingApplication.getResString(R.string.user_protocol_recharge));
			agreementIntent.putExtra("base_webview_url", Constants.payAgreementUrl);
			ActivityUtil.startIntent(PayStoreActivity.this, agreementIntent);
			break;

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_store);
		ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.stored_value, navigationClickListener);
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.zfb).setOnClickListener(this);
		findViewById(R.id.confirm_recharge).setOnClickListener(this);
		findViewById(R.id.xy_btn).setOnClickListener(this);
		findViewById(R.id.clicke_payjl).setOnClickListener(this);
		goldView = findViewById(R.id.gold_numbers);
		wxCheck = findViewById(R.id.wx_xz);
		zfbCheck = findViewById(R.id.zfb_xz);
		actionMenu = findViewById(R.id.action);
		// The receiver and filter are built once here, then registered in onResume and
		// unregistered in onPause.
		receiver = new MyReceiver();
		filter = new IntentFilter();
		filter.addAction(Constants.alipayRefundAction);
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated into the ActionMenuView found in onCreate rather than into the menu
		// argument. Its action view is treated as a TextView, relabelled, turned grey, and set to
		// open MyEarningsActivity on tap.
		getMenuInflater().inflate(R.menu.menu_edit_info, actionMenu.getMenu());
		((TextView) actionMenu.getMenu().findItem(R.id.menu_edit_info).getActionView()).setText(R.string.wodeshouyi);
		((TextView) actionMenu.getMenu().findItem(R.id.menu_edit_info).getActionView()).setTextColor(Color.parseColor("#999999"));
		actionMenu.getMenu().findItem(R.id.menu_edit_info).getActionView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyEarningsActivity.class);
				ActivityUtil.startIntent(getActivity(), intent);
			}
		});
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is registered in onResume and released here.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps refund broadcasts arriving only
		// while the screen is in front.
		registerReceiver(receiver,filter);
		loadProducts();
	}

	
}
