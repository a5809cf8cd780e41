package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows purchasable items in a two-column grid. A purchase goes through the confirm dialog, a
 * wallet check, the buy request, then an offer to use the item. The three RcConfirmDialog
 * instances are created once and reused, with their positive buttons rebound for each item.
 */
public class VehicleStoreFragment extends BasicFragment implements RvStoreAdapter.OnStoreListenter {
    private View view;
    private RecyclerView recyclerView;
    private RvStoreAdapter adapter;
    private ProductPreviewDialogFragment previewDialog;
    private RcConfirmDialog buyConfirmDialog, buySuccessDialog, rechargeDialog;

    /**
     * Must run before any click handler below can fire, since those handlers show these dialogs.
     * Every negative button here only dismisses.
     */
    private void initPlayerManager() {
        previewDialog = new ProductPreviewDialogFragment();
        buyConfirmDialog = new RcConfirmDialog(getActivity());
        buyConfirmDialog.setMessageGravity(Gravity.CENTER);
        String msg = HSingApplication.getResString(R.string.store_confirm_buy_tip);
        buyConfirmDialog.setMessage(msg);
        buyConfirmDialog.setNegativeButton(HSingApplication.getResString(R.string.wait), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                ReportUtil.reportClick(478);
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

        rechargeDialog = new RcConfirmDialog(getActivity());
        rechargeDialog.setMessageGravity(Gravity.CENTER);
        rechargeDialog.setMessage(HSingApplication.getResString(R.string.store_confirm_buy_fail_tip));
        rechargeDialog.setNegativeButton(HSingApplication.getResString(R.string.wait), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new RvStoreAdapter(getActivity());
        adapter.setStoreListener(this);
        adapter.setLoadingMore(false);
        recyclerView.setAdapter(adapter);
        // The product request starts before the dialogs exist. Its response touches only the
        // adapter, so this order holds.
        loadProducts();
        initPlayerManager();
    }

    /**
     * type 1 is sent with every request. The grid is filled only on HTTP 200 when
     * JSONUtil.isResponseMissingCode(ret) is true. Any other status, a null product list or a
     * parse error leaves the grid as it was, with no message.
     */
    private void loadProducts() {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "mall.getMallProduct");
        parameters.put("type", 1);
        parameters.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.send(Constants.indexUrl, "mall.getMallProduct", HttpsUtils.HttpMethod.GET, parameters, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int errCode, String response, int _id, Object errMsg) {
                if (errCode == 200) {
                    try {
                        JSONObject ret = new JSONObject(response);
                        if (JSONUtil.isResponseMissingCode(ret)) {
                            JSONObject data = JSONUtil.getResponseData(ret);
                            MallProductBean mallProductBean = JsonParser.fromJson(data.toString(), MallProductBean.class);
                            List<MallProductBean.ProductsBean> products = mallProductBean.getProducts();
                            if (products != null) {
                                adapter.setItems(products);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 0, null);
    }

    /**
     * Opens the item's act_url in BaseWebViewActivity under the key "base_webview_url".
     */
    @Override
    public void onUnderstandClick(int position) {
        ReportUtil.reportClick(476);
        final MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) adapter.getItem(position);
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", item.getAct_url());
        startActivity(intent);
    }

    @Override
    public void onTryClick(int position) {
        ReportUtil.reportClick(472);
        MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) adapter.getItem(position);
        // A position with no item shows nothing.
        if (item != null) {
            previewDialog.showSvga(item.getUrl_resource());
            previewDialog.show(getChildFragmentManager(), "");
        }

    }

    @Override
    public void onBuyClick(int position) {
        final MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) adapter.getItem(position);
        if (item != null) {
            confirmPurchase(item);
        }
    }

    /**
     * The positive button is set again on every call, so the shared dialog's listener always holds
     * the item clicked last.
     */
    private void confirmPurchase(final MallProductBean.ProductsBean bean) {
        ReportUtil.reportClick(475);
        buyConfirmDialog.setPositiveButton(HSingApplication.getResString(R.string.good), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                // Buy only when the wallet balance covers the price, otherwise offer a recharge
                GiftManager.getInstance().loadWallet(new GiftManager.IWalletCallback() {
                    @Override
                    public void onWalletLoaded(int diamond, int coin) {
                        ReportUtil.reportClick(477);
                        // Price arrives as a string and is compared with diamonds only; coin is
                        // not used. An equal balance is enough: price "300" with 300 diamonds
                        // buys, while 299 shows the recharge dialog.
                        if (diamond >= Integer.parseInt(bean.getPrice())) {
                            buyProduct(bean.getId());
                        } else {
                            showRechargeDialog();
                        }
                    }
                });
            }
        });
        buyConfirmDialog.show();
    }

    /**
     * The positive button is rebound on each show and opens PayStoreActivity.
     */
    final void showRechargeDialog() {
        ReportUtil.reportClick(480);
        rechargeDialog.setPositiveButton(HSingApplication.getResString(R.string.now_go), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                ReportUtil.reportClick(481);
                Intent intent = new Intent(requireContext(), PayStoreActivity.class);
                ActivityUtil.startIntent(requireContext(), intent);
            }
        });
        rechargeDialog.show();
    }

    /**
     * The same id is sent here and later to useProduct. A non-200 status or an unmatched body
     * shows nothing, so a failed purchase gives the user no message.
     */
    final void buyProduct(final String id) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "mall.buyProduct");
        parameters.put("id", id);
        parameters.put("token", HSingApplication.getInstance().getToken());
        parameters.put("uid", HSingApplication.getInstance().getUid());
        HttpsUtils.send(Constants.indexUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, parameters, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int errCode, String response, int _id, Object errMsg) {
                try {
                    if (errCode == 200) {
                        JSONObject ret = new JSONObject(response);
                        if (JSONUtil.isResponseMissingCode(ret)) {
                            showUseDialog(id);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    /**
     * The positive click reports and then sends the use request for the purchased id.
     */
    private void showUseDialog(final String id) {
        buySuccessDialog.setPositiveButton(HSingApplication.getResString(R.string.good), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                ReportUtil.reportClick(479);
                useProduct(id);
            }
        });
        buySuccessDialog.show();
    }

    /**
     * used is always 1. A toast reports success or failure, but a response that fails to parse
     * shows no toast.
     */
    private void useProduct(String id) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "mall.useProduct");
        parameters.put("id", id);
        parameters.put("token", HSingApplication.getInstance().getToken());
        parameters.put("used", 1);
        HttpsUtils.send(Constants.indexUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, parameters, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int errCode, String response, int _id, Object errMsg) {
                if (errCode == 200) {
                    try {
                        JSONObject ret = new JSONObject(response);
                        if (JSONUtil.isResponseMissingCode(ret)) {
                            RCToast.show(getActivity(), HSingApplication.getResString(R.string.use_product_success));
                        } else {
                            RCToast.show(getActivity(), HSingApplication.getResString(R.string.use_product_room_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    RCToast.show(getActivity(), HSingApplication.getResString(R.string.use_product_room_fail));
                }
            }
        }, 0, null);
    }
}
