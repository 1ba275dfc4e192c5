/*
 * Edits the signed-in account's nickname, sex and avatar, and offers logout. onCreate loads the
 * profile from the ClockStore given by LogicFactory and fills the views. It then keeps a copy as
 * originalUserInfo. Every changed-or-not check (save, hardware back, top-bar back) compares the
 * live userInfo and avatarChanged against that copy. New avatars arrive through onActivityResult,
 * and saving hands the profile to userLogic.scheduleClock and finishes with it as the result.
 * Static helpers take the activity as an argument so the separate listener and task classes can
 * reach its members.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.CircleBitmapDrawable;
import com.torvonix.android.zdcalendar.view.ClipView;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.logic.ClockStore;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.f.UserProfile;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.zdclock.util.ApiParams;

import java.io.IOException;

public class UserInfoActivity extends Activity implements OnClickListener {
	/**
	 * Live profile being edited. The nickname, sex and avatar path are written into it as the user
	 * changes them, and it is returned under "user_info" when a save is scheduled.
	 */
	UserProfile userInfo;

    private EditText nickNameView;

    /**
     * Path of the clipped avatar image; it is set only in onActivityResult, together with
     * avatarChanged.
     */
    private String avatarPath;
    /**
     * True once a clipped avatar has been received. It makes saving send the avatar and counts as
     * an unsaved change when leaving.
     */
    private boolean avatarChanged;

    ClockStore userLogic ;
    Uri photoUri;
	/**
	 * Copy of the profile taken at the end of onCreate; it is the baseline for every change check.
	 */
	private UserProfile originalUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);

        userLogic = LogicFactory.getReminderLogic(this);
        userInfo = userLogic.getNext();

        nickNameView = (EditText) findViewById(R.id.nick_name);

		findViewById(R.id.exit_account).setOnClickListener(this);
		findViewById(R.id.save_user_info).setOnClickListener(this);
		findViewById(R.id.user_icon).setOnClickListener(this);
        findViewById(R.id.topbarBackBtn).setOnClickListener(this);

		((TextView) findViewById(R.id.topbarTitle)).setText(getResources().getString(R.string.edit_user_info));

		findViewById(R.id.select_sex_layout).setOnClickListener(this);

		((TextView) findViewById(R.id.zd_account)).setText(userInfo.getAccount());
		nickNameView.setText(userInfo.getNickname());

		setUserIcon(userLogic.getIcon());
		refreshSexView();

		nickNameView.addTextChangedListener(new UserInfoTextWatcher(this));

		nickNameView.setOnTouchListener(new NickNameTouchListener(this));

		// The copy is taken after refreshSexView, so an unknown sex that was defaulted to 1 is
		// already in the baseline and does not count as an edit.
		originalUserInfo = userInfo.copy();
	}
	
	// Sex: 1 = male, 2 = female; anything else falls back to male
	final void refreshSexView() {
		int sex = userInfo.getSex();
		View manView = findViewById(R.id.sex_man);
		View womanView = findViewById(R.id.sex_woman);
		if (sex == 1) {
			manView.setVisibility(View.VISIBLE);
			womanView.setVisibility(View.GONE);
		} else if (sex == 2) {
			manView.setVisibility(View.GONE);
			womanView.setVisibility(View.VISIBLE);
		} else {
			// Writing the default back keeps the stored value in step with what the screen shows.
			userInfo.setSex(1);
			manView.setVisibility(View.VISIBLE);
			womanView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Cleans the nickname, works out what changed, then either asks userLogic to upload or just
	 * closes. The nickname and avatar path are written before the network check, so they stay in
	 * userInfo and settings even when saving is refused offline.
	 */
	final void saveUserInfo() {
		CalendarUtils.hideSoftKeyboard(getApplicationContext(), getCurrentFocus());
		boolean needUpdate = avatarChanged;
		
		String nickName = nickNameView.getText().toString();
		nickName = CalendarUtils.removeSpecialChars(nickName);
		// The cut happens after special characters are removed, so only kept characters count
		// toward the limit; a 20-character name keeps its first 16.
		if (nickName.length() > 16) {
			nickName = nickName.substring(0, 16);
		}
		userInfo.setNickname(nickName);

        // Compared against the cleaned nickname, not the raw field, so text that only adds removed
        // characters or characters past 16 counts as no change.
        boolean infoChanged = !(userInfo.getSex() == originalUserInfo.getSex() &&
                TextUtils.equals(originalUserInfo.getNickname(), nickName));

        if(avatarChanged) {
            userInfo.setSignature(avatarPath);
            SettingsStore.getInstance(getApplicationContext()).setUserImgPath(avatarPath);
        }

        // When offline, only a toast is shown and the activity stays open so the save can be
        // retried. When nothing changed, only a toast is shown and no result is set.
        boolean schedule = true;
		if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_error_and_try_again);
            return;
        } else if (!needUpdate && !infoChanged) {
            showToast(R.string.save_user_info_success);
            schedule = false;
        } else {
            // needUpdate carries the avatar flag and infoChanged the nickname/sex flag, so the
            // callee can tell which parts differ; SaveUserInfoListener receives the outcome.
            userLogic.scheduleClock(userInfo, needUpdate, infoChanged,
                    new SaveUserInfoListener(this));
            schedule = true;
		}
		if (schedule) {
			Intent data = new Intent();
			data.putExtra("user_info", userInfo);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/**
	 * Clears the session through userLogic.refresh() and sends a local broadcast with
	 * accountInfoAction 1 to signal the account change. It then runs LogoutTask in the background
	 * and closes with RESULT_OK and an empty intent.
	 */
	static void logout(UserInfoActivity activity) {
		activity.userLogic.refresh();
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
		intent.putExtra("accountInfoAction", 1);
		LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
		activity.showToast(R.string.exit_success);
		AsyncTask task = new LogoutTask(activity);
		// executeOnExecutor exists only from API 11, so older systems fall back to execute().
		if (AppConstants.sdkVersion >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			task.execute(new Void[0]);
		}
		activity.setResult(RESULT_OK, new Intent());
		activity.finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When the confirm dialog is shown, the key is consumed and the dialog's buttons
			// decide whether to leave; otherwise default back handling closes the activity.
			if (confirmExitIfChanged()) {
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, keyevent);
	}
	
	/**
	 * Returns true only when it has shown the leave-without-saving dialog, so callers finish the
	 * activity themselves only on false.
	 */
	private boolean confirmExitIfChanged() {
		// The EditText is not read here, so the nickname comparison relies on userInfo having been
		// updated from edits (see updateNickName).
		boolean isChanged = !TextUtils.equals(originalUserInfo.getNickname(), userInfo.getNickname())
				|| (originalUserInfo.getSex() != userInfo.getSex())
				|| avatarChanged;
		if (isChanged) {
			Dialog dialog = DialogBuilders.newBuilder(this)
					.setMessage(R.string.userinfo_exit_confirm)
					.setPositiveButton(R.string.yes, new UserInfoDismissListener(this))
					.setNegativeButton(R.string.not, new UserInfoFinishClickListener(this))
					.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		return isChanged;
	}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch(requestCode) {
                // 裁剪拍摄的图片
                case 18: {
                    if(resultCode == Activity.RESULT_OK) {
                        // The path is resolved from photoUri and the returned intent, and then
                        // handed to the clip screen; an empty path does nothing.
                        String realPath = CalendarUtils.getFilePathFromUri(this, photoUri, data);
                        if(ApiParams.isNonEmpty(realPath)) {
                            CalendarUtils.startClipPictureFromPath(this, realPath, ClipView.MODE_PATH);
                        }
                    }
                    break;
                }

                // 裁剪从相册选择的图片
                case 17: {
                    // Only the returned data is checked, not resultCode. From API 19 the picked
                    // Uri goes straight to the clip screen; older systems first turn it into a
                    // file path.
                    if(null != data) {
                        Uri imageUri;
                        if(AppConstants.sdkVersion >= 19) {
                            imageUri = data.getData();
                            CalendarUtils.startClipPictureFromUri(this, imageUri, ClipView.MODE_PATH);

                        } else {
                            imageUri = data.getData();
                            String selectedImagePath = FileHashUtil.getFileFromUri(imageUri, this).getPath();
                            CalendarUtils.startClipPictureFromPath(this, selectedImagePath, ClipView.MODE_PATH);
                        }
                    }
                    break;
                }

                // 头部图片裁剪完成，显示在客户端
                case 19: {
                    if (resultCode == Activity.RESULT_OK) {
                        // The clipped image's path arrives in the "user_bitmap" extra; an empty
                        // path leaves the avatar unchanged.
                        String bitmapPath = data.getStringExtra("user_bitmap");
                        if(ApiParams.isNonEmpty(bitmapPath)) {
                            avatarChanged = true;
                            avatarPath = bitmapPath;
                            userInfo.setSignature(avatarPath);
                            setUserIcon(BitmapUtils.decodeFile(avatarPath));
                        }
                    }
                    break;
                }
            }
        } catch (IOException e) {
            showToast(R.string.select_photo_error);
        }
    }

    private void showToast(int id) {
        String message = getString(id);
        ViewUtils.showToast(getApplicationContext(), message);
    }

    static void showMessage(UserInfoActivity activity, int id) {
        activity.showToast(id);
    }

    // Only a nickname that is not blank is taken over
    static void updateNickName(UserInfoActivity activity, Editable editable) {
        // Blank or all-space input leaves the previous nickname in userInfo, so clearing the field
        // alone is not seen as a change. Non-blank text is stored untrimmed.
        if (editable.toString().trim().length() > 0) {
            activity.userInfo.setNickname(editable.toString());
        }
    }

    public void onClick(View v) {
		switch (v.getId()) {
        case R.id.topbarBackBtn: {
            if(!confirmExitIfChanged()) {
                finish();
		}
			break;
		}
        // 保存用户信息
        case R.id.save_user_info: {
            saveUserInfo();
            break;
        }
        // 退出账号
        case R.id.exit_account: {
            // Unsynced reminders or settings switch the dialog to the forced-exit wording. Both
            // variants share the same confirm and cancel listeners.
            final boolean canSync = EventQueryFactory.getReminderSource(getApplicationContext()).hasPendingSync()
                    || EventQueryFactory.getSettingsSource(getApplicationContext()).needsSync();
            AlertDialog.Builder builder = DialogBuilders.newBuilder(this);
            DialogInterface.OnClickListener confirmListener = new UserInfoConfirmClickListener(this);
            DialogInterface.OnClickListener cancelListener = new UserInfoCancelClickListener(this);
            if (canSync) {
                builder.setMessage(R.string.force_exit_tip)
                        .setPositiveButton(R.string.force_exit, confirmListener);
            } else {
                builder.setTitle(R.string.prompt)
                        .setMessage(R.string.logout_prompt)
                        .setPositiveButton(R.string.exit, confirmListener);
            }
            builder.setNegativeButton(R.string.cancel, cancelListener);

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            break;
        }
        // 修改头像
		case R.id.user_icon: {
			CalendarUtils.hideSoftKeyboard(this, getCurrentFocus());
			AlertDialog.Builder builder = DialogBuilders.newBuilder(this);
			Dialog dialog = builder.setTitle(getString(R.string.set_usr_img))
					.setNegativeButton(R.string.cancel, null)
					.setItems(R.array.set_usr_img_items, new AvatarPickClickListener(this))
					.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
        }
        // 选择性别
        case R.id.select_sex_layout: {
            CalendarUtils.hideSoftKeyboard(this, getCurrentFocus());
            AlertDialog.Builder builder = DialogBuilders.newBuilder(this);
            builder.setItems(R.array.user_sex_items, new GenderSelectListener(this));
            AlertDialog selectSexDialog = builder.create();
            selectSexDialog.setCanceledOnTouchOutside(true);
            selectSexDialog.show();
			break;
		}
		}
	}
	
	private void setUserIcon(Bitmap bitmap) {
        ImageView userIconView = (ImageView) findViewById(R.id.user_icon);
        // A new drawable is built on every call, both for the stored icon in onCreate and for each
        // new clip.
        userIconView.setImageDrawable(new CircleBitmapDrawable(bitmap, 0));
	}
}
