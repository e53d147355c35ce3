/* Replaces AndBase's com.ab.http.AbStringHttpResponseListener (not served by any registry): the callbacks of
 * AbHttpUtil.post, all run on the main thread; subclasses override the ones they need. */
package com.ab.http;

public class AbStringHttpResponseListener {

	public void onStart() {
	}

	public void onSuccess(int statusCode, String content) {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}

	public void onFinish() {
	}
}
