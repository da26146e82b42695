package com.soldalin.socialshare;

import com.soldalin.socialshare.model.AuthResult;

/**
 * One method reports login, share and mini-program outcomes, whether they succeed or fail.
 */
public interface ShareCallback {

    /**
     * 操作结果回调
     * @param success 操作是否成功
     * @param response 操作响应
     */
	void onResult(boolean success, AuthResult response);
}
