// Stand-in for the Scoreloop SDK, which is not here: what a controller tells its observer.
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
	void requestControllerDidReceiveResponse(RequestController aRequestController);

	void requestControllerDidFail(RequestController aRequestController, Exception anException);
}
