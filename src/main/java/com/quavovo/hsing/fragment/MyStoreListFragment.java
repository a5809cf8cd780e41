/*
 * Lists one type of the user's owned store items in a two-column grid and lets the user activate,
 * deactivate or renew them through server calls. The type comes from the fragment arguments and is
 * read in onActivityCreated. The list is fetched there and again each time the page becomes
 * visible. Adapter callbacks route to useProduct, unuseProduct or confirmPurchase. Using, unusing
 * and a successful buy all re-fetch the list, and use and unuse also change the avatar frame in
 * KRoomCore. Renewal checks the wallet first, then either buys or offers the pay screen.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomCore;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PayStoreActivity;
import com.quavovo.hsing.adapter.RvProductAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.MyMallProductBean;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyStoreListFragment extends BasicReportLazyLoadFragment implements RvProductAdapter.OnProductListenter {
    private View rootView;
    private RvProductAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * This stays 0 until onActivityCreated reads the arguments. It is sent with list requests and
     * also picks which failure toast useProduct shows.
     */
    private int bundleType;
    private TextView noDataView;
    /**
     * This dialog is built once in initDialogs, and confirmPurchase replaces its positive button
     * for each product.
     */
    private RcConfirmDialog renewConfirmDialog;
    private RcConfirmDialog buyFailDialog;

    /**
     * The dialogs need getActivity(), so this runs from onActivityCreated. If confirmPurchase or
     * showPayPrompt ran first, they would hit null dialogs.
     */
    private void initDialogs() {
        renewConfirmDialog = new RcConfirmDialog(getActivity());
        renewConfirmDialog.setMessageGravity(Gravity.CENTER);
        renewConfirmDialog.setMessage(HSingApplication.getResString(R.string.store_confirm_renewal_tip));
        // Only the negative buttons are set here. The positive actions depend on the product or
        // context, so they are attached just before each show.
        renewConfirmDialog.setNegativeButton(HSingApplication.getResString(R.string.wait), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog ieDialog, int which) {
                ieDialog.dismiss();
            }
        });

        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.setMessageGravity(Gravity.CENTER);
        buyFailDialog.setMessage(HSingApplication.getResString(R.string.store_confirm_buy_fail_tip));
        buyFailDialog.setNegativeButton(HSingApplication.getResString(R.string.ok), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog ieDialog, int which) {
                ieDialog.dismiss();
            }
        });
    }


    /**
     * Sends a GET with the action, bundleType and session token. On HTTP 200 with body status 0,
     * it parses the data into MyMallProductBean and replaces the adapter items.
     */
    private void requestMyProducts() {
        HashMap<String, Object> params = new HashMap();
        params.put("action", "mall.getMyProduct");
        params.put("type", bundleType);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "mall.getMyProduct", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String response, int flag, Object item) {
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (JSONUtil.getResponseStatusCode(json) == 0) {
                            json = JSONUtil.getResponseData(json);
                            MyMallProductBean resultBean = JsonParser.fromJson(json.toString(), MyMallProductBean.class);
                            List<MyMallProductBean.ProductsBean> products = resultBean.getProducts();
                            // A null products list leaves the previous items in place, so the
                            // empty-state check below then reflects the old items.
                            if (products != null) {
                                adapter.setItems(products);
                            }
                            // The empty view is toggled only after a successful response. A
                            // non-200 result or a nonzero status leaves both the list and the
                            // empty view as they were.
                            if (adapter.getItems().size() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                noDataView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged, and the screen is left unchanged.
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    final void showPayPrompt() {
        // The positive button is attached on every call and opens PayStoreActivity through
        // ActivityUtil.
        buyFailDialog.setPositiveButton(HSingApplication.getResString(R.string.now_go), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog ieDialog, int which) {
                Intent intent = new Intent(requireContext(), PayStoreActivity.class);
                ActivityUtil.startIntent(requireContext(), intent);
            }
        });
        buyFailDialog.show();
    }

    /**
     * A successful buy re-fetches the list so it reflects the purchase. A failed status or a
     * non-200 result shows nothing to the user.
     */
    final void buyProduct(final String id) {
        HashMap<String, Object> params = new HashMap();
        params.put("action", "mall.buyProduct");
        params.put("id", id);
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("type", HSingApplication.getInstance().getUid());
        HttpsUtils.send(Constants.indexUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String response, int flag, Object item) {
                try {
                    if (statusCode == 200) {
                        JSONObject json = new JSONObject(response);
                        if (JSONUtil.getResponseStatusCode(json) == 0) {
                            requestMyProducts();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    /**
     * The type is stored under "bundle_type" in the arguments, which Android keeps across fragment
     * recreation. onActivityCreated reads it back.
     */
    public static BasicReportLazyLoadFragment newInstance(int bundleType) {
        BasicReportLazyLoadFragment fragment = new MyStoreListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_type", bundleType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        // The list reloads each time the page becomes visible, so switching back to this tab shows
        // current data.
        if (isVisibleToUser) {
            requestMyProducts();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView was set in onCreateView, which runs before onActivityCreated.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new RvProductAdapter(getActivity());
        adapter.setLoadingMore(false);
        adapter.setProductListener(this);
        recyclerView.setAdapter(adapter);
        noDataView = (TextView) rootView.findViewById(R.id.tv_no_data);
        noDataView.setVisibility(View.GONE);
        noDataView.setText(HSingApplication.getResString(R.string.my_backpack_no_data));
        // This must be read before requestMyProducts. Otherwise the second page (type 1) would
        // send the default 0.
        bundleType = getArguments().getInt("bundle_type");
        requestMyProducts();
        initDialogs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    private void confirmPurchase(final MyMallProductBean.ProductsBean bean) {
        ReportUtil.reportClick(486);
        renewConfirmDialog.setPositiveButton(HSingApplication.getResString(R.string.good), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog ieDialog, int which) {
                // The wallet is loaded when the user confirms, not when the dialog opens, so the
                // balance check uses the current values.
                GiftManager.getInstance().loadWallet(new GiftManager.IWalletCallback() {
                    @Override
                    public void onWalletLoaded(int goldBalance, int rcash) {
                        // The comparison is strict. With a price of 100, a balance of 100 shows
                        // the pay prompt, while 101 buys.
                        if (goldBalance > bean.getPrice()) {
                            buyProduct(bean.getGid());
                        } else {
                            showPayPrompt();
                        }
                    }
                });
            }
        });
        renewConfirmDialog.show();
    }

    /**
     * Sends used=0 for the item. On success it clears the avatar frame in KRoomCore, shows a toast
     * and reloads the list. Failures show no message.
     */
    private void unuseProduct(final String id) {
        ReportUtil.reportClick(485);
        HashMap<String, Object> params = new HashMap();
        params.put("action", "mall.useProduct");
        params.put("id", id);
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("used", 0);
        HttpsUtils.send(Constants.indexUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String response, int flag, Object item) {
                try {
                    if (statusCode == 200) {
                        JSONObject json = new JSONObject(response);
                        if (JSONUtil.getResponseStatusCode(json) == 0) {
                            KRoomCore.getInstance().setAvatarFrame("");
                            RCToast.show(getActivity(), HSingApplication.getResString(R.string.un_use_product_success));
                            requestMyProducts();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    @Override
    public void onProductActivate(final MyMallProductBean.ProductsBean bean) {
        // Activation passes the item's resource URL so that useProduct can set it as the avatar
        // frame once the server confirms.
        useProduct(bean.getGid(), bean.getUrl_resource());
    }

    @Override
    public void onProductRenew(final MyMallProductBean.ProductsBean bean) {
        confirmPurchase(bean);
    }

    @Override
    public void onProductUse(final MyMallProductBean.ProductsBean bean) {
        // The adapter's use callback maps to deactivation here.
        unuseProduct(bean.getGid());
    }

    /**
     * Sends used=1 for the item. On success it shows a toast, reloads the list and sets the avatar
     * frame to avatarUrl.
     */
    private void useProduct(final String id, final String avatarUrl) {
        ReportUtil.reportClick(484);
        HashMap<String, Object> params = new HashMap();
        params.put("action", "mall.useProduct");
        params.put("id", id);
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("used", 1);
        HttpsUtils.send(Constants.indexUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String response, int flag, Object item) {
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (JSONUtil.getResponseStatusCode(json) == 0) {
                            RCToast.show(getActivity(), HSingApplication.getResString(R.string.use_product_success));
                            requestMyProducts();
                            KRoomCore.getInstance().setAvatarFrame(avatarUrl);
                        } else {
                            // A nonzero status picks the message by bundleType. Type 0 gets the
                            // avatar failure text, and any other type gets the room failure text.
                            RCToast.show(getActivity(), HSingApplication.getResString(bundleType != 0 ? R.string.use_product_room_fail : R.string.use_product_avatar_fail));
                        }
                    } catch (Exception e) {
                        // A parse exception is only logged, and no failure toast is shown.
                        e.printStackTrace();
                    }
                } else {
                    // A non-200 HTTP result shows the same type-based failure message as a nonzero
                    // body status.
                    RCToast.show(getActivity(), HSingApplication.getResString(bundleType != 0 ? R.string.use_product_room_fail : R.string.use_product_avatar_fail));
                }
            }
        }, 0, null);
    }
}
