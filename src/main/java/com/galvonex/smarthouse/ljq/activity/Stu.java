/*
 * Serializable holder for a single public string field, xx.
 */
package com.galvonex.smarthouse.ljq.activity;

import java.io.Serializable;

public class Stu implements Serializable {

    public String xx;

}
