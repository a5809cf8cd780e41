/*
 * First step of the brief-profile setup: it collects a nickname and a sex and hands them to
 * SetBriefInfoActivity. The name field is prefilled from the social or account login name with
 * spaces removed; onActivityCreated may then replace it with the key_name argument and restores
 * the sex choice from key_sex. The next-step button's selected state acts as the completeness
 * gate, recomputed on each name edit and each sex click. It is on only when the trimmed name is
 * non-empty and one sex view is selected.
 */
package com.quavovo.hsing.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SetBriefInfoActivity;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

public class SelectSexFragment extends Fragment implements View.OnClickListener {
	private EditText nameEdit;
	private TextView boyView;
	private TextView girlView;
	private TextView nextStepView;
	private String nickname;
	/**
	 * -1 means no choice, 0 boy, 1 girl; set in onActivityCreated and by the two sex clicks.
	 */
	private int sex;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments sex stays -1; with arguments that lack key_sex, getInt returns 0,
		// which selects boy.
		sex = -1;
		if (getArguments() != null) {
			sex = getArguments().getInt("key_sex");
			nickname = getArguments().getString("key_name", "");
		}

		// Runs after onCreateView, so a non-empty argument name replaces the login prefill; an
		// empty one keeps it.
		if (!TextUtils.isEmpty(nickname)) {
			nameEdit.setText(nickname);
		}
		if (sex == 0) {
			boyView.setSelected(true);
			girlView.setSelected(false);
		} else if (sex == 1) {
			girlView.setSelected(true);
			boyView.setSelected(false);
		}
		// Recomputes the gate from the restored state, because setText above fired the watcher
		// before the sex views were selected.
		nextStepView.setSelected(nameEdit.getText().toString().trim().length() > 0 && (boyView.isSelected() || girlView.isSelected()));
	}

	@Override
	public void onClick(View v) {
		// Filled only in the next-step case.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.tv_girl:
			girlView.setSelected(true);
			boyView.setSelected(false);
			sex = 1;
			if (LoginedSPUtil.getInstance().isAccountLogin()) {
				// Both sex cases report the same click id for a given login kind.
				ReportUtil.reportClick(274);
			} else if (LoginedSPUtil.getInstance().isSocialLogin()) {
				ReportUtil.reportClick(282);
			} else {
				ReportUtil.reportClick(291);
			}

			// girlView was just selected, so this reduces to whether the trimmed name is
			// non-empty.
			if (nameEdit.getText().toString().trim().length() > 0 && (boyView.isSelected() || girlView.isSelected())) {
				nextStepView.setSelected(true);
			} else {
				nextStepView.setSelected(false);
			}
			break;

		case R.id.tv_boy:
			boyView.setSelected(true);
			girlView.setSelected(false);
			sex = 0;
			if (LoginedSPUtil.getInstance().isAccountLogin()) {
				ReportUtil.reportClick(274);
			} else if (LoginedSPUtil.getInstance().isSocialLogin()) {
				ReportUtil.reportClick(282);
			} else {
				ReportUtil.reportClick(291);
			}
			if (nameEdit.getText().toString().trim().length() > 0 && (boyView.isSelected() || girlView.isSelected())) {
				nextStepView.setSelected(true);
			} else {
				nextStepView.setSelected(false);
			}
			break;

		case R.id.tv_next_step:
			if (LoginedSPUtil.getInstance().isAccountLogin()) {
				ReportUtil.reportClick(277);
			} else if (LoginedSPUtil.getInstance().isSocialLogin()) {
				ReportUtil.reportClick(285);
			} else {
				ReportUtil.reportClick(294);
			}
			// Shows a tip and stops when the gate is off; the click has already been reported
			// either way.
			if (!v.isSelected()) {
				RCToast.show(getActivity(), HSingApplication.getResString(R.string.info_not_completed_tip));
				return;
			}

			bundle.putInt("key_sex", sex);
			// Sends the trimmed name, with false as the second argument, unlike the birthday step.
			bundle.putString("key_name", nameEdit.getText().toString().trim());
			((SetBriefInfoActivity) getActivity()).handleSavedInfo(bundle, false);

			break;
		default:
			break;
		}

	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_sex, container, false);
		initViews(view);
		return view;

	}

	private void initViews(View view) {
		nameEdit = (EditText) view.findViewById(R.id.edt_user_name);
		nameEdit.setHint(HSingApplication.getResString(R.string.select_name_hint));
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int strat, int before, int count) {
				// Checks the new text trimmed, so a name of only spaces keeps the gate off.
				if (charSequence.toString().trim().length() > 0 && (boyView.isSelected() || girlView.isSelected())) {
					nextStepView.setSelected(true);
				} else {
					nextStepView.setSelected(false);
				}
				// Only shows a tip when the trimmed length is exactly 20; it does not cut the
				// input.
				if (charSequence.toString().trim().length() == 20) {
					RCToast.show(getActivity(),HSingApplication.getResString(R.string.nick_is_max));
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focus) {
				// Reports only when focus is gained, with the id chosen by login kind.
				if (focus) {
					if (LoginedSPUtil.getInstance().isAccountLogin()) {
						ReportUtil.reportClick(275);
					} else if (LoginedSPUtil.getInstance().isSocialLogin()) {
						ReportUtil.reportClick(283);
					} else {
						ReportUtil.reportClick(292);
					}
				}
			}
		});
		boyView = (TextView) view.findViewById(R.id.tv_boy);
		boyView.setOnClickListener(this);
		girlView = (TextView) view.findViewById(R.id.tv_girl);
		girlView.setOnClickListener(this);

		TextView tips = (TextView) view.findViewById(R.id.tv_select_sex_tips);
		tips.setText(HSingApplication.getResString(R.string.once_selected));


		nextStepView = (TextView) view.findViewById(R.id.tv_next_step);
		nextStepView.setSelected(false);
		nextStepView.setText(HSingApplication.getResString(R.string.next_step));
		nextStepView.setOnClickListener(this);

		// The watcher reads boyView, girlView and nextStepView, so they must be assigned above
		// before this setText fires it; no sex is selected yet, so the gate stays off until
		// onActivityCreated recomputes it.
		if (LoginedSPUtil.getInstance().isSocialLogin()) {
			String name = LoginedSPUtil.getInstance().getSocialNickname();
			if (!TextUtils.isEmpty(name)) {
				nameEdit.setText(name.replace(" ", ""));
			}
		} else if (LoginedSPUtil.getInstance().isAccountLogin()) {
			String name = LoginedSPUtil.getInstance().getAccountName();
			if (!TextUtils.isEmpty(name)) {
				nameEdit.setText(name.replace(" ", ""));
			}
		}
	}
}
