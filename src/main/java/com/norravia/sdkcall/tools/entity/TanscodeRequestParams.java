package com.norravia.sdkcall.tools.entity;

/**
 * Reply of transcode_request: the new migration code.
 */
public class TanscodeRequestParams {

    private int result;
    private String transcode;

    public int getResult() {
        return result;
    }

    public String getTranscode() {
        return transcode;
    }
}
