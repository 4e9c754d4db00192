package com.cylalix.phtour.entity;

/**
 * 城市
 */
public interface ICity {

}
