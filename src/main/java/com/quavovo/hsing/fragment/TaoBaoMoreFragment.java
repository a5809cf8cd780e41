/*
 * Shows a bottom dialog with three entries, each opening its own screen when tapped. onCreateView
 * dims the background and inflates the layout, onViewCreated routes the three entries' clicks to
 * onClick, and onClick picks the target by view id. Two screens start with no extras; the third
 * opens a web view with a title string and the URL from Constants.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.HeadlineNewsWallActivity;
import com.quavovo.hsing.activity.TaoBaoRecordingActivity;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.yinlang.app.R;

public class TaoBaoMoreFragment extends BaseBottomDialogFrament implements View.OnClickListener {


    public static TaoBaoMoreFragment newInstance() {
        TaoBaoMoreFragment fragment = new TaoBaoMoreFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three wired in onViewCreated falls to default and does nothing.
        switch (v.getId()){
            case R.id.get_clb: {
                Intent intent = new Intent(getContext(), HeadlineNewsWallActivity.class);
                ActivityUtil.startIntent(getContext(), intent);
            }
            break;
            case R.id.get_tbjl: {
                Intent intent = new Intent(getContext(), TaoBaoRecordingActivity.class);
                ActivityUtil.startIntent(getContext(), intent);
            }
            break;
            case R.id.get_guize: {
                // The rules entry reuses the generic web view screen, passing the action bar title
                // and page URL as extras.
                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", HSingApplication.getResString(R.string.chonglangtaobao_guize));
                intent.putExtra("base_webview_url", Constants.surfingAppUrl);
                ActivityUtil.startIntent(getActivity(), intent);
            }
            break;
            default:

            break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog already exists here, so its window dim behind the sheet can be set to 0.6
        // before the view is inflated.
        getDialog().getWindow().setDimAmount(0.6f);
        View dialogView = inflater.inflate(R.layout.taobao_more, container, false);
        return dialogView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.get_clb).setOnClickListener(this);
        view.findViewById(R.id.get_tbjl).setOnClickListener(this);
        view.findViewById(R.id.get_guize).setOnClickListener(this);
    }
}
