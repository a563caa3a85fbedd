package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in base for the third-party ad SDKs' views (no ad service is rebuilt): a plain placeholder
 * naming the network. On request it answers later on the main thread, as a network would: it
 * fails when the key (publisher / unit id) it was given is null or empty, else it receives.
 * Tests may set the answer per network in {@link #answers}; NONE never answers, THROW makes the
 * request throw, as an SDK does when its set-up is bad.
 */
public class StandInAdView extends FrameLayout {

	public enum Answer { RECEIVE, FAIL, NONE, THROW }

	/** Test switch: network name (as shown) to its answer. */
	public static final Map<String, Answer> answers = new HashMap<String, Answer>();

	private final String network;
	/** The key the SDK was given; SDKs that take none leave "none". */
	protected String key = "none";

	public StandInAdView(Context context, String network) {
		super(context);
		this.network = network;
		// An SDK's ad view takes taps; the banner counts a down and up on it as a click.
		setClickable(true);
		TextView text = new TextView(context);
		text.setText(network + " ad");
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.DKGRAY);
		text.setGravity(Gravity.CENTER);
		text.setMinHeight(50);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Sends the request; received() or failed() follows on the main thread. */
	protected void request() {
		if (answers.get(network) == Answer.THROW) {
			throw new IllegalStateException(network + " set-up refused");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Answer answer = answers.get(network);
				if (answer == null) {
					answer = key == null || key.length() == 0 ? Answer.FAIL : Answer.RECEIVE;
				}
				if (answer == Answer.RECEIVE) {
					received();
				} else if (answer == Answer.FAIL) {
					failed();
				}
			}
		});
	}

	protected void received() {
	}

	protected void failed() {
	}
}
