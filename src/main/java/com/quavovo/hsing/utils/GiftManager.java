/*
 * Loads gift catalogues and the user's wallet from the server and checks whether a gift purchase
 * is affordable. A single lazily created instance routes HTTP replies by request id (1 gift list,
 * 2 packet gifts) to parsers that run on the main thread, preload each gift's resources and notify
 * the registered callbacks. The gift list is also cached in shared preferences and that cached
 * copy is parsed during loadGiftList. loadWallet stores balance and beans, which the two payment
 * checks read, so the checks reflect the server only after a wallet load.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Looper;

import com.km.kroom.entity.DrawGiftItem;
import com.sq.gift.GiftRes;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*Request ids:
1	getGiftList
2	getPacketGift
*/
public class GiftManager implements HttpsUtils.OnHttpsRequestListener
{
	private static GiftManager instance = null;
	
	/**
	 * Double-checked creation: the class lock is taken only while no instance exists yet.
	 */
	public static GiftManager getInstance()
	{
		if(instance == null)
		{
			synchronized(GiftManager.class)
			{
				if(instance == null)
					instance = new GiftManager();
			}
		}
		return instance;
	}
	
	public static int[] basicGiftCounts = new int[] {1,2,3,4,5};
	public static int[] multiGiftCounts = new int[] {1,2,3,5,10};
	public static int[] luckyGiftCounts = new int[] {1,5,10,66,100};
	/**
	 * Result of the payment checks; COIN_NOT_ENOUGH covers bean-priced gifts and
	 * BALANCE_NOT_ENOUGH covers every other currency.
	 */
	public enum STATE_PAY
	{
		COIN_NOT_ENOUGH,
		BALANCE_NOT_ENOUGH,
		BOTH_ENOUGH,
	}
	
	/**
	 * Filled by loadWallet; zero before the first load, and reset to zero when a value fails to
	 * parse.
	 */
	public int balance;
	public int beans;
	
	/**
	 * Created on the first addCallback; null means no callback has been registered.
	 */
	private ArrayList<IGiftCallback> callbacks = null;
	
	private GiftManager()
	{
		STATE_PAY state = STATE_PAY.BOTH_ENOUGH;
	}
	
	public void removeCallback(IGiftCallback callback)
	{
		if(callbacks != null)
			callbacks.remove(callback);
	}
	
	public void loadGiftList()
	{
		// Request id 1 sends the reply through onResult to parseGiftList, and only a 200 status is
		// parsed.
		HttpsUtils.send(Constants.indexUrl, 
						"gift.getGiftList",
						HttpsUtils.HttpMethod.POST, 
						ApiUtils.Gift.getGiftList(),
						this, 1, "");
		
		// The cached response is parsed straight away, so callbacks can receive the cached list
		// and then again when the server reply is parsed.
		String rsp = PublicSPUtil.getInstance().getString2("cache_ktvgift_list",null);
		if(rsp != null)
		{
			parseGiftList(rsp);
		}
	}
	
	public void loadPacketGifts()
	{
		// Request id 2 goes to parseGifts regardless of the status code.
		HttpsUtils.send(Constants.indexUrl, 
				"gift.getPacketGift",
				HttpsUtils.HttpMethod.POST, 
				ApiUtils.Gift.getPacketGift(),
				this, 2, "");
	}
	
	public void addCallback(IGiftCallback callback)
	{
		// Duplicates are not filtered, so a callback added twice is notified twice.
		if(callbacks == null)
			callbacks = new ArrayList<GiftManager.IGiftCallback>();
		callbacks.add(callback);
	}
	
	public void syncHiddenGifts() {
		// Hidden gifts are only preloaded; they are never passed to the callbacks.
		HttpsUtils.postDefault(ApiUtils.Gift.getGiftListHide(), new OnHttpsListener<BaseRes<Map<String, List<FriendsSongMenuGiftItem>>>>() {

			@Override
			public void onResult(int status, final BaseRes<Map<String,List<FriendsSongMenuGiftItem>>> result, int requestId, Object extra) {
				if(result.getResponseData()!=null){
					List<FriendsSongMenuGiftItem> hides = result.getResponseData().get("hide");
					if(hides!=null){
						for (FriendsSongMenuGiftItem item : hides) {
							GiftRes.getInstance().preload(item);
						}
					}
				}
			}

			@Override
			public void onError(int status_code, String response, int requestId, Object extra) {
			}
		});
	}
	
