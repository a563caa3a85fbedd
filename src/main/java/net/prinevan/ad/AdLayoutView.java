/*
 * Builds and shows an in-house banner. When the view first becomes visible it asks GetCloudAdUtil
 * for an ad, and the result comes back through onReceiveMenueAd or onFailedToReceiveAd. setAdData
 * posts the bean to a Handler, which builds an icon-and-text or image/GIF layout, swaps it in and
 * reports to the AdapterAdListener. A click opens the ad's href, may queue a CVRActionBean with
 * AdManager, sends a click report on a new thread and notifies the listener. mCurrentAd, mInitAd
 * and the listener are shared by these paths.
 */
package net.prinevan.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import net.prinevan.ad.bean.AdLayoutBean;
import net.prinevan.ad.bean.BannerAdBean;
import net.prinevan.ad.bean.CVRActionBean;
import net.prinevan.ad.bean.IconTextAdBean;
import net.prinevan.ad.http.HttpHandler;
import net.prinevan.ad.manager.AdManager;
import net.prinevan.ad.util.GetCloudAdInterface;
import net.prinevan.ad.util.GetCloudAdUtil;
import net.prinevan.ad.view.GifView;

import org.json.JSONException;
import org.json.JSONObject;

class AdLayoutView extends RelativeLayout implements View.OnClickListener, GetCloudAdInterface
{
	/**
	 * Screen density, set in initView; dp sizes are multiplied by it and bitmap densities are
	 * divided by it.
	 */
	private float mScale = 1f;

	private static final byte UPDATE_AD = 1;

	/**
	 * The ad last accepted by the handler; onClick does nothing while it is null.
	 */
	AdLayoutBean mCurrentAd;
	private String mLanguage;
	private String mSdkKey;

	// The listener we are to notify if the user had clicked on the ad.
	AdapterAdListener mAdapterListener;
	/**
	 * setAdListener and the success callbacks synchronize on this object.
	 */
	Object mAdapterListenerLock = new Object();

	/**
	 * Set only once a built ad view is displayed; while it is false, every change to VISIBLE sends
	 * a new request.
	 */
	boolean mInitAd = false;

