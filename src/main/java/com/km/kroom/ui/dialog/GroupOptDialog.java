/*
 * Lets the user choose how the room is split into groups for a contest: no groups, the two-person
 * option or the four-person option. onViewCreated finds the views by id, labels them, and
 * preselects a radio button from the current group count in KRoomCore, and each change of the
 * checked button swaps the preview image in onCheckedChanged. On submit the dialog closes and, if
 * a page was passed to newInstance, the checked button is turned into a group count and sent to
 * KRoomJNI.divideGroup.
 */
package com.km.kroom.ui.dialog;

import JNI.pack.KRoomJNI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.kroom.KRoomCore;
import com.km.kroom.ui.IKoomView;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.model.KGroupInfo;
import com.yinlang.app.R;

import java.util.List;

public class GroupOptDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    TextView title;
    TextView subTitle;
    ImageView groupImage;
    RadioGroup radioGroup;

    /**
     * Set only through newInstance and not kept in the arguments; when it is null, submitting just
     * closes the dialog.
     */
    IKoomView koomView;
    public static GroupOptDialog newInstance(IKoomView page) {
        Bundle args = new Bundle();
        GroupOptDialog fragment = new GroupOptDialog();
        fragment.koomView = page;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the two sized options, including rbNo and the -1 that RadioGroup
        // reports for no check, falls back to the no-group image.
        switch (checkedId) {
            case R.id.rbTwo:
                groupImage.setImageResource(R.drawable.kroom_group_imge_two);
                break;
            case R.id.rbFour:
                groupImage.setImageResource(R.drawable.kroom_group_imge_four);
                break;
            default:
                groupImage.setImageResource(R.drawable.kroom_group_imge_no);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            dismiss();
            if (koomView != null) {
                // The button maps to a group count, not a group size: rbTwo sends 4 and rbFour
                // sends 2, which is the inverse of the preselection in onViewCreated, where four
                // groups checks rbTwo. Anything else sends 0.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rbTwo:
                        KRoomJNI.divideGroup(4);
                        break;
                    case R.id.rbFour:
                        KRoomJNI.divideGroup(2);
                        break;
                    default:
                        KRoomJNI.divideGroup(0);
                        break;
                }
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kroom_dialog_group_opt, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = view.findViewById(R.id.tvTitle);
        title.setText(getStringRes(R.string.group_pk));
        subTitle = view.findViewById(R.id.tvSubTitle);
        subTitle.setText(getStringRes(R.string.kroom_group_opt_tip));
        groupImage = view.findViewById(R.id.ivGroup);
        radioGroup = view.findViewById(R.id.rgGroup);
        // The listener is attached after groupImage is found and before the check calls below, so
        // the preselection also sets the matching image.
        radioGroup.setOnCheckedChangeListener(this);
        TextView rbNo = view.findViewById(R.id.rbNo);
        rbNo.setText(getStringRes(R.string.group_no));
        TextView rbTwo = view.findViewById(R.id.rbTwo);
        rbTwo.setText(getStringRes(R.string.group_two_people));
        TextView rbFour = view.findViewById(R.id.rbFour);
        rbFour.setText(getStringRes(R.string.group_four_people));
        TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        tvSubmit.setText(getStringRes(R.string.confirm1));
        List<KGroupInfo> groups = KRoomCore.getInstance().getGroups();
        // A null list and any size other than 2 or 4 both preselect rbNo; for example, three
        // groups shows the no-group option.
        if (groups == null) {
            radioGroup.check(R.id.rbNo);
        } else {
            if (groups.size() == 2) {
                radioGroup.check(R.id.rbFour);
            } else if (groups.size() == 4) {
                radioGroup.check(R.id.rbTwo);
            } else {
                radioGroup.check(R.id.rbNo);
            }
        }
    }
}
