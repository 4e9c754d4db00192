package com.evvatia.bean;

/**
 * 定制行程返回
 */
public class DZResultBean {
}
