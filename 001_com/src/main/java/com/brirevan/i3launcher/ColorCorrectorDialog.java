package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * Full-screen confirm/cancel dialog: its views and both click handlers are wired in the
 * constructor, so it is ready to show once built. Cancel calls listener.onCancel and confirm calls
 * listener.onConfirm; each then dismisses the dialog. A null listener is allowed and only skips
 * the callback.
 */
public class ColorCorrectorDialog extends Dialog{
	private static final String TAG = "ColorCorrectorDialog";
	private static final int DEFAULT_MODE = -1;
	private Context context;
	private DoubleFlatButton buttonGroup;
	private ExitCallback listener;
	private int mode;
	
	public ColorCorrectorDialog(Context context, 
			ExitCallback listener, int mode) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		this.listener = listener;
		this.mode = mode;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_color_corrector);
		buttonGroup = (DoubleFlatButton) findViewById(R.id.dfb_comfirm_mode);
		buttonGroup.getLeftButton().setText(R.string.cancel);
		buttonGroup.getRightButton().setText(R.string.sure);
		buttonGroup.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.info(TAG, "cancel dialog");
				// The callback fires before dismiss, so the listener sees the dialog still
				// showing.
				if (listener != null) {
					listener.onCancel();
				}
				ColorCorrectorDialog.this.dismiss();
			}
		});
		// The confirm path goes through onConfirmClick, which also guards on buttonGroup being
		// set.
		buttonGroup.getRightButton().setOnClickListener(v -> onConfirmClick(v));
	}

	private void onConfirmClick(View v) {
		if (buttonGroup != null) {
			Logger.info(TAG, "comfirm dialog");
			if (listener != null) {
				listener.onConfirm();
			}
			ColorCorrectorDialog.this.dismiss();
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * Exactly one of these methods is called per button press, and only when a listener was passed
	 * in.
	 */
	public interface ExitCallback {
		void onConfirm();
		void onCancel();
	}
}
