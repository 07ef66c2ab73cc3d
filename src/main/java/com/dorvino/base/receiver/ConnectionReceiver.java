/*
 * Listens for a system broadcast, checks the active network and rebroadcasts the result inside the
 * app. It sends an ACTION_SEND_NETWORK_STATE intent carrying a boolean EXTRA_STATE, so other
 * components only need to register for that action.
 */
package com.dorvino.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvino.base.utils.Utils;

public class ConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		sendNetworkState(context, isNetworkAvailable(context));
	}

	/**
	 * Gives true only for an active network that is both connected and available; with no active
	 * network the info is null and the result is false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo i = conMgr.getActiveNetworkInfo();
		if (i == null)
			return false;
		if (!i.isConnected())
			return false;
		if (!i.isAvailable())
			return false;

		return true;
	}

	public static final String ACTION_SEND_NETWORK_STATE = "ACTION_SEND_NETWORK_STATE";
	public static final String EXTRA_STATE = "EXTRA_STATE";

	
	private void sendNetworkState(Context context, boolean network_available) {
		Utils.dlog("sendNetworkState - "+network_available);

		Intent i = new Intent(ACTION_SEND_NETWORK_STATE);
		i.putExtra(EXTRA_STATE, network_available);
		context.sendBroadcast(i);
	}
	
	
}
