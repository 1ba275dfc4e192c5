/*
 * Shows a single-choice ringtone list that begins with caller-supplied uris and continues with the
 * system ringtones from a RingtoneManager cursor. The constructor reads the standard
 * ringtone-picker intent extras and creates the listeners, preview runnable, handler, manager and
 * player; createDialog then picks the first checked row and builds the AlertDialog. The
 * package-private fields are the shared state. Item taps write selectedIndex and previewIndex and
 * post RingtonePreviewRunnable, OK or Cancel write resultCode and pickedUri, and the dismiss
 * listener reads those two fields for the callback and then frees the cursor and player.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.List;

public final class RingtonePickerDialog {

    /**
     * Subtracted along with uriCount to turn a list index into a cursor position; it keeps its
     * default of 0 here.
     */
    int ringtoneOffset;
    int resultCode;
    Uri pickedUri;
    /**
     * The index treated as silent, giving a null uri on OK and no preview.
     */
    int silentIndex;
    /**
     * The row OK reports. createDialog sets it to the first checked row, and each tap sets it to
     * the tapped row.
     */
    int selectedIndex;
    /**
     * The row RingtonePreviewRunnable plays, read when the posted runnable actually runs.
     */
    int previewIndex;
    private Activity activity;
    OnRingtoneSelectedListener callback;
    Uri[] uris;
    private Uri existingUri;
    int uriCount;
    private DialogInterface.OnClickListener okCancelListener;
    private DialogInterface.OnClickListener itemClickListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Bound to the looper of the thread that constructs the picker; previews are posted here.
     */
    Handler handler;
    Runnable previewRunnable;
    RingtoneManager ringtoneManager;
    SoundPlayer ringtonePlayer;

    public RingtonePickerDialog(Activity activity, Intent intent, Uri[] uris, OnRingtoneSelectedListener callback) {
        this.resultCode = 1;
        this.pickedUri = null;
        this.okCancelListener = new RingtoneOkCancelListener(this);
        this.itemClickListener = new RingtoneItemClickListener(this);
        this.dismissListener = new RingtoneDismissListener(this);
        this.previewRunnable = new RingtonePreviewRunnable(this);
        this.silentIndex = -1;
        this.selectedIndex = -1;
        this.previewIndex = -1;
        this.activity = activity;
        this.callback = callback;
        this.uris = uris;
        // The existing uri is also the default result, so a dismissal without OK or Cancel reports
        // resultCode 1 with this uri.
        this.existingUri = (Uri)intent.getParcelableExtra("android.intent.extra.ringtone.EXISTING_URI");
        this.pickedUri = this.existingUri;
        this.uriCount = this.uris.length;
        this.handler = new Handler();
        this.ringtoneManager = new RingtoneManager(this.activity);
        // DRM ringtones are included unless the intent says otherwise, and a missing TYPE or a
        // TYPE of -1 keeps the manager's default type.
        boolean includeDrm = intent.getBooleanExtra("android.intent.extra.ringtone.INCLUDE_DRM", true);
        this.ringtoneManager.setIncludeDrm(includeDrm);
        int type = intent.getIntExtra("android.intent.extra.ringtone.TYPE", -1);
        if(type != -1) {
            this.ringtoneManager.setType(type);
        }

        // The volume keys then adjust the same stream the previews play on.
        this.activity.setVolumeControlStream(this.ringtoneManager.inferStreamType());
        this.ringtonePlayer = new SoundPlayer(this.activity, this.ringtoneManager.inferStreamType());
        // Only the caller's uris go to SoundPlayer; system ringtones play through RingtoneManager.
        this.ringtonePlayer.loadUris(uris);
    }

    /**
     * Titles follow list order: first the internal_ringtone array, then the title column (1) of
     * each cursor row. The rows match the index arithmetic when internal_ringtone has one title
     * per uri.
     */
    private String[] buildRingtoneTitles() {
        List<String> titles = new ArrayList<String>();
        String[] internalTitles = this.activity.getResources().getStringArray(R.array.internal_ringtone);
        int count = internalTitles.length;

        int index;
        String title;
        for(index = 0; index < count; ++index) {
            title = internalTitles[index];
            titles.add(title);
        }

        Cursor cursor = this.ringtoneManager.getCursor();
        if(cursor.moveToFirst()) {
            do {
                title = cursor.getString(1);
                titles.add(title);
            } while(cursor.moveToNext());
        }

        String[] titleArray = new String[titles.size()];
        return (String[])titles.toArray(titleArray);
    }

    /**
     * Chooses the checked row from the existing uri: its index in uris, otherwise uriCount plus
     * its cursor row, otherwise row 0. For example, with 3 uris and a match on the third cursor
     * row, the checked row is 5.
     */
    public final AlertDialog createDialog() {
        boolean found = false;
        int checkedIndex;
        if(this.existingUri != null) {
            Uri existing = this.existingUri;

            for(checkedIndex = 0; checkedIndex < this.uris.length; ++checkedIndex) {
                if(this.uris[checkedIndex].equals(existing)) {
                    found = true;
                    break;
                }
            }

            if(!found) {
                // Look the existing ringtone up among the system ringtones listed after the given uris
                String existingString = existing.toString();
                Cursor cursor = this.ringtoneManager.getCursor();
                checkedIndex = this.uriCount;
                if(cursor.moveToFirst()) {
                    do {
                        // Each cursor entry's uri is rebuilt as column 2, a slash and the id from
                        // column 0, so it matches only an existing uri of that base-plus-id form.
                        String entryUri = cursor.getString(2) + "/" + cursor.getInt(0);
                        if(TextUtils.equals(entryUri, existingString)) {
                            // Rewinds the shared cursor after a match; buildRingtoneTitles also
                            // starts with moveToFirst.
                            cursor.moveToFirst();
                            found = true;
                            break;
                        }

                        ++checkedIndex;
                    } while(cursor.moveToNext());
                }

                if(!found) {
                    checkedIndex = -1;
                }
            }
        } else {
            checkedIndex = 0;
        }

        // Turns the not-found value of -1 into row 0.
        if(checkedIndex < 0) {
            checkedIndex = 0;
        }
        // OK without a tap reports the checked item.
        this.selectedIndex = checkedIndex;

        String[] titles = this.buildRingtoneTitles();
        // One okCancelListener serves both buttons and tells them apart by the which value.
        AlertDialog dialog = DialogBuilders.newBuilder(this.activity).setTitle(R.string.notif_ringtone).setSingleChoiceItems(titles, checkedIndex, this.itemClickListener).setPositiveButton(R.string.ok, this.okCancelListener).setNegativeButton(R.string.cancel, this.okCancelListener).create();
        dialog.setOnDismissListener(this.dismissListener);
        // Touching outside dismisses without OK or Cancel, so the dismiss listener reports the
        // defaults set in the constructor.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
