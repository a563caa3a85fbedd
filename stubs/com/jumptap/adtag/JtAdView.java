package com.jumptap.adtag;

import android.content.Context;

import com.jumptap.adtag.utils.JtException;

import standin.StandInAdView;

/** Stand-in for the Jumptap SDK's banner (an ad service, not rebuilt): it loads once made; see StandInAdView. */
public class JtAdView extends StandInAdView {

	private JtAdViewListener listener;

	public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException {
		super(context, "SmarTap");
		if (answers.get("SmarTap") == Answer.THROW) {
			throw new JtException();
		}
		key = settings.publisherId;
		request();
	}

	public void setAdViewListener(JtAdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onNewAd(this, getId(), "");
		}
	}

	@Override
	protected void failed() {
		if (listener != null) {
			listener.onNoAdFound(this, getId());
		}
	}
}
