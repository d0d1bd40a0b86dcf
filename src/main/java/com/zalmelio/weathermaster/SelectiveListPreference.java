/*
 * Shows a list preference in its own single-choice dialog. When the free_vesion string resource
 * parses as true, only five fixed entry values can be confirmed. onPrepareDialogBuilder preselects
 * the current value and sends item taps and both buttons to one listener. A tap records its index,
 * calls the onChoiceClick hook, and enables or disables OK, with a toast for values outside the
 * free set. OK stores the recorded index as the value, and onDialogClosed is left empty so closing
 * the dialog saves nothing more.
 */
package com.zalmelio.weathermaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import com.cityweather.nuesapp.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Custom list preference to enable/disable choices in free/premium mode.
 */
public class SelectiveListPreference extends ListPreference {

    /**
     * Sets neither the free flag nor the free set; only the two-argument constructor sets them.
     */
    public SelectiveListPreference(Context context) {
        super(context);
    }

    /**
     * Free version
     */
    private Boolean mFreeVersion;

    /**
     * Selected index
     */
    private int mSelectedIndex;

    /**
     * Entries values available in free version
     */
    private Collection<CharSequence> mEntryValuesFree;

    /**
     * Constructor - free/premium mode initialization
     * @param context
     * @param attrs
     */
    public SelectiveListPreference(Context context, AttributeSet attrs) {

        super(context, attrs);

        // These are compared exactly with the strings from getEntryValues, so the entry values
        // must be spelled the same way.
        mEntryValuesFree = new ArrayList<CharSequence>();
        // Set available entry values
        mEntryValuesFree.add("Village Road");
        mEntryValuesFree.add("Light Clouds");
        mEntryValuesFree.add("Wooden Planks");
        mEntryValuesFree.add("City Lights");
        mEntryValuesFree.add("Silent Night");

        // Free or premium version?
        mFreeVersion = Boolean.valueOf(context.getResources().getString(R.string.free_vesion));

    }

    /**
     * Dialog click Listener.
     */
    DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {

            // Item taps give an index of 0 or more, while the dialog buttons give negative
            // constants and go to the else branch.
            if (which >= 0) {

                String clickedValue = (String) getEntryValues()[which];

                // Runs before the free check, so the hook sees every tapped value, including ones
                // that will not be allowed.
                onChoiceClick(clickedValue);

                Boolean isEnabled = true;

                // Check user chosen value in free version

                if (mFreeVersion) {

                    // In premium mode isEnabled stays true, so any choice can be confirmed.
                    isEnabled =  ((mEntryValuesFree != null) && 
                            mEntryValuesFree.contains(clickedValue));

                    if (!(mEntryValuesFree.contains(clickedValue))) {

                        Toast.makeText(getContext(), R.string.available_in_the_premium_version_,
                                Toast.LENGTH_LONG).show();

                    }

                }   

                // Enable or disable button
                AlertDialog alertDialog = (AlertDialog) dialog;
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // A disabled OK leaves Cancel as the only way out, so a premium-only value cannot
                // be saved in free mode.
                b.setEnabled(isEnabled);

                // The index is recorded even when OK is disabled; it is stored only if OK is
                // pressed later.
                mSelectedIndex = which;

            } else {

                // The negative button skips saving and only dismisses the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    // mSelectedIndex is -1 when the current value is not among the entries and
                    // nothing was tapped, so OK then changes nothing.
                    if (mSelectedIndex >= 0)
                        setValueIndex(mSelectedIndex);

                    // Passes the positive click on to the base preference's own dialog handler
                    // after the value is set.
                    SelectiveListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                }

                dialog.dismiss();

            }

        }

    };

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        CharSequence[] values = this.getEntries();
        // findIndexOfValue gives -1 for a value that is missing or not listed, which leaves every
        // item unchecked.
        mSelectedIndex = this.findIndexOfValue(this.getValue());
        builder.setSingleChoiceItems(values, mSelectedIndex, mClickListener)
        .setNegativeButton(android.R.string.cancel, mClickListener)
        .setPositiveButton(android.R.string.ok, mClickListener);

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Intentionally empty; the value is set by the click listener
    }

    /**
     * Hook for subclasses, called with the tapped value on every item tap; empty here.
     */
    protected void onChoiceClick(String clickedValue) {

    }

}