	/**
	 * Created during construction and bound to the Looper of that thread, so ad layouts are built
	 * and attached there whichever thread called setAdData.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == UPDATE_AD)
			{
				AdLayoutBean adBean = (AdLayoutBean) msg.obj;
				// Type "1" is an icon-and-text ad and type "2" is a banner; any other type is
				// dropped and no listener callback is made.
				if (adBean.getAdType().equals("1"))
				{
					try
					{
						View iconTextView = createIconTextAd((IconTextAdBean) adBean);
						if (null != iconTextView)
						{
							displayView(iconTextView);
							mInitAd = true;
						}
						// mCurrentAd and onReceiveAd follow even when createIconTextAd returned
						// null, in which case the old content stays displayed.
						mCurrentAd = adBean;

						synchronized (mAdapterListenerLock)
						{
							if (mAdapterListener != null)
							{
								mAdapterListener.onReceiveAd();
							}
						}
					} catch (Exception e)
					{
						Log.e("AdLayout", e.toString());

						if (mAdapterListener != null)
						{
							mAdapterListener.onFailedToReceiveAd(e);
						}
					}
				} else if (adBean.getAdType().equals("2"))
				{
					try
					{
						// A banner with no image data is reported as a failure here, and
						// mCurrentAd keeps its previous value.
						if (adBean.getImageData() == null)
						{
							Log.e("AdLayout", "Banner image data is null.");
							if (mAdapterListener != null)
							{
								mAdapterListener.onFailedToReceiveAd(new Exception("Banner image data is null."));
							}
							return;
						} else
						{
							View bannerAdView = createBannerAd((BannerAdBean) adBean);
							if (null != bannerAdView)
							{
								displayView(bannerAdView);
								mInitAd = true;
							}
						}
					} catch (Exception e)
					{
						Log.e("AdLayout", e.toString());

						if (mAdapterListener != null)
						{
							mAdapterListener.onFailedToReceiveAd(e);
						}
						return;
					}

					// Reached only when the banner branch finished without an exception; both
					// early returns skip it.
					mCurrentAd = adBean;

					synchronized (mAdapterListenerLock)
					{
						if (mAdapterListener != null)
						{
							mAdapterListener.onReceiveAd();
						}
					}
				}
			}

		};
	};

	AdLayoutView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	AdLayoutView(Context context)
	{
		super(context);
		initView();
	}

	/**
	 * Wraps the banner in a full-width RelativeLayout. Image type 1 decodes a static bitmap, type
	 * 2 hands the bytes to GifView, and any other type yields an empty layout.
	 */
	final View createBannerAd(BannerAdBean bean)
	{
		// Root layout.
		RelativeLayout rootLayout = new RelativeLayout(getContext());
		rootLayout.setLayoutParams(
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Picture type
		if (bean.getBannerAdImageType() == 1)
		{
			// Picture type view
			ImageView bannerView = new ImageView(getContext());
			if (null != bean.getImageData())
			{
				Bitmap bannerImage = BitmapFactory.decodeByteArray(bean.getImageData(), 0, bean.getImageData().length);
				// Dividing the density by mScale lowers it, which makes the bitmap draw larger;
				// for example, 320 with mScale 2.0 becomes 160.
				bannerImage.setDensity((int) (bannerImage.getDensity() / mScale));
				bannerView.setImageBitmap(bannerImage);
			}
			rootLayout.addView(bannerView);
		}
		// GIF type
		else if (bean.getBannerAdImageType() == 2)
		{
			// GIF type view
			GifView gifView = new GifView(getContext(), mScale);
			if (null != bean.getImageData())
			{
				gifView.setGifImage(bean.getImageData());
			}
			rootLayout.addView(gifView);
		}

		return rootLayout;
	}

	final View createIconTextAd(IconTextAdBean bean)
	{
		// A 50 dp row height rounded to pixels: mScale 1.5 gives 75.5, which is cast to 75, and
		// mScale 2.0 gives 100.
		int iconTextHeight = (int) (50 * mScale + 0.5f);

		// Root layout
		RelativeLayout rootLayout = new RelativeLayout(getContext());
		rootLayout.setLayoutParams(
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, iconTextHeight));

		// Icon & Text layout
		LinearLayout iconTextLayout = new LinearLayout(getContext());
		LayoutParams iconTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		iconTextLayout.setLayoutParams(iconTextLayoutParams);

		// Icon layout
		LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		ImageView iconView = new ImageView(getContext());
		iconView.setId(17);// ImageId
		iconView.setPadding(8, 2, 3, 2);
		iconView.setLayoutParams(iconLayoutParams);
		if (null != bean.getImageData() && bean.getImageData().length > 0)
		{
			Bitmap iconImage = BitmapFactory.decodeByteArray(bean.getImageData(), 0, bean.getImageData().length);
			iconImage.setDensity((int) (iconImage.getDensity() / mScale));
			iconView.setImageBitmap(iconImage);
		}
		iconTextLayout.addView(iconView);

		// Text layout
		LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		TextView textView = new TextView(getContext());
		textView.setId(19);// TextId
		textView.setTextColor(ColorStateList.valueOf(Color.WHITE));
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setMaxLines(3);
		textView.setTextSize(14);
		textView.setPadding(3, 2, 3, 2);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(textLayoutParams);
		textView.setText(bean.getText());
		iconTextLayout.addView(textView);

		// Download button
		ImageView downloadView = new ImageView(getContext());
		downloadView.setId(18);// DownloadId
		// Loaded as a resource beside this class; if that fails, the download view stays empty but
		// keeps its layout slot.
		Bitmap downloadBitmap = getImageFromAssetFile("adlayout_ad_download.png");
		if (downloadBitmap != null)
		{
			int dpi = (int) (downloadBitmap.getDensity() / mScale);
			downloadBitmap.setDensity(dpi);
			downloadView.setImageBitmap(downloadBitmap);
		}
		LayoutParams downloadLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		downloadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		downloadLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		downloadView.setPadding(8, 2, 5, 0);

		// Add view
		LayoutParams iconTextLayoutRootLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconTextLayoutRootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The icon-and-text block is placed left of the child with id 18. The download image must
		// carry that id and be added to the same rootLayout for this rule to resolve.
		iconTextLayoutRootLayoutParams.addRule(RelativeLayout.LEFT_OF, 18);// DownloadId
		iconTextLayoutRootLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rootLayout.addView(iconTextLayout, iconTextLayoutRootLayoutParams);
		rootLayout.addView(downloadView, downloadLayoutParams);

		return rootLayout;
	}

	/**
	 * Replaces rather than stacks, so only the newest ad layout is a child.
	 */
	final void displayView(final View view)
	{
		// Remove old child views.
		removeAllViews();

		// Add the AdLayout view to our view hierarchy
		addView(view);
	}

