/*
 * Empty event type with no fields; only its type is meaningful.
 */
package com.soldalin.puzzle.model.event;

public class ShareSuccessEvent {

}
