package com.norravia.sdkcall.tools.entity;

import java.util.List;

/**
 * Reply of the agreement URL: the latest agreements.
 */
public class AgreementEntity {

    private int result;
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
