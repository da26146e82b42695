/*
 * Event carrying the update download information once a hot-fix step completes.
 */
package com.soldalin.puzzle.model.event;

import com.soldalin.puzzle.model.UpdateInfo;

/**
 * hotfix完成之后回调的event
 */

public class HotFixEvent {
    public UpdateInfo.DownloadInfo mDownloadInfo;

    public HotFixEvent(UpdateInfo.DownloadInfo downloadInfo){
        mDownloadInfo = downloadInfo;
    }
}
