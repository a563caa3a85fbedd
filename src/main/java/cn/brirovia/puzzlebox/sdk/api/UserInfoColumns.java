/*
 * Projection array for a provider query; callers read columns by position, so the order matters.
 */
package cn.brirovia.puzzlebox.sdk.api;

/**
 * Columns of Puzzlebox's user info provider; TacotyBoxAPI.isLogedIn reads index 3, the user id.
 */
public class UserInfoColumns {
	public static final String[] QUERY_COLUMNS = { "_id", "userName",
			"userIcon", "fbUserId" };
}
