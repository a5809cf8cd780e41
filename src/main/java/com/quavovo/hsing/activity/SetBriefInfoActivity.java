/*
 * Runs a three-fragment wizard whose steps report back through handleSavedInfo, which merges each
 * step's Bundle into savedInfo and advances a step counter. When a step reports finished, the
 * collected values become a POST to Constants.indexUrl. The reply is posted to the UI thread and
 * checked in onInfoSaved. On success it places the chosen avatar in the crop folder, starts
 * SetPortraitTask, sets the login type's flag and moves to MainActivity. On an error the user
 * stays on the last step with a toast.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import android.app.Fragment;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.SelectNameAndBirthdayFragment;
import com.quavovo.hsing.fragment.SelectSexFragment;
import com.quavovo.hsing.fragment.SelectZoneFragment;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.task.SetPortraitTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile setup after the first login, one step a fragment: nickname and sex, then zone, then
 * birthday and avatar. Each step hands its values to handleSavedInfo; the last one sends the
 * profile (user.updateUInfo, the avatar through SetPortraitTask), marks the base info of the login
 * type as set and opens the main screen.
 */
public class SetBriefInfoActivity extends BasicActivity {

    /** 1 girl, 0 boy, from the first step. */
    public int gender;
    /**
     * Collects every step's values. putAll overwrites keys of the same name, so a later step wins
     * over an earlier one.
     */
    private final Bundle savedInfo = new Bundle();
    /**
     * Counts the steps passed: 0 while the sex fragment shows, 1 for the zone, 2 for name and
     * birthday.
     */
    private int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_brief_info);
        showStep(new SelectSexFragment());
    }

    private void showStep(Fragment fragment) {
        // commitAllowingStateLoss lets a step switch happen even after onSaveInstanceState, where
        // a plain commit would throw.
        getFragmentManager().beginTransaction().replace(R.id.fl_brief_info, fragment).commitAllowingStateLoss();
    }

    public void handleSavedInfo(Bundle info, boolean finished) {
        savedInfo.putAll(info);
        // key_sex is copied into the public gender field, which the last step's request sends as
        // sex.
        if (info.containsKey("key_sex")) {
            gender = info.getInt("key_sex");
        }
        if (!finished) {
            // Example: the first unfinished call makes step 1 and shows the zone fragment, and the
            // second makes step 2 and shows name and birthday. Any further unfinished call also
            // lands on that last fragment.
            step++;
            if (step == 1) {
                showStep(new SelectZoneFragment());
            } else {
                showStep(new SelectNameAndBirthdayFragment());
            }
            return;
        }
        RcProgressDialog.show(this, R.string.loading);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "user.updateUInfo");
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());
        // A missing name is sent as an empty nick, while birthday and zone are left out of the
        // request when absent.
        params.put("nick", savedInfo.getString("key_name", ""));
        params.put("sex", "" + gender);
        if (savedInfo.containsKey("key_birthday")) {
            params.put("birthday", savedInfo.getString("key_birthday"));
        }
        Zone zone = (Zone) savedInfo.getSerializable("key_zone");
        if (zone != null) {
            params.put("zone", zone.name);
        }
        // The reply is moved to the UI thread before any dialog, toast or activity call.
        HttpsUtils.send(Constants.indexUrl, "user.updateUInfo", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, final String result, int flag, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onInfoSaved(code, result);
                    }
                });
            }
        }, 0, null);
    }

    private void onInfoSaved(int code, String result) {
        RcProgressDialog.dismissProgress();
        // The progress dialog is closed first, so it is dismissed even when the screen is already
        // finishing.
        if (isFinishing()) {
            return;
        }
        String error = null;
        // A non-200 code and an unparsable body both fall back to the no_net text. Otherwise the
        // error text from the parsed body is shown, if there is one.
        if (code != 200) {
            error = HSingApplication.getResString(R.string.no_net);
        } else {
            try {
                error = JSONUtil.getResponseError(new JSONObject(result));
            } catch (JSONException e) {
                error = HSingApplication.getResString(R.string.no_net);
            }
        }
        if (!TextUtils.isEmpty(error)) {
            RCToast.show(this, error);
            return;
        }
        String avatar = savedInfo.getString("key_avatar");
        if (!TextUtils.isEmpty(avatar)) {
            // The chosen image is copied to the crop folder under SetPortraitTask's file name,
            // unless it already is that file, before a new task is run.
            File crop = new File(FileUtil.getCropDir(), new SetPortraitTask().getPortraitFileName());
            if (!crop.getAbsolutePath().equals(avatar)) {
                FileUtil.copyFile(avatar, crop.getAbsolutePath());
            }
            ThreadPool.getInstance().executeShort(new SetPortraitTask());
        }
        // login type 1 is phone, 3 Facebook, 7 Google
        int loginType = HSingApplication.getInstance().loginType;
        // Each login type keeps its own base-info flag, and any type other than 3 or 7 counts as
        // phone.
        if (loginType == 3) {
            LoginedSPUtil.getInstance().setFbBaseInfo(true);
        } else if (loginType == 7) {
            LoginedSPUtil.getInstance().setBaseInfoGoogle(true);
        } else {
            LoginedSPUtil.getInstance().setBaseInfoPhone(true);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_is_show_ad", true);
        ActivityUtil.startIntent(this, intent);
        // Finishing removes the wizard, so back from the main screen does not return to it.
        finish();
    }
}
