// Stand-in for AMap search's com.amap.api.services.help.Inputtips: there is no search service
// here, so every request answers, on the main looper, with an empty list and AMap's success code.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}

	/** AMap search's code for a request that succeeded. */
	private static final int CODE_SUCCESS = 1000;

	private final InputtipsQuery query;
	private InputtipsListener listener;

	public Inputtips(Context context, InputtipsQuery query) {
		this.query = query;
	}

	public void setInputtipsListener(InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtipsAsyn() {
		final InputtipsListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onGetInputtips(new ArrayList<Tip>(), CODE_SUCCESS);
				}
			}
		});
	}
}
