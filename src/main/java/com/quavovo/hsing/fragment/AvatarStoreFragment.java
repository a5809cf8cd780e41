/*
 * Lists avatar-frame products from the mall in a two-column grid and runs the buy-and-use flow for
 * them. onCreateView inflates the layout, then onActivityCreated sets up the adapter, starts the
 * product request and builds the dialogs the click handlers rely on. A buy click opens a confirm
 * dialog; confirming loads the wallet and either sends the purchase or shows a failure dialog that
 * leads to the pay store. A successful purchase opens a success dialog whose positive button
 * applies the frame through a use request. Each step sends its own click code to ReportUtil.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomCore;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.PayStoreActivity;
import com.quavovo.hsing.adapter.RvStoreAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.model.MallProductBean;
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

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AvatarStoreFragment extends Fragment implements RvStoreAdapter.OnStoreListenter {
    /**
     * Set in onCreateView and read in onActivityCreated, which runs after it.
     */
    private View rootView;
    private RvStoreAdapter storeAdapter;
    private RecyclerView recyclerView;
    private RcConfirmDialog buyConfirmDialog;
    private RcConfirmDialog buySuccessDialog;
    private RcConfirmDialog buyFailDialog;
    /**
     * The four dialogs are built once in initDialogs and reused for every product; the positive
     * buttons are set again on each use so they act on the current item.
     */
    private ProductPreviewDialogFragment productPreviewDialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        storeAdapter = new RvStoreAdapter(getActivity());
        storeAdapter.setStoreListener(this);
        storeAdapter.setLoadingMore(false);
        recyclerView.setAdapter(storeAdapter);
        // initDialogs runs within this same call, so the dialogs exist before any user click can
        // reach the click handlers.
        loadProducts();
        initDialogs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    @Override
    public void onUnderstandClick(int position) {
        ReportUtil.reportClick(465);
        // Opens the item's activity page URL in BaseWebViewActivity under the base_webview_url
        // extra.
        MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) storeAdapter.getItem(position);
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", item.getAct_url());
        startActivity(intent);
    }

    @Override
    public void onTryClick(int position) {
        ReportUtil.reportClick(461);
        MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) storeAdapter.getItem(position);
        if (item != null) {
            // The frame resource is passed to the preview dialog before it is shown with an empty
            // tag; a position with no item does nothing.
            productPreviewDialog.showAvatarFrame(item.getUrl_resource());
            productPreviewDialog.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public void onBuyClick(final int position) {
        final MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) storeAdapter.getItem(position);
        if (item != null) {
            // Null items are ignored here, so confirmPurchase always receives an item.
            confirmPurchase(item);
        }
    }

    private void confirmPurchase(final MallProductBean.ProductsBean item) {
        ReportUtil.reportClick(464);
        // The positive button is set again on each call with a listener capturing this item, so
        // the reused dialog buys the product last clicked.
        buyConfirmDialog.setPositiveButton(HSingApplication.getResString(R.string.good), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                GiftManager.getInstance().loadWallet(new GiftManager.IWalletCallback() {
                    @Override
                    public void onWalletLoaded(int balance, int level) {
                        ReportUtil.reportClick(466);
                        // Price is a string parsed as an integer, and a balance equal to the price
                        // is enough. For example, a balance of 100 buys an item priced "100",
                        // while a price of "120" shows the failure dialog. A price that is not an
                        // integer string makes parseInt throw inside this callback.
                        if (balance >= Integer.parseInt(item.getPrice())) {
                            buyProduct(item.getId(), item.getUrl_resource());
                        } else {
                            showPurchaseFailDialog();
                        }
                    }
                });
            }
        });
        buyConfirmDialog.show();
    }

    private void initDialogs() {
        productPreviewDialog = new ProductPreviewDialogFragment();

        buyConfirmDialog = new RcConfirmDialog(getActivity());
        // Each dialog gets a centered message and a negative button that only dismisses it; the
        // confirm dialog also reports a click code when dismissed that way.
        buyConfirmDialog.setMessageGravity(Gravity.CENTER);
        buyConfirmDialog.setMessage(HSingApplication.getResString(R.string.store_confirm_buy_tip));
        buyConfirmDialog.setNegativeButton(HSingApplication.getResString(R.string.wait), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                ReportUtil.reportClick(467);
                dialog.dismiss();
            }
        });

        buySuccessDialog = new RcConfirmDialog(getActivity());
        buySuccessDialog.setMessageGravity(Gravity.CENTER);
        buySuccessDialog.setMessage(HSingApplication.getResString(R.string.store_confirm_buy_success_tip));
        buySuccessDialog.setNegativeButton(HSingApplication.getResString(R.string.wait), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        });

        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.setMessageGravity(Gravity.CENTER);
        buyFailDialog.setMessage(HSingApplication.getResString(R.string.store_confirm_buy_fail_tip));
        buyFailDialog.setNegativeButton(HSingApplication.getResString(R.string.wait), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void loadProducts() {
        String actionName = "mall.getMallProduct";

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", actionName);
        params.put("type", 0);
        params.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.send(Constants.indexUrl, actionName, HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int responseCode, String responseStr, int requestCode, Object obj) {

                // Non-200 responses are ignored, leaving the grid empty. On 200 the body is used
                // only when JSONUtil.isResponseMissingCode returns true; its data object is mapped
                // to MallProductBean, and a null product list leaves the adapter untouched.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        if (JSONUtil.isResponseMissingCode(jsonObject)) {
                            JSONObject dataObj = JSONUtil.getResponseData(jsonObject);
                            MallProductBean result = JsonParser.fromJson(dataObj.toString(), MallProductBean.class);
                            List<MallProductBean.ProductsBean> products = result.getProducts();
                            if (products != null) {
                                storeAdapter.setItems(products);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or mapping failure, including a null data object, is printed
                        // and otherwise ignored.
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    final void showPurchaseFailDialog() {
        ReportUtil.reportClick(469);
        // The positive button opens PayStoreActivity; requireContext throws IllegalStateException
        // if the fragment is no longer attached when it is tapped.
        buyFailDialog.setPositiveButton(HSingApplication.getResString(R.string.now_go), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                ReportUtil.reportClick(470);
                Intent intent = new Intent(requireContext(), PayStoreActivity.class);
                ActivityUtil.startIntent(requireContext(), intent);
            }
        });
        buyFailDialog.show();
    }

    final void buyProduct(final String productId, final String popUrl) {
        String actionName = "mall.buyProduct";

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", actionName);
        params.put("id", productId);
        params.put("token", HSingApplication.getInstance().getToken());
        // Unlike the list and use requests, the purchase also sends the user id.
        params.put("uid", HSingApplication.getInstance().getUid());

        HttpsUtils.send(Constants.indexUrl, actionName, HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int responseCode, String responseStr, int requestCode, Object obj) {
                try {
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // Only a response passing isResponseMissingCode moves on to the success
                        // dialog; any other result, status or exception ends the flow with no
                        // message.
                        if (JSONUtil.isResponseMissingCode(jsonObject)) {
                            showUseConfirm(productId, popUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    private void showUseConfirm(final String productId, final String popUrl) {
        // The product id and resource URL are carried through to useProduct so the frame applied
        // is the one just bought.
        buySuccessDialog.setPositiveButton(HSingApplication.getResString(R.string.good), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                ReportUtil.reportClick(468);
                useProduct(productId, popUrl);
            }
        });

        buySuccessDialog.show();
    }

    private void useProduct(final String productId, final String popUrl) {
        String actionName = "mall.useProduct";

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", actionName);
        params.put("id", productId);
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("used", 1);

        HttpsUtils.send(Constants.indexUrl, actionName, HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int responseCode, String responseStr, int requestCode, Object obj) {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        if (JSONUtil.isResponseMissingCode(jsonObject)) {
                            // On success the frame resource is handed to KRoomCore before the
                            // toast; a response failing the check or a non-200 status shows the
                            // failure toast, while an exception is only printed.
                            KRoomCore.getInstance().setAvatarFrame(popUrl);
                            RCToast.show(getActivity(), HSingApplication.getResString(R.string.use_product_success));
                        } else {
                            RCToast.show(getActivity(), HSingApplication.getResString(R.string.use_product_avatar_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(getActivity(), HSingApplication.getResString(R.string.use_product_avatar_fail));
                }
            }
        }, 0, null);
    }
}
