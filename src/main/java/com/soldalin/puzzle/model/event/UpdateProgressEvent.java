package com.soldalin.puzzle.model.event;

/**
 * 应用更新过程中的进度
 */

public class UpdateProgressEvent {
}
