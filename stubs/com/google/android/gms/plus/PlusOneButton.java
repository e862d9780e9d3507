// Stand-in for Google Play services' +1 button, which no registry here serves: a plain "+1"
// button that, once initialized, hands its listener an intent that views the URL.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
	private String url;
	private OnPlusOneClickListener listener;

	public PlusOneButton(Context context) {
		this(context, null);
	}

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Button button = new Button(context);
		button.setText("+1");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onPlusOneClick(url == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		addView(button);
	}

	/**
	 * Ignores client and requestCode, which the real button uses for its +1 request.
	 */
	public void initialize(PlusClient client, String url, int requestCode) {
		this.url = url;
	}

	public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
		this.listener = listener;
	}

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}
}
