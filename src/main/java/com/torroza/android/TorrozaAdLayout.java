/*
 * Shows one ad's HTML in an ADView and handles the MM4RM expand, collapse and click signals that
 * the ad page raises by loading URLs. The client installed in init routes those URLs to MM4RM,
 * which posts expandAd to move the WebView into a full-screen container queued in the static
 * s_List and start TorrozaActivity. That activity claims the container by ID through getWebView.
 * Collapse dismisses the activity, and the WebView's detach callback then posts restoreAdView to
 * put it back. The m_Expanding, m_Closing and m_Expanded flags, guarded by this object's lock,
 * stop repeated signals from running a step twice.
 */
package com.torroza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A TorrozaAdLayout corresponds to an instance of an ad displayed.
 * 
 */
public class TorrozaAdLayout extends RelativeLayout
{
    private static final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	/**
	 * Shared counter that gives each ADView its m_ID, the key TorrozaActivity uses to find its
	 * expanded container.
	 */
	static volatile int s_Sequence = 0;
	/**
	 * Expanded containers waiting to be claimed by TorrozaActivity; expandAd adds entries and
	 * getWebView removes them.
	 */
	private static ArrayList<RelativeLayout> s_List = new ArrayList<RelativeLayout>();
	int m_ID;

	ADView _webView;
	TorrozaAd _ad;
	/**
	 * m_Finished is true between a page's onPageFinished and the next onPageStarted; m_FixedHeight
	 * latches once the height has been pinned.
	 */
	boolean m_FixedHeight, m_Finished;
	final AdLayout m_Layout;
	/**
	 * m_Expanded is non-null only while the WebView sits in the full-screen container rather than
	 * in this layout.
	 */
	boolean m_Expanding, m_Closing;
	volatile RelativeLayout m_Expanded;

	/**
	 * Public constructor for this class.
	 * 
	 * @param ad
	 *            A TorrozaAd that keeps all the info related with the ad.
	 * @param context
	 *            The context where the ad will be shown.
	 */

	public TorrozaAdLayout(TorrozaAd ad, Context context)
	{
		super(context);
		m_Layout = new URLAdLayout(this);
		m_Expanded = null;
		init(ad, context);
	}

	/**
	 * The WebView's bounds before the first expansion; -1 in originalRight marks them as not yet
	 * captured, and restoreSize puts them back.
	 */
	private short originalLeft = -1;
	private short originalRight = -1;
	private short originalTop = -1;
	private short originalBottom = -1;

