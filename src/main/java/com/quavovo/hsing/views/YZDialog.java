/*
 * A no-title dialog with a teen-mode entry and a close button. Tapping the entry loads the latest
 * stored teen-mode record, sets isOpenTeenModel to 1, saves it and closes the dialog; any other
 * click only cancels it. The dismiss and show overrides only call the base class.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavovo.hsing.db.isOpenTeenModelDbHelper;
import com.quavovo.hsing.model.isOpenTeen;
import com.yinlang.app.R;

public class YZDialog extends BaseDialog implements View.OnClickListener{

    protected TextView teenModeView;
    protected Button closeButton;
    /**
     * Kept so the database helper can be reached from click handling.
     */
    private Context context;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cl_teen:
                // Assumes getLatest returns an existing record; the flag is changed on that record
                // and then written back with update.
                isOpenTeen isOpenTeenModel = isOpenTeenModelDbHelper.getInstance(context).getLatest();
                isOpenTeenModel.isOpenTeenModel = 1;
                isOpenTeenModelDbHelper.getInstance(context).update(isOpenTeenModel);
                cancel();
                break;
            case R.id.close_dia:
                cancel();
                break;
            default:
                cancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yz_dialog);


        // The views exist only after setContentView, so these lookups must follow it.
        teenModeView = (TextView) findViewById(R.id.cl_teen);
        closeButton = (Button) findViewById(R.id.close_dia);
        teenModeView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Protected, so only classes in this package or subclasses can create it.
     */
    protected YZDialog(Context context) {
        super(context);
        this.context = context;
    }

}
