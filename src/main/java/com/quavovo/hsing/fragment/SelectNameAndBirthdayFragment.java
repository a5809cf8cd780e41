/*
 * Second step of a brief-profile setup screen: it collects an avatar image and a birthday and
 * hands both to the hosting SetBriefInfoActivity. The avatar starts as a social-login picture or a
 * gender-based drawable, and PhotoUtil's picker can replace it; a new file then arrives as an
 * EventBus event of type 108. Picking a date in SelectBirthdayFragmentDialog updates the birthday
 * text, shows a constellation tip and re-checks the next-step button. That button's selected state
 * is the gate: only an existing avatar file plus a picked birthday turn it on, and onClick refuses
 * to continue while it is off.
 */
package com.quavovo.hsing.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SetBriefInfoActivity;
import com.quavovo.hsing.dialog.SelectBirthdayFragmentDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.io.File;

public class SelectNameAndBirthdayFragment extends Fragment implements View.OnClickListener, EventBus.EventSubscriber {
	private RoundImageView avatarView;
	private TextView birthdayView;
	private TextView nextStepView;
	/**
	 * Date in year-month-day form, also the dialog's starting date; the arguments in
	 * onActivityCreated and each date picked in the dialog overwrite it.
	 */
	private String birthday = "2000-1-1";
	/**
	 * True once the user has picked a date in the dialog; the prefilled birthday alone does not
	 * count, so next step stays off until a pick.
	 */
	private boolean birthdaySelected;
	private SelectBirthdayFragmentDialog birthdayDialog;
	/**
	 * Current avatar file; null until setAvatarBitmap or an avatar event sets it, and read in
	 * onClick once the next-step gate is on.
	 */
	private File avatarFile;
	private TextView guideTipView;
	private View guideView;
	/**
	 * Last sign computed by getConstellation; for a month outside 1 to 12 getConstellation returns
	 * it unchanged, so such a date yields the previous result or this initial value.
	 */
	public String constellation = "摩羯座";

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			birthday = getArguments().getString("key_birthday", "2000-1-1");
		}
		EventBus.getInstance().subscribe(this, 108);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to PhotoUtil before the default handling; this fragment reads no
		// result data itself.
		PhotoUtil.onActivityResult(getActivity(), requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next_step:
			if (LoginedSPUtil.getInstance().isAccountLogin()) {
				// The click id depends on login kind (account, social or neither) and is reported
				// before the gate check, so refused attempts are reported too.
				ReportUtil.reportClick(281);
			} else if (LoginedSPUtil.getInstance().isSocialLogin()) {
				ReportUtil.reportClick(289);
			} else {
				ReportUtil.reportClick(298);
			}
			// The button's selected state is the completeness gate; when it is on, avatarFile was
			// non-null and existed at the time it was set.
			if (!v.isSelected()) {
				RCToast.show(getActivity(), HSingApplication.getResString(R.string.info_not_completed_tip));
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putString("key_birthday", birthday);
			bundle.putString("key_avatar", avatarFile.getAbsolutePath());
			((SetBriefInfoActivity) getActivity()).handleSavedInfo(bundle, true);
			break;

		case R.id.riv_avatar:
			if (LoginedSPUtil.getInstance().isAccountLogin()) {
				ReportUtil.reportClick(278);
			} else if (LoginedSPUtil.getInstance().isSocialLogin()) {
				ReportUtil.reportClick(286);
			} else {
				ReportUtil.reportClick(295);
			}
			// Starts PhotoUtil's picker under the name portrait.jpg; the avatar shown is not
			// changed here.
			PhotoUtil.pickPhoto(getActivity(), "portrait.jpg");
			break;

		case R.id.tv_select_birthady:
			// Resets the dialog's start date on every open, so it shows the last pick or the
			// argument value.
			birthdayDialog.setDefaultDate(birthday);
			birthdayDialog.show(((AppCompatActivity)getActivity()).getSupportFragmentManager(), "");
			if (LoginedSPUtil.getInstance().isAccountLogin()) {
				ReportUtil.reportClick(279);
			} else if (LoginedSPUtil.getInstance().isSocialLogin()) {
				ReportUtil.reportClick(287);
			} else {
				ReportUtil.reportClick(296);
			}

			break;
		default:
			break;
		}

	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Views and the dialog are created here, before onActivityCreated reads the arguments.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_name_and_birthday, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the subscribe in onActivityCreated, so the bus stops calling this fragment once
		// it is destroyed.
		EventBus.getInstance().unsubscribe(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only this request code is forwarded; other permission results are ignored.
		if (requestCode == 0x65) {
			PhotoUtil.handleCameraPermission(grantResults, getActivity());
		}
	}

	private String getSexLabel() {
		// Gender 1 maps to the girl string and any other value to the boy string; the label
		// completes the constellation tip.
		String sex = HSingApplication.getResString(((SetBriefInfoActivity) getActivity()).gender == 1 ? R.string.girl : R.string.boy);
		return sex;
	}

	private void initViews(View v) {
		guideView = v.findViewById(R.id.guide_view);
		guideTipView = v.findViewById(R.id.tv_guide);

		birthdayDialog = new SelectBirthdayFragmentDialog();
		birthdayDialog.setDefaultDate(birthday);
		// The listener uses birthdayView and nextStepView, which are assigned further down; this
		// works because it runs only after a date is picked.
		birthdayDialog.setDataSelectListener(new SelectBirthdayFragmentDialog.DataSelectListenter() {
			@Override
			public void onDateSelected(String date) {
				birthdayView.setTextColor(getResources().getColor(R.color.black));
				birthdayView.setText(date);
				birthday = date;
				birthdaySelected = true;
				guideView.setVisibility(View.VISIBLE);
				// Example: picking 2000-3-25 gives getConstellation month 3 and day 25, which is
				// above 20, so the aries string plus the gender label fills the constellation_tip
				// format.
				guideTipView.setText(String.format(HSingApplication.getResString(R.string.constellation_tip), getConstellation(birthday) + getSexLabel()));
				// birthdaySelected is already true here, so the result depends on the avatar file
				// alone.
				if (avatarFile != null && avatarFile.exists() && birthdaySelected) {
					nextStepView.setSelected(true);
				} else {
					nextStepView.setSelected(false);
				}
			}
		});
		nextStepView = (TextView) v.findViewById(R.id.tv_next_step);
		// The gate starts off; only the date listener and onEvent turn it on.
		nextStepView.setSelected(false);
		nextStepView.setText(HSingApplication.getResString(R.string.set_info_and_to_app));
		nextStepView.setOnClickListener(this);
		birthdayView = (TextView) v.findViewById(R.id.tv_select_birthady);
		birthdayView.setOnClickListener(this);
		birthdayView.setTextColor(getResources().getColor(R.color.gray));
		birthdayView.setText(HSingApplication.getResString(R.string.select_birthady));

		TextView tips = (TextView) v.findViewById(R.id.tv_select_birthady_tips);
		tips.setText(HSingApplication.getResString(R.string.select_birthady_tips2));


		avatarView = (RoundImageView) v.findViewById(R.id.riv_avatar);
		avatarView.setOnClickListener(this);
		// Social logins with a non-empty avatar URL try that image first; every other path, and a
		// failed load, falls back to the default drawable.
		if (LoginedSPUtil.getInstance().isSocialLogin()) {
			String imgUrl = LoginedSPUtil.getInstance().getSocialAvatarUrl();
			if (!TextUtils.isEmpty(imgUrl)) {
				ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {

						// A failed load uses the same gender drawable as the non-social path, so
						// an avatar file is written even when the URL cannot be loaded.
						int resId = getDefaultAvatarResId();
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), resId);
						setAvatarBitmap(bitmap1);
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						setAvatarBitmap(bitmap);
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
			} else {
				int resId = getDefaultAvatarResId();
				Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), resId);
				setAvatarBitmap(bitmap1);
			}
		} else {
			int resId = getDefaultAvatarResId();
			Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), resId);
			setAvatarBitmap(bitmap1);
		}

	}

	private int getDefaultAvatarResId() {
		// Builds the name girl_avatar_1 or boy_avatar_1 from the activity's gender and looks the
		// drawable up by name; getIdentifier returns 0 if no such drawable exists.
		String resIdentifer = (((SetBriefInfoActivity) getActivity()).gender == 1 ? "girl_avatar_" : "boy_avatar_") + 1;
		int resId = getResources().getIdentifier(resIdentifer, "drawable", getActivity().getPackageName());
		return resId;
	}

	private void setAvatarBitmap(Bitmap bitmap) {
		// Each call overwrites the same crop_portrait.jpg in the image directory and points
		// avatarFile at it; the view then shows the image decoded back from that file, so it
		// reflects what was saved.
		avatarFile = new File(FileUtil.getImageDir(), "crop_portrait.jpg");
		FileUtil.saveBitmap(avatarFile, bitmap);
		Bitmap b = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
		avatarView.setImageBitmap(b);

	}

	public String getConstellation(String date){
		// Null, or a date with fewer than three dash-separated fields, gives the capricornus
		// string; the year field is never read, and a non-numeric month or day makes
		// Integer.parseInt throw.
		if (date == null){
			return HSingApplication.getResString(R.string.capricornus);
		}
		HSingApplication.getAppResources();
		String[] strings = date.split("-");
		if (strings.length < 3){
			return HSingApplication.getResString(R.string.capricornus);
		}

		int month = Integer.parseInt(strings[1]);
		int day = Integer.parseInt(strings[2]);

		// Each month keeps the earlier sign up to its cutoff day and moves to the next sign after
		// it; for example 12-22 is above 21 and gives capricornus, 1-19 stays capricornus and 1-20
		// gives aquarius.
		switch (month){
			case 1:
				if (day <= 19){
					constellation = HSingApplication.getResString(R.string.capricornus);
				}else{
					constellation = HSingApplication.getResString(R.string.aquarius);
				}
				break;
			case 2:
				if (day <= 18){
					constellation = HSingApplication.getResString(R.string.aquarius);
				}else{
					constellation = HSingApplication.getResString(R.string.pisces);
				}
				break;
			case 3:
				if (day <= 20){
					constellation = HSingApplication.getResString(R.string.pisces);
				}else{
					constellation = HSingApplication.getResString(R.string.aries);
				}
				break;
			case 4:
				if (day <= 19){
					constellation = HSingApplication.getResString(R.string.aries);
				}else{
					constellation = HSingApplication.getResString(R.string.taurus);
				}
				break;
			case 5:
				if (day <= 20){
					constellation = HSingApplication.getResString(R.string.taurus);
				}else{
					constellation = HSingApplication.getResString(R.string.gemini);
				}
				break;
			case 6:
				if (day <= 21){
					constellation = HSingApplication.getResString(R.string.gemini);
				}else{
					constellation = HSingApplication.getResString(R.string.cancer);
				}
				break;
			case 7:
				if (day <= 22){
					constellation = HSingApplication.getResString(R.string.cancer);
				}else{
					constellation = HSingApplication.getResString(R.string.leo);
				}
				break;
			case 8:
				if (day <= 22){
					constellation = HSingApplication.getResString(R.string.leo);
				}else{
					constellation = HSingApplication.getResString(R.string.virgo);
				}
				break;
			case 9:
				if (day <= 22){
					constellation = HSingApplication.getResString(R.string.virgo);
				}else{
					constellation = HSingApplication.getResString(R.string.libra);
				}
				break;
			case 10:
				if (day <= 23){
					constellation = HSingApplication.getResString(R.string.libra);
				}else{
					constellation = HSingApplication.getResString(R.string.scorpio);
				}
				break;
			case 11:
				if (day <= 22){
					constellation = HSingApplication.getResString(R.string.scorpio);
				}else{
					constellation = HSingApplication.getResString(R.string.sagittarius);
				}
				break;
			case 12:
				if (day <= 21){
					constellation = HSingApplication.getResString(R.string.sagittarius);
				}else{
					constellation = HSingApplication.getResString(R.string.capricornus);
				}
				break;
			default:
				break;
		}
		return constellation;
	}

	@Override
	public void onEvent(EventBus.Event event) {
		// Other event types are ignored.
		if (event.type == 108) {
			// The payload is cast to File. A new avatar is always taken; next step turns on only
			// once a birthday has also been chosen.
			if (event.extra2 != null && ((File) event.extra2).exists()) {
				nextStepView.setSelected(birthdaySelected);
				avatarFile = (File) event.extra2;
				Bitmap b = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
				avatarView.setImageBitmap(b);
			} else {
				// A missing or nonexistent file turns the gate off but keeps the previous
				// avatarFile and image.
				nextStepView.setSelected(false);
			}
		}
	}
}
