/*
 * Country picker that lists countries from the CountryManager singleton and returns the tapped one
 * to the launching screen. bindEvenListener wires the toolbar and no-data view, binds the adapter
 * to the countries list, registers this activity as a CountryManager callback and then starts
 * loadCountries. onCountriesLoaded shows the rows it got and then calls requestCountryList.
 * onCountriesUpdated replaces the rows and uses hasLoaded to decide whether a failure shows the
 * no-data view.
 */
package com.quavovo.hsing.activity.mvp;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.kymjs.frame.presenter.ActivityPresenter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.CountryCodeAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.utils.CountryManager;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.ArrayList;

public class CountryCodeAct extends ActivityPresenter<CountryCodeDelegate> implements View.OnClickListener, IAdapterViewSubViewOnClickListener, CountryManager.ICountryCallback {
    private ArrayList<Country> countries;
    private CountryCodeAdapter adapter;
    /**
     * Takes the success flag of each onCountriesLoaded call, even when the list it got was empty;
     * onCountriesUpdated shows the no-data view on failure only while this is false.
     */
    private boolean hasLoaded;

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        ToolBarUtil.setupBackTitleRes(V(), this, R.string.select_country_zone, v -> onBackPressed());
        viewDelegate.setOnClickListener(this, R.id.load_fail_view);
        viewDelegate.setNoDataClickListener(this);

        // The adapter keeps this same list object, so later updates clear and refill it in place
        // rather than replacing it.
        countries = new ArrayList<>();
        adapter = new CountryCodeAdapter(this, countries, this);
        viewDelegate.setAdapter((BaseAdapter) adapter);

        CountryManager.getInstance().addCallback(this);

        loadCountries();
    }

    @Override
    protected Class<CountryCodeDelegate> getDelegateClass() {
        return CountryCodeDelegate.class;
    }

    public void loadCountries() {
        if(NetUtil.isNetworkConnected()) {
            RcProgressDialog.show(this, R.string.loading);
            CountryManager.getInstance().loadCachedCountries(17);
        } else {
            viewDelegate.showNoData();
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onCountriesLoaded(boolean success, ArrayList<Country> countries, int sourceLoc) {
        RcProgressDialog.dismissProgress();
        viewDelegate.hideNoData();
        hasLoaded = success;
        // Stays true when the load failed or brought no rows, which keeps a loading dialog over
        // the empty list while the network request below runs.
        boolean showProgress = true;
        if(success && countries != null && countries.size() > 0) {
            this.countries.clear();
            this.countries.addAll(countries);
            adapter.notifyDataSetChanged();
            showProgress = false;
        }
        if(showProgress) {
            RcProgressDialog.show(this, R.string.loading, true);
        }
        // The network list is requested after every load, even a successful one; offline, the
        // dialog closes and the no-data view is shown even if rows were just filled.
        if(NetUtil.isNetworkConnected()) {
            CountryManager.getInstance().requestCountryList(17);
        } else {
            RcProgressDialog.dismissProgress();
            viewDelegate.showNoData();
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onSubViewClick(int mainViewId, int position) {
        Country country = countries.get(position);
        if(mainViewId == R.id.item_country_total_layout) {
            // The chosen Country goes back in the launching intent under "country" with result
            // code 2; only taps on the item's total layout do this.
            Intent intent = getIntent();
            intent.putExtra("country", country);
            setResult(2, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.no_data_root_layout) {
            loadCountries();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CountryManager.getInstance().removeCallback(this);
    }

    @Override
    public void onCountriesUpdated(boolean success, ArrayList<Country> countries, int sourceLoc) {
        RcProgressDialog.dismissProgress();
        if(success) {
            this.countries.clear();
            // Unlike onCountriesLoaded, this path does not check for a null or empty list on
            // success, and addAll needs a non-null list.
            this.countries.addAll(countries);
            adapter.notifyDataSetChanged();
        } else if(!hasLoaded) {
            viewDelegate.showNoData();
        }
    }
}
