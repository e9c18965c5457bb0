/*
 * One page of event records plus a Cursor; getEventRecords exposes the responseVec field under
 * another name.
 */
package com.evnorix.mobilcz.http.api.model;

import java.util.List;

public class CallViewerListResponseServiceData {

    private Cursor cursor;
    private List<CallViewerEventRecord> responseVec;

    public Cursor getCursor() {
        return cursor;
    }

    public List<CallViewerEventRecord> getEventRecords() {
        return responseVec;
    }
}
