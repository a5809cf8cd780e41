/*
 * Lets the user submit a new draw-and-guess subject, made of a title and a hint, and shows the
 * outcome in place of the input form. View fields are filled by the generated binding in
 * onCreateView and cleared again in onDestroyView. Tapping submit checks both inputs, clears them
 * and calls uploadTitle, which shows a progress dialog and sends a GET request. The callback hides
 * the progress dialog and switches between the form, a success panel, and a failure panel that
 * reverts to the form after three seconds. Tapping confirm closes the dialog.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sq.delegate.DrawGameTitleUpLoadDelegate;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawGameTitleUpLoadDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set by ButterKnife.bind in onCreateView; its unbind nulls every bound view field below, so
     * those fields are usable only between onCreateView and onDestroyView.
     */
    Unbinder unbinder;
    TextView tvUploadTitleTip;
    TextView tvTitleKey;
    EditText edtTitleValue;
    TextView tvTipKey;
    EditText edtTipValue;
    TextView tvSubmit;
    LinearLayout rlUploadTitle;
    TextView tvUploadSuccess;
    TextView tvConfirm;
    LinearLayout llUploadSuccess;
    TextView tvUoloadFail;
    RelativeLayout rlUoloadFail;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated through the application instance rather than the inflater passed in, so the
        // layout takes its theme from the application context.
        View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.dialog_fragment_draw_game_upload_title,
                container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvUploadTitleTip.setText(HSingApplication.getResString(R.string.game_upload_title));
        tvSubmit.setText(HSingApplication.getResString(R.string.submit));
        tvConfirm.setText(HSingApplication.getResString(R.string.confirm));
        // The two counter views are looked up directly and handed, together with both inputs, to
        // the delegate; they are not kept as fields.
        TextView tvTitleCount = view.findViewById(R.id.tv_title_count);
        TextView tvTipCount = view.findViewById(R.id.tv_tip_count);
        new DrawGameTitleUpLoadDelegate().setupTitleInputs(tvTitleCount, tvTipCount, edtTitleValue,
                edtTipValue);
        tvTipKey.setText(HSingApplication.getResString(R.string.tip));
        tvTitleKey.setText(HSingApplication.getResString(R.string.title));
        tvUploadSuccess.setText(HSingApplication.getResString(R.string.title_upload_success));
        tvUoloadFail.setText(HSingApplication.getResString(R.string.title_upload_fail));
        tvSubmit.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                dismiss();
                break;
            case R.id.tv_submit:
                // Both values are trimmed, and if either is empty the tap is ignored without a
                // message and the inputs keep their text.
                String title = edtTitleValue.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                String tip = edtTipValue.getText().toString().trim();
                if (TextUtils.isEmpty(tip)) {
                    return;
                }
                // The inputs are cleared before the request is sent, so whatever the outcome, the
                // form comes back empty.
                edtTipValue.setText("");
                edtTitleValue.setText("");
                uploadTitle(title, tip);
                break;
        }
    }

    private void uploadTitle(String title, String tip) {
        RcProgressDialog.show(getActivity());
        HashMap<String, Object> hashMap = new HashMap<>();
        // The same action string is passed both in the parameters and as the second argument of
        // HttpsUtils.send.
        hashMap.put("action", "drawGuess.addSubject");
        hashMap.put("name", title);
        hashMap.put("tips", tip);
        hashMap.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "drawGuess.addSubject", HttpsUtils
                .HttpMethod.GET, hashMap, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String response, int id, Object tag) {
                // The progress dialog is dismissed before any branch, so it closes on success,
                // failure, non-200 codes and parse errors alike.
                RcProgressDialog.dismissProgress();
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String error = JSONUtil.getResponseError(jsonObject);
                        // A non-empty error leaves every panel as it is, with no message shown.
                        if (TextUtils.isEmpty(error)) {
                            JSONObject resData = JSONUtil.getResponseData(jsonObject);
                            // getInt throws JSONException when is_ok is missing or not numeric,
                            // which lands in the catch below with only a stack trace.
                            int isOk = resData.getInt("is_ok");
                            // The response can arrive after onDestroyView has nulled the bound
                            // views, and returning here avoids touching a destroyed layout.
                            if (rlUploadTitle == null) {
                                return;
                            }
                            // Only 1 counts as accepted; any other value shows the failure panel.
                            if (isOk == 1) {
                                rlUploadTitle.setVisibility(View.INVISIBLE);
                                llUploadSuccess.setVisibility(View.VISIBLE);
                            } else {
                                rlUploadTitle.setVisibility(View.INVISIBLE);
                                rlUoloadFail.setVisibility(View.VISIBLE);
                                // Show the failure hint for a while, then return to the input form
                                rlUoloadFail.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Three seconds later the view may be gone, so the binding
                                        // is checked again; unbind nulls both panel fields
                                        // together.
                                        if (rlUoloadFail != null) {
                                            rlUoloadFail.setVisibility(View.INVISIBLE);
                                            rlUploadTitle.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, 3000);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any HTTP code other than 200 is reported as a network problem.
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.no_network));
                }
            }
        }, 0, null);
    }
}
