/*
 * Data-free event whose no-argument constructor does nothing.
 */
package com.soldalin.puzzle.model.event;

public class RefreshWebData {

    public RefreshWebData(){

    }

}
