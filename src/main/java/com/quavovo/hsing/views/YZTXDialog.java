/*
 * A no-title dialog that shows the ticheng_gz layout and closes on any click routed to it. Only
 * the txgz_btn button is registered as a listener. The dismiss and show overrides only call the
 * base class.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yinlang.app.R;

public class YZTXDialog extends BaseDialog implements View.OnClickListener {


    protected Button gzButton;

    public YZTXDialog(Context context) {
        super(context);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The close_dia case does the same as default, so every click reaching this listener
            // cancels the dialog.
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

        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ticheng_gz);

        TextView txTitle = (TextView) findViewById(R.id.tx_title);
        TextView txDetail = (TextView) findViewById(R.id.tx_detail);

        gzButton = (Button) findViewById(R.id.txgz_btn);
        gzButton.setOnClickListener(this);
    }

    @Override
    public void show() {

        super.show();
    }
}
