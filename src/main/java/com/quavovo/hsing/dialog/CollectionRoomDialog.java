/*
 * A small popup that, when tapped anywhere on its content, reports a click, cancels the collection
 * of the room currently reported by the native room info, and closes itself. showAt shows it and
 * then pins its window at given pixel offsets from the top-left, with a transparent background.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.yinlang.app.R;

public class CollectionRoomDialog extends BaseDialog {

    private final View roomView;

    public CollectionRoomDialog(Context context) {
        super(context, R.style.myDialog);
        roomView = View.inflate(context, R.layout.dialog_collection_room, null);
        setContentView(roomView);
        TextView collectionBg = roomView.findViewById(R.id.tv_collection_bg);
        collectionBg.setText(HSingApplication.getResString(R.string.collection_tip));
        roomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(ReportEvent.RoomCommon.commonCodeM);
                // The room id is read at tap time rather than at construction, so it reflects
                // whichever room the native layer reports at that moment.
                int roomId = KRoomJNI.fetchRoomInfo().getRoomId();
                KRoomManager.getInstance().cancelCollectRoom(roomId);
                CollectionRoomDialog.this.dismiss();
            }
        });
    }

    public void showAt(int paddingStart, int paddingTop) {
        show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // With START | TOP gravity, x and y are offsets from the window's start and top edges; for
        // example, showAt(16, 40) places it 16 px in and 40 px down.
        attributes.x = paddingStart;
        attributes.y = paddingTop;
        getWindow().setGravity(Gravity.START | Gravity.TOP);
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
