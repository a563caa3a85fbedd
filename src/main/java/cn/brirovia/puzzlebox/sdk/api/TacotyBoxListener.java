/*
 * A pair of callbacks: one for success, one carrying an error code on failure.
 */
package cn.brirovia.puzzlebox.sdk.api;

/**
 * Called back by TacotyBoxApiReceiver with the result of a Puzzlebox request.
 */
public interface TacotyBoxListener {
	public void listenerSucceed();

	public void launchFailed(int errorCode);
}