	/**
	 * Counts the click when the ad allows it, then pings the ad's MM4RM click URL on a background
	 * thread so the caller never waits on the network; URLs shorter than ten characters are
	 * skipped.
	 */
	private void mm4rmClick()
	{
		if (_ad.addClickToReport())
			m_Layout.notifyClick();

		final String url = _ad.getMM4RMClick();
		if (url != null && url.length() >= 10)
			(new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						URL client = new URL(url);
						// This is a static setting, so it applies to every HttpURLConnection in
						// the process.
						HttpURLConnection.setFollowRedirects(true);
						HttpURLConnection connection = (HttpURLConnection) client
								.openConnection();
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						connection.setRequestProperty("Connection", "close");
						connection.connect();
						connection.setConnectTimeout(30 * 1000);

						// Asking for the status code sends the request and waits for the reply's
						// status line; the body is never read and the code is only logged.
						int responseCode = connection.getResponseCode();
						TorrozaLog.d("MM4RM Click Status = " + responseCode);
						connection.disconnect();
					}
					catch (Exception ex)
					{
						// Any failure is logged and dropped; the click was already counted before
						// the thread started.
						TorrozaLog.d("MM4RM Click URL error: " + ex.getMessage());
					}
				}
			}).start();
	}

	final void MM4RM(WebView webView, String url)
	{
		if (url.indexOf("mm4rm=expand") > 0)
		{
			// The flag is checked and set under the lock, so two expand signals arriving together
			// start only one expansion.
			synchronized (this)
			{
				if (m_Expanding)
				{
					TorrozaLog.d(_ad.getPosition(), "Expand: already expanding");
					return;
				}
				else if (m_Expanded != null)
				{
					TorrozaLog.d(_ad.getPosition(),
							"Expand: already expanded -- ignore");
					return;
				}
				m_Expanding = true;
			}

			TorrozaLog.v(_ad.getPosition(), "Expand");
			// Bounds are captured only on the first expansion, so later expansions reuse them
			// rather than the full-screen bounds.
			if (originalRight == -1)
			{
				originalLeft = (short) webView.getLeft();
				originalTop = (short) webView.getTop();
				originalRight = (short) webView.getRight();
				originalBottom = (short) webView.getBottom();
			}

			// Posting defers the view changes until after the current callback returns; expandAd
			// rechecks m_Expanding when it runs.
			post(new Runnable()
			{
				@Override
				public void run()
				{
					expandAd();
				}
			});
		}
		else if (url.indexOf("mm4rm=collapse") > 0)
		{
			mm4rmCollapse();
		}
		else if (url.indexOf("mm4rm=click") > 0)
		{
			mm4rmClick();
		}
	}

	/**
	 * If m_Expanding was cleared or the ad is already expanded, this only resets the flag.
	 * Otherwise it detaches the WebView, wraps it in a new fill-parent RelativeLayout and queues
	 * that container in s_List for TorrozaActivity.
	 */
	final synchronized void expandAd()
	{
		if (m_Expanded != null || !m_Expanding)
		{
			TorrozaLog.v(_ad.getPosition(), "Expand: already expanded");
			m_Expanding = false;
		}
		else
		{
			removeView(_webView);

			Activity activity = (Activity) getContext();
			m_Expanded = new RelativeLayout(activity);
			setLayoutParams(m_Expanded, FP, FP);
			m_Expanded.addView(_webView);
			setLayoutParams(_webView, FP, FP);

			s_List.add(m_Expanded);
			// The activity starts only when TorrozaActivity.lock() succeeds; otherwise the
			// container stays queued, and displayMM4RM(null) can start it later for the first
			// queued entry.
			if (TorrozaActivity.lock())
				displayMM4RM(_webView);

			m_Expanding = false;
		}
	}

	/**
	 * With a null argument it uses the WebView inside the first queued container, and it returns
	 * whether an activity was started. The view's m_ID travels in the intent so the activity can
	 * claim the right container.
	 */
	static boolean displayMM4RM(ADView adView)
	{
		if (adView == null && !s_List.isEmpty())
		{
			RelativeLayout expanded = s_List.get(0);
			if (expanded != null && expanded.getChildCount() > 0)
				adView = (ADView) expanded.getChildAt(0);
		}

		if (adView != null)
		{
			Activity activity = (Activity) adView.getContext();
			Intent intent = new Intent(activity, TorrozaActivity.class);
			intent.putExtra("com.torroza.MM4RM_AdID", adView.m_ID);
			activity.startActivity(intent);
		}

		return adView != null;
	}

	/**
	 * Finds the container whose first child has the given ID and hands the activity to that ADView
	 * so a collapse can dismiss it. The container is removed from s_List so it is claimed only
	 * once; the method returns null when no ID matches.
	 */
	synchronized static View getWebView(int adID, TorrozaActivity activity)
	{
		RelativeLayout relativeLayout = null;
		Iterator<RelativeLayout> iterator = s_List.iterator();
		while (iterator.hasNext())
		{
			relativeLayout = iterator.next();
			ADView adView = (ADView) relativeLayout.getChildAt(0);
			if (adID == adView.m_ID)
			{
				adView.m_TorrozaActivity = activity;
				break;
			}
			// Reset so that a scan ending without a match returns null rather than the last
			// container visited.
			relativeLayout = null;
		}

		if (relativeLayout != null)
			s_List.remove(relativeLayout);

		return relativeLayout;
	}

	/**
	 * Builds the WebView at the ad's size with JavaScript on and caching off, installs the client
	 * that drives the MM4RM flow, and loads the ad HTML against a base URL so relative links
	 * resolve.
	 */
	private void init(TorrozaAd ad, Context context)
	{
		_ad = ad;

		_webView = new ADView(this, context);
		setLayoutParams(_webView, ad.getWidth(), ad.getHeight());

		_webView.setFocusableInTouchMode(false);
		_webView.setVerticalScrollBarEnabled(false);
		_webView.setHorizontalScrollBarEnabled(false);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		_webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onLoadResource(WebView view, String url)
			{
				super.onLoadResource(view, url);
				if (m_Finished && _ad.isMM4RM())
					MM4RM(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);

				// Only the first finished load registers this layout with the ad's switcher; later
				// navigations inside the WebView do not register it again.
				if (!m_Finished)
				{
					TorrozaAdSwitcher switcher = _ad.getSwitcher();
					if (switcher != null)
						switcher.addAdView(TorrozaAdLayout.this);
				}
				m_Finished = true;

				if (_ad.isMM4RM())
					MM4RM(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// When a non-MM4RM ad navigates after its first page has finished, the current
				// height is pinned once so the new page cannot resize the slot.
				if (m_Finished && !_ad.isMM4RM() && !m_FixedHeight)
				{
					m_FixedHeight = true;
					setLayoutParams(_webView, _ad.getWidth(), view.getHeight());
				}

				super.onPageStarted(view, url, favicon);
				m_Finished = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl)
			{
				TorrozaLog.w(_ad.getPosition(), "WebView error: " + description
						+ " errorCode=" + errorCode + " URL='" + failingUrl
						+ "'");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Flushes cookies before leaving. MM4RM ads count clicks through the mm4rm=click
				// signal, so they are not counted here. Returning true keeps the WebView on the ad
				// while the link opens in the external browser.
				CookieSyncManager.getInstance().sync();
				if (!_ad.isMM4RM() && _ad.addClickToReport())
					m_Layout.notifyClick();
				TorrozaContext.lauchBrowser(url, _ad.getPosition());
				TorrozaLog.v(_ad.getPosition(), "Launch Browser: " + url);
				return true;
			}
		});

		String baseURL = TorrozaAdManager.getMediationURL();
		try
		{
			URL adRequest = new URL(_ad.m_Tag.adRequestUrl);
			String path = adRequest.getPath();
			path = path.substring(0, path.lastIndexOf('/'));
			baseURL = new URL(adRequest.getProtocol(), adRequest.getHost(),
					adRequest.getPort(), path).toString();
		}
		catch (MalformedURLException ex)
		{
		}

		_webView.loadDataWithBaseURL(baseURL, ad.getHtml(), "text/html",
				"utf-8", null);

		setFocusable(true);
		setClickable(true);

		// Goes through the override below, which also makes the WebView transparent, so it must
		// run after _webView is set.
		setBackgroundColor(Color.TRANSPARENT);
		addView(_webView);
	}

	/**
	 * Only starts a collapse: it sets m_Closing and asks TorrozaActivity to dismiss itself on its
	 * UI thread. The WebView is put back later by restoreAdView, which clears m_Closing. This
	 * needs the m_TorrozaActivity that getWebView assigned.
	 */
	final void mm4rmCollapse()
	{
		synchronized (this)
		{
			if (m_Closing)
			{
				TorrozaLog.d(_ad.getPosition(), "Collapse: already closing");
				return;
			}
			else if (m_Expanded == null)
			{
				TorrozaLog.d(_ad.getPosition(),
						"Collapse: already closed -- ignore");
				return;
			}
			m_Closing = true;
		}
		TorrozaLog.v(_ad.getPosition(), "Collapse");

		_webView.m_TorrozaActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				_webView.m_TorrozaActivity.dismiss();
			}
		});
	}

	/**
	 * Moves the WebView out of the full-screen container and back into this layout at its original
	 * bounds, tells the ad it was restored and clears m_Closing; it does nothing when not
	 * expanded.
	 */
	final void restoreAdView()
	{
		if (m_Expanded != null)
		{
			m_Expanded.removeView(_webView);
			m_Expanded = null;

			restoreSize(_webView);
			addView(_webView);
			forceLayout();

			_ad.mm4rmRestored();
			m_Closing = false;
		}
	}

	/**
	 * For example, original bounds 0, 0, 320, 50 lay the view out in that box at once and give it
	 * layout params of 320 by 50.
	 */
	private void restoreSize(View v)
	{
		v.layout(originalLeft, originalTop, originalRight, originalBottom);
		setLayoutParams(v, originalRight - originalLeft, originalBottom
				- originalTop);
	}

	final void setLayoutParams(View child, int width, int height)
	{
		LayoutParams adViewLayout = new LayoutParams(width, height);
		adViewLayout.setMargins(0, 0, 0, 0);
		child.setLayoutParams(adViewLayout);
	}

	AdLayout getLayout()
	{
		return m_Layout;
	}

	/**
	 * These three overrides also pass the call to the WebView so it matches the layout.
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		super.setBackgroundColor(color);
		_webView.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundResource(int resid)
	{
		super.setBackgroundResource(resid);
		_webView.setBackgroundResource(resid);
	}

	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		_webView.setVisibility(visibility);
	}

	/**
	 * The ad's WebView. m_ID is its key for s_List lookups, and m_TorrozaActivity is set once
	 * TorrozaActivity claims the expanded container.
	 */
	static class ADView extends WebView
	{
	    final TorrozaAdLayout layout;
	    int m_ID;
	    TorrozaActivity m_TorrozaActivity;

	    public ADView(TorrozaAdLayout parent, Context context)
	    {
	        super(context);
	        m_ID = TorrozaAdLayout.s_Sequence++;
	        layout = parent;
	        clearCache(true);
	    }

	    /**
	     * The removeView in expandAd also detaches this view, which is why an expansion in
	     * progress returns early, and so does an ordinary detach when not expanded. Otherwise
	     * m_Closing is set if it is not set already, and restoreAdView is posted to the layout.
	     */
	    @Override
	    protected void onDetachedFromWindow()
	    {
	        try
	        {
	            // Exceptions from the base detach are logged and swallowed so the restore below
	            // still runs.
	            super.onDetachedFromWindow();
	        }
	        catch (Exception ex)
	        {
	            TorrozaLog.i("onDetachedFromWindow exception caught");
	        }
	        
	        synchronized (layout)
	        {
	            if (layout.m_Expanding || layout.m_Expanded == null)
	                return;
	            else if (!layout.m_Closing)
	            {
	                layout.m_Closing = true;
	                TorrozaLog.v(layout._ad.getPosition(), "BACK Key");
	            }
	        }

	        layout.post(new Runnable() 
	        {
	            @Override
	            public void run()
	            {
	                layout.restoreAdView();
	            }
	        });
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent msg)
	    {
	        // BACK while expanded starts a collapse, and the event still goes on to the WebView.
	        if (keyCode == KeyEvent.KEYCODE_BACK && layout.m_Expanded != null)
	        {
	            TorrozaLog.v(layout._ad.getPosition(), "BACK key closes MM4RM");
	            layout.mm4rmCollapse();
	        }
	        return super.onKeyDown(keyCode, msg);
	    }
	}

	/**
	 * Adapter that exposes this layout to AdLayout: the ad, the view to show, and teardown of the
	 * WebView.
	 */
	static class URLAdLayout extends AdLayout
	{
	    final TorrozaAdLayout layout;

	    URLAdLayout(TorrozaAdLayout l)
	    {
	        super();

	        layout = l;
	    }

	    @Override
	    public Ad getAd()
	    {
	        return layout._ad;
	    }

	    @Override
	    public void destroyWebView()
	    {
	        layout._webView.destroy();
	        // Cleared after destroy so the destroyed WebView is not reached through this layout
	        // again.
	        layout._webView = null;
	    }

	    @Override
	    public View getView()
	    {
	        return layout;
	    }
	}

}
