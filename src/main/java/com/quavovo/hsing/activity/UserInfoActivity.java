/*
 * Fills the edit fields from NewUserInfoUtil's cached profile and sends each change as an
 * EditInfoTask with a numeric field code and a server key. Nick and sign go from the save button,
 * and only when they differ from the cache. Height and the common fields go through picker screens
 * and come back in onActivityResult, matched by result code. COMMON_KEYS, COMMON_ROWS and
 * commonValue share one index, the common data type, so the three must stay in the same order.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.EditInfoTask;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.yinlang.app.R;

/**
 * 编辑资料: the user's own nickname, signature, height (UserHeightSelectListActvitiy, result 1010)
 * and the five common fields (UserCommonSelectListActvitiy, result 1020). Each change is sent
 * with EditInfoTask; event 401 refreshes the page from the reloaded profile.
 */
public class UserInfoActivity extends BasicActivity implements View.OnClickListener, EventBus.EventSubscriber {

    /** user.updateUInfo keys of the common data types 0 and 2 to 5 (1 has no field here). */
    private static final String[] COMMON_KEYS = {"school", null, "body", "edu", "career", "emotion"};
    /**
     * Row ids by data type, in COMMON_KEYS order. The 0 marks type 1, which has no row, so no
     * listener is set for it and no view id ever matches it.
     */
    private static final int[] COMMON_ROWS = {R.id.user_school_ll, 0, R.id.user_figure_ll, R.id.user_education_ll, R.id.user_career_ll, R.id.fragment_affection_ll};

    private EditText nickEdit;
    private EditText signEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.edit_info, navigationClickListener);
        nickEdit = findViewById(R.id.et_nick);
        signEdit = findViewById(R.id.et_sign);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.user_height_ll).setOnClickListener(this);
        for (int row : COMMON_ROWS) {
            if (row != 0) {
                findViewById(row).setOnClickListener(this);
            }
        }
        // Subscribed here and unsubscribed in onDestroy. showInfo then fills the page from
        // whatever profile is cached now.
        EventBus.getInstance().subscribe(this, 401);
        showInfo();
    }

    private void showInfo() {
        NewUserInfo info = NewUserInfoUtil.getInstance().getUserInfo();
        // With no cached profile the fields keep their layout defaults.
        if (info == null) {
            return;
        }
        nickEdit.setText(info.nick);
        signEdit.setText(info.sign);
        ((TextView) findViewById(R.id.tv_user_height)).setText(info.height);
        ((TextView) findViewById(R.id.tv_user_school)).setText(info.school);
        ((TextView) findViewById(R.id.tv_user_figure)).setText(info.body);
        ((TextView) findViewById(R.id.tv_user_education)).setText(info.edu);
        ((TextView) findViewById(R.id.tv_user_career)).setText(info.career);
        ((TextView) findViewById(R.id.tv_user_affection)).setText(info.emotion);
    }

    @Override
    public void onClick(View v) {
        NewUserInfo info = NewUserInfoUtil.getInstance().getUserInfo();
        if (v.getId() == R.id.tv_save) {
            String nick = nickEdit.getText().toString().trim();
            // An empty nick is never sent, nor one equal to the cached nick. Example: cached "Ann"
            // and typed " Ann " trims to "Ann" and sends nothing.
            if (!nick.isEmpty() && (info == null || !nick.equals(info.nick))) {
                new EditInfoTask(1, "nick", nick, null).submit();
            }
            String sign = signEdit.getText().toString().trim();
            // An empty signature is sent, which clears it. A null cached signature counts as
            // empty, so clearing an already empty one sends nothing.
            if (info == null || !sign.equals(info.sign == null ? "" : info.sign)) {
                new EditInfoTask(2, "sign", sign, null).submit();
            }
            return;
        }
        if (v.getId() == R.id.user_height_ll) {
            Intent intent = new Intent(this, UserHeightSelectListActvitiy.class);
            // The current height is passed so the picker can preselect it, with null sent as an
            // empty string.
            intent.putExtra("key_user_height", info == null || info.height == null ? "" : info.height);
            startActivityForResult(intent, 1010);
            return;
        }
        // The loop index is the data type. A tap on user_figure_ll, at index 2, starts the picker
        // with type 2 and the current body value.
        for (int type = 0; type < COMMON_ROWS.length; type++) {
            if (COMMON_ROWS[type] == v.getId()) {
                Intent intent = new Intent(this, UserCommonSelectListActvitiy.class);
                intent.putExtra("extra_data_type", type);
                intent.putExtra("extra_user_defaultselect", commonValue(info, type));
                startActivityForResult(intent, 1020);
            }
        }
    }

    /**
     * Returns the cached value for a common type, or "" when there is no profile, the value is
     * null, or the type is 1.
     */
    private static String commonValue(NewUserInfo info, int type) {
        if (info == null) {
            return "";
        }
        String[] values = {info.school, null, info.body, info.edu, info.career, info.emotion};
        return values[type] == null ? "" : values[type];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without result data changes nothing.
        if (data == null) {
            return;
        }
        // The branches test resultCode, which the pickers return as 1010 or 1020, not the request
        // code.
        if (resultCode == 1010) {
            new EditInfoTask(3, "height", data.getIntExtra("extra_height", 0), null).submit();
        } else if (resultCode == 1020) {
            int type = data.getIntExtra("extra_result_type", -1);
            if (type >= 0 && type < COMMON_KEYS.length && COMMON_KEYS[type] != null) {
                // Field codes run from 4 to 9 for types 0 to 5, after nick 1, sign 2 and height 3.
                // Example: type 3 is sent as code 7 with key "edu". Type 1 and any out-of-range
                // type are dropped.
                new EditInfoTask(4 + type, COMMON_KEYS[type], data.getIntExtra("extra_result_data", 0), null).submit();
            }
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // A sticky 401 event redraws every field from the cache, which overwrites unsaved text in
        // the nick and sign boxes.
        if (event.type == 401 && event.sticky) {
            showInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }
}
