package app.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;

public class ProgressDialogFragment extends DialogFragment {

	@Override
	public LayoutInflater D(Bundle savedInstanceState) {
		try {
			// stores the created dialog in the fragment's dialog field and inflates with its context
			Field mDialogField = DialogFragment.class.getDeclaredField("y0");
			mDialogField.setAccessible(true);
			mDialogField.set(this, onCreateDialog(savedInstanceState));

			return (LayoutInflater) ((Dialog)mDialogField.get(this)).getContext ().getSystemService ( Context.LAYOUT_INFLATER_SERVICE ) ;
		}
		catch (Exception e) {
			// Reflection failures are rethrown unchecked, so inflation never proceeds without the
			// dialog.
			throw new RuntimeException(e);
		}
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(n());
		builder.g("Zpracovávám...");
		Dialog dialog = builder.a();
		// The dialog stays open when the user touches outside it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void x0(Bundle savedInstanceState) {
		super.x0(savedInstanceState);
		c2(false);
	}

}
