/*
 * DialogFragment that builds a plain AlertDialog from string resources each time it is created.
 */
package com.xy.kom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * The age tip the start menu opens from its age sprite: a title, the text and an OK button that
 * closes it.
 */
public class AgeTipDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null listener still closes the dialog, since AlertDialog dismisses itself after any
		// button click.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.age_tip_title)
				.setMessage(R.string.age_tip_content)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