	/**
	 * Resolves the name relative to this class's package. Any exception, including one from a
	 * missing resource, is printed, and whatever was decoded, possibly null, is returned.
	 */
	private Bitmap getImageFromAssetFile(String fileName)
	{
		Bitmap image = null;
		try
		{
			InputStream is = getClass().getResourceAsStream(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Sets mScale before any layout is built and falls back to "en" for an empty locale language.
	 * It also reads the SDK key later put into CVR records; a missing key is only logged.
	 */
	private void initView()
	{
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		mScale = displayMetrics.density;
		this.setBackgroundColor(0xbf22202f);
		this.setLayoutParams(
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mLanguage = getContext().getResources().getConfiguration().locale.getLanguage();
		if (null == mLanguage || mLanguage.length() == 0)
		{
			mLanguage = "en";
		}
		mSdkKey = AdManager.getpublisherId("AD_LAYOUT_SDK_KEY", getContext());
		if (null == mSdkKey || mSdkKey.equals(""))
		{
			Log.e("AdLayout", "Get AD_LAYOUT_APP_ID failed");
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only clicks on this view itself count, and only after an ad with an href has been
		// stored.
		if (v == this && null != mCurrentAd)
		{
			if (null != mCurrentAd.getHref())
			{
				// Start an Intent to browse to the href url
				try
				{
					// A failure to open the link is only logged; the CVR record, click report and
					// listener call still follow.
					Uri href = Uri.parse(mCurrentAd.getHref());
					Intent intent = new Intent(Intent.ACTION_VIEW, href);
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e)
				{
					Log.e("AdLayout", e.toString());
				}

				boolean cvrClass = false;
				try
				{
					// Class.forName throws rather than returning null when the class is absent, so
					// it is the catch that leaves cvrClass false.
					if (Class.forName("net.prinevan.ad.CVRReceiver") != null)
					{
						cvrClass = true;
					}
				} catch (Throwable e)
				{
					e.printStackTrace();
				}

				if (cvrClass)
				{
					// Records the SDK key, the ad and plan ids, the package name and the click
					// time.
					CVRActionBean cvrActionBean = new CVRActionBean(mSdkKey, mCurrentAd.getAdId(),
							mCurrentAd.getPlanId(),
							mCurrentAd.getPackageName(), System.currentTimeMillis());
					AdManager.addCVR(cvrActionBean);
				}

				// Report click data
				JSONObject data = new JSONObject();
				try
				{
					data.put("sessionId", AdManager.getSessionId());
					data.put("adId", mCurrentAd.getAdId());
					data.put("planId", mCurrentAd.getPlanId());
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				HttpHandler httpHandler = new HttpHandler(
						"http://ads.adserver.example/bbmf_boss/application_clickAdvertising.action",
						data.toString(), null);
				// The report runs on its own thread, so the click handler does not wait on the
				// network.
				Thread httpThread = new Thread(httpHandler);
				httpThread.start();

				if (null != mAdapterListener)
				{
					mAdapterListener.onClickAd();
				}
			}
		}
	}

	@Override
	public void onFailedToReceiveAd(Exception e)
	{
		if (null != mAdapterListener)
		{
			mAdapterListener.onFailedToReceiveAd(e);
		}
	}

	/**
	 * A null bean counts as a failure; any other bean goes through setAdData to the handler.
	 */
	@Override
	public void onReceiveMenueAd(AdLayoutBean adBean)
	{
		if (null != adBean)
		{
			setAdData(adBean);
		} else
		{
			if (null != mAdapterListener)
			{
				mAdapterListener.onFailedToReceiveAd(new Exception("AdBean is null."));
			}
		}
	}

	protected void onWindowVisibilityChanged(int visibility)
	{
		// Until an ad is displayed, every change to VISIBLE starts a request, so hiding and
		// showing the view before then can start several.
		if (visibility == VISIBLE && !mInitAd)
		{
			String adSize = "banner";

			JSONObject data = new JSONObject();
			try
			{
				data.put("responseType", "json");
				data.put("sessionId", AdManager.getSessionId());
				data.put("adSize", adSize);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			GetCloudAdUtil getCloudAdUtil = new GetCloudAdUtil(getContext());
			// The result returns through this view's GetCloudAdInterface callbacks.
			getCloudAdUtil.getAdLayoutCloudAd(this,
					"http://ads.adserver.example/bbmf_boss/application_getAdvertising.action", data.toString());
			// Clicks are wired up only once a request has been made.
			this.setOnClickListener(this);
		}
	}

	/**
	 * Posts the bean to the handler instead of building views here, so views are never built on
	 * the caller's thread.
	 */
	public void setAdData(AdLayoutBean bean)
	{
		Message msg = new Message();
		msg.what = UPDATE_AD;
		msg.obj = bean;
		handler.sendMessage(msg);
	}

	/**
	 * Passing null, as AdLayoutAdapter does on timeout, stops later callbacks from reaching it.
	 */
	void setAdListener(AdapterAdListener listener)
	{
		synchronized (mAdapterListenerLock)
		{
			this.mAdapterListener = listener;
		}
	}
}
