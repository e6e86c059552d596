package com.mivorio.dev230101.app308279;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The base class for the ad helpers.
 * 
 */
abstract public class InterstitialHelperBase
{
	boolean active = true;

	static AudioServiceReceiver audioReceiver = null;
	static AudioItem lastAudioItem = null;
	static boolean audioPaused = false;
	static android.support.v4.content.LocalBroadcastManager localBroadcast;
	static Context appContext;


	protected abstract boolean canShow(Activity act);
   
	/**
	 * Get the slot identifier for this ad helper.
	 * @return		The slot ID for this helper.
	 */
	public String getSlotId()
	{
		return "developer_forgot_about_this_one";
	}
	
	/**
	 * Runs at most once, because performScheduledAction clears it before running, so an action
	 * that the callback schedules is kept. Repeated dismiss or fail events do not repeat the callback.
	 */
	private Runnable scheduledAction;
	
	private void performScheduledAction()
	{
		if (scheduledAction != null)
		{
			Runnable action = scheduledAction;
			scheduledAction = null;
			action.run();
		}
	}
	
	/**
	 * Stores action to run after the ad. It runs at once, with a reload requested, when no ad is
	 * loaded, the helper cannot show now, or an ad is already showing. Otherwise it waits for
	 * onAdDismissed or onAdFailed. Returns canShowNow().
	 */
	public final boolean showWithCallback(Runnable action)
	{
	   scheduledAction = action;
		if (this.getState() == AdState.UNLOADED)
		{
			performScheduledAction();
			AdHelper.reload();
		}
		boolean shown = this.canShowNow();
		if (!shown || this.getState() == AdState.SHOWING)
		{
			performScheduledAction();
			AdHelper.reload();
		}
		return shown;
	}

	/**
	 * Get a flag indicating if an ad is loaded.
	 * @return	True if an ad is loaded and ready to show, false otherwise.
	 */
	abstract protected boolean isLoaded();

	/**
	 * Get the current ad helper state.
	 */
	abstract protected int getState();

	/**
	 * Get a flag indicating if the ad helper thinks it can show an ad.
	 *
	 * @return
	 * True if the helper thinks an ad might be ready, false otherwise.
	 */
	abstract protected boolean isReady();

	/**
	 * Ask the helper if it can show an ad.
	 * @return
	 * True if the helper can show an ad, false otherwise.
	 */
	abstract protected boolean canShowNow();

	/**
	 * Ask the helper to load an ad.
	 */
	abstract protected void loadAd();
	
	/**
	 * Runs the scheduled action if the ad was dismissed or failed, then
	 * reloads ads.
	 */
	protected final void onAdDismissed()
	{
		// Only DISMISSED or FAILED release the scheduled action; a reload is requested in every
		// state.
		if (getState() == AdState.DISMISSED || getState() == AdState.FAILED)
		{
			performScheduledAction();
		}
		AdHelper.reload();
	}

	protected final void onAdFailed()
	{
		if (getState() == AdState.FAILED)
			performScheduledAction();
		AdHelper.reload();
	}
	
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		 @Override
		 public void onReceive (Context context, Intent intent)
		 {
			if (intent != null)
			{
				String action = intent.getAction();
				if ("".equals(action))
				{
					String status = intent.getStringExtra("");
					AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(status);
					switch (state)
					{
						case Paused:
							if (audioPaused)
							{
								lastAudioItem = intent.getParcelableExtra("");
								audioPaused = false;
							}
							break;
						default:
							break;
					}
				}
			}
		 }
	}
}