	private void parseGiftList(final String result)
	{
		// Off the main thread the method reposts itself to the main looper, so the cache write and
		// the callbacks always happen on the main thread.
		if(Utils.isMainThread())
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				JSONObject response_status = jsonObject.getJSONObject("response_status");
				// An empty "error" string counts as success; the reply is cached only after
				// passing this check, so an error reply never replaces a good cache.
				if(response_status.has("error") && !"".equals(response_status.getString("error")))
					return;
				
				PublicSPUtil.getInstance().putString2("cache_ktvgift_list", result);
				ArrayList<FriendsSongMenuGiftItem> freeGifts = new ArrayList<FriendsSongMenuGiftItem>();
				ArrayList<FriendsSongMenuGiftItem> payGifts = new ArrayList<FriendsSongMenuGiftItem>();
				JSONObject response_data = jsonObject.getJSONObject("response_data");
				FriendsSongMenuGiftItem obj = null;
				if(response_data.has("free"))
				{
					JSONArray free = response_data.getJSONArray("free");
					int len = free.length();
					for(int i=0;i<len;i++)
					{
						// Items that JsonParser cannot turn into a gift come back null and are
						// skipped.
						String itemStr = free.optString(i);
						obj = JsonParser.fromJson(itemStr, FriendsSongMenuGiftItem.class);
						if(obj != null)
						{
							freeGifts.add(obj);
							GiftRes.getInstance().preload(obj);
						}
					}
				}
				
				if(response_data.has("pay"))
				{
					JSONArray pay = response_data.getJSONArray("pay");
					int len = pay.length();
					for(int i=0;i<len;i++)
					{
						String itemStr = pay.optString(i);
						obj = JsonParser.fromJson(itemStr, FriendsSongMenuGiftItem.class);
						if(obj != null)
						{
							payGifts.add(obj);
							GiftRes.getInstance().preload(obj);
						}
					}
				}
				
				if(callbacks != null)
				{
					Iterator<IGiftCallback> itr = callbacks.iterator();
					while(itr.hasNext())
					{
						itr.next().onFreeAndPayGiftsLoaded(freeGifts, payGifts);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				
				@Override
				public void run()
				{
					parseGiftList(result);
				}
			});
		}
	}
	
	@Override
	public void onResult(int status_code, String response, int requestId,
			Object extra)
	{
		switch(requestId)
		{
		case 1:
			if(status_code == 200)
				parseGiftList(response);
			break;
			
		case 2:
			parseGifts(response);
			break;
			
		default:
			
			break;
		}
	}
	
	public interface IGiftCallback
	{
		public void onGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> gifts);

		public void onFreeAndPayGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> free,ArrayList<FriendsSongMenuGiftItem> pay);
	}
	
	public interface IWalletCallback
	{
		public void onWalletLoaded(int balance, int beans);
	}
	
	public void loadWallet(final IWalletCallback walletCallback)
	{
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("action", "wallet.getWalletInfo");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		HttpsUtils.send(Constants.indexUrl, "wallet.getWalletInfo", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
			
			@Override
			public void onResult(int status_code, String response, int requestId, Object extra) {
				if(status_code == 200)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(response);
						JSONObject response_status = jsonObject.getJSONObject("response_status");
						// Here success means response_status has no "code" key, unlike
						// parseGiftList, which checks the "error" key.
						if(!response_status.has("code"))
						{
							JSONObject response_data = jsonObject.getJSONObject("response_data");
							try {
								// Each field is parsed in its own try, so a bad beans value resets
								// only beans to 0 and balance is still read.
								beans = Integer.parseInt(response_data.getString("beans"));
							} catch (Exception e) {
								e.printStackTrace();
								beans = 0;
							}
							try {
								balance = Integer.parseInt(response_data.getString("balance"));
							} catch (Exception e) {
								e.printStackTrace();
								balance = 0;
							}
						}
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
				// The callback runs even after a failed request and then reports the previously
				// stored values.
				if(walletCallback != null)
					walletCallback.onWalletLoaded(balance, beans);
			}
		}, 0, null);
	}
	
	protected void parseGifts(final String result)
	{
		if(Utils.isMainThread())
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				JSONObject response_status = jsonObject.getJSONObject("response_status");
				// A "code" key in response_status marks failure, and the method returns without
				// notifying callbacks.
				if(response_status.has("code"))
					return;
				
				ArrayList<FriendsSongMenuGiftItem> payGifts = new ArrayList<FriendsSongMenuGiftItem>();
				JSONObject response_data = jsonObject.getJSONObject("response_data");
				FriendsSongMenuGiftItem obj = null;
				if(response_data.has("gifts"))
				{
					JSONArray pay = response_data.getJSONArray("gifts");
					int len = pay.length();
					for(int i=0;i<len;i++)
					{
						String itemStr = pay.optString(i);
						obj = JsonParser.fromJson(itemStr, FriendsSongMenuGiftItem.class);
						if(obj != null)
						{
							payGifts.add(obj);
							GiftRes.getInstance().preload(obj);
						}
					}
				}
				
				if(callbacks != null)
				{
					Iterator<IGiftCallback> itr = callbacks.iterator();
					while(itr.hasNext())
					{
						itr.next().onGiftsLoaded(payGifts);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				
				@Override
				public void run()
				{
					parseGifts(result);
				}
			});
		}
	}
	
	public STATE_PAY checkPayment(FriendsSongMenuGiftItem giftitem,int num)
	{
		// The total is quantity times unit price: 66 items at price 10 give 660, so with 500 beans
		// a bean gift returns COIN_NOT_ENOUGH.
		long total = num*giftitem.price;
		if(giftitem.currency.equals("bean"))//金豆不够
		{
			if(beans < total)
				return STATE_PAY.COIN_NOT_ENOUGH;
		}
		else//余额不够
		{
			if(balance < total)
				return STATE_PAY.BALANCE_NOT_ENOUGH;
		}
		return STATE_PAY.BOTH_ENOUGH;
	}
	
    public STATE_PAY checkDrawGiftPayment(DrawGiftItem giftItem){
        // Only the single item price is checked here; no quantity is involved.
        int price = giftItem.getPrice();
        if (giftItem.isBean()){
            if (beans < price)
                return STATE_PAY.COIN_NOT_ENOUGH;
        }else {
            if (balance < price){
            return STATE_PAY.BALANCE_NOT_ENOUGH;}
        }
        return STATE_PAY.BOTH_ENOUGH;
    }
}
